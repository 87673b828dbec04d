package androidx.databinding;

/**
 * Stand-in for the interface the data-binding processor generates per app. The app's layouts use
 * only static binding adapters, so it declares no adapter getters.
 */
public interface DataBindingComponent {
}
