/*
 * Binds the home search layout without expressions. The public constructor maps eleven views, and
 * the private one casts them into the base fields and keeps the root. invalidateAll() then sets
 * bit 0x2 and requests a rebind whose executeBindings() only clears that bit. After that pass
 * hasPendingBindings() stays false until invalidateAll() runs again, and onFieldChange always
 * returns false because no fields are observed.
 */
package com.sysanex.xsjyy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.home.search.HomeSearchViewModel;

/**
 * Has no binding expressions. executeBindings() only clears the flags, and setViewModel ignores
 * its argument.
 */
public class HomeSearchBindingImpl extends HomeSearchBinding {
  @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
    private static final SparseIntArray sViewsWithIds;

  /**
   * The root RelativeLayout, bindings[0], held here because the base class does not store it.
   */
  @NonNull
    private final RelativeLayout rootLayout;

  /**
   * -1 sets every bit until the constructor's invalidateAll() replaces it with 0x2.
   */
  private long dirtyFlags = -1;

  public HomeSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is the size of the bindings array: index 0 is the root, and 1 to 10 come from
    // sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value makes hasPendingBindings() true; 0x2 is the single flag this class uses.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  private HomeSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 0 means no observed fields. For example, R.id.et_search has index 3 and becomes
    // searchInput, and R.id.rv_result has index 10 and becomes resultRecycler.
    super(bindingComponent, root, 0
      , (android.widget.EditText) bindings[3]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.ImageView) bindings[4]
      , (android.widget.LinearLayout) bindings[9]
      , (androidx.recyclerview.widget.RecyclerView) bindings[8]
      , (androidx.recyclerview.widget.RecyclerView) bindings[6]
      , (com.galbevo.scaffold.view.rcv.XRecyclerView) bindings[10]
      , (android.widget.RelativeLayout) bindings[1]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[2]
      );
    this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root's binding tag needs clearing, as the other ten views are found by id.
        this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidate flag to trigger update one time
      invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 11 is the variable id of viewModel, the only variable of this layout.
    if (11 == variableId) {
      setViewModel((HomeSearchViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable HomeSearchViewModel ViewModel) {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_panel, 1);
        sViewsWithIds.put(R.id.tv_right_action, 2);
        sViewsWithIds.put(R.id.et_search, 3);
        sViewsWithIds.put(R.id.iv_clear_word, 4);
        sViewsWithIds.put(R.id.first_panel, 5);
        sViewsWithIds.put(R.id.rv_recently, 6);
        sViewsWithIds.put(R.id.tv_clear_history, 7);
        sViewsWithIds.put(R.id.rv_history, 8);
        sViewsWithIds.put(R.id.result_panel, 9);
        sViewsWithIds.put(R.id.rv_result, 10);
    }
}
