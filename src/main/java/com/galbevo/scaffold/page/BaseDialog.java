/*
 * The texts travel in the arguments Bundle under "content", "cancel", "ok" and "single", while
 * listeners, the custom view, okText and the cancelled flag are held only in fields set after
 * construction. onCreateView inflates the layout and fills in the text or swaps in the custom
 * view. It then picks single-button or two-button mode and routes every button through
 * onButtonClick. onDestroy reports the end to the dismiss and close listeners unless the host is
 * only being recreated for a configuration change.
 */
package com.galbevo.scaffold.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.R;
import com.galbevo.scaffold.ViewIds;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

/**
 * Confirmation dialog: a text (or a custom view) with cancel + ok buttons, or with one single
 * button. It is usually added with FragmentUtils into android.R.id.content, where it draws its own
 * full-screen mask; shown with show() it fills a dialog window instead. A button without a
 * listener just closes the dialog.
 */
public class BaseDialog extends DialogFragment {
    public interface DismissListener {
        void onDismiss(BaseDialog dialog);
    }

    public interface OnCloseListener {
        /**
         * @param status the flag set with setCancelled
         */
        void onClose(boolean status);
    }

    /**
     * A null listener means its button just closes the dialog; a set one replaces that closing, so
     * it has to close the dialog itself if it wants that.
     */
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;
    private View.OnClickListener singleListener;
    private DismissListener dismissListener;
    private OnCloseListener closeListener;
    private String okText;
    private View customView;
    /**
     * Passed unchanged to OnCloseListener.onClose; only setCancelled changes it, and it starts
     * false.
     */
    private boolean cancelled;

    /**
     * Cancel and ok buttons with the default texts.
     */
    public static BaseDialog newInstance(String content) {
        return newInstance(content, null, null);
    }

    /**
     * One button labelled singleText.
     */
    public static BaseDialog newInstance(String content, String singleText) {
        BaseDialog dialog = newInstance(content, null, null);
        // The three-argument newInstance has just set the arguments Bundle, so getArguments is not
        // null here; the "single" key switches onCreateView to one-button mode.
        dialog.getArguments().putString("single", singleText);
        return dialog;
    }

    /**
     * Cancel and ok buttons; a null text keeps the default one.
     */
    public static BaseDialog newInstance(String content, String cancelText, String okText) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("cancel", cancelText);
        args.putString("ok", okText);
        BaseDialog dialog = new BaseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static BaseDialog create(String content) {
        return newInstance(content);
    }

    public static BaseDialog create(String content, String cancelText, String okText) {
        return newInstance(content, cancelText, okText);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setOkClickListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setSingleListener(View.OnClickListener listener) {
        singleListener = listener;
    }

    public void setOkText(String text) {
        okText = text;
    }

    /**
     * Shown in place of the content text.
     */
    public void setCustomView(View view) {
        customView = view;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.base_dialog, container, false);
        // Falls back to an empty Bundle, so a dialog built with new BaseDialog() shows empty
        // content and the default button texts.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView contentView = root.findViewById(ViewIds.base_dialog_content);
        TextView cancelView = root.findViewById(ViewIds.base_dialog_cancel);
        TextView okView = root.findViewById(ViewIds.base_dialog_ok);
        TextView singleView = root.findViewById(ViewIds.base_dialog_single);

        if (customView != null) {
            // A View can have only one parent and addView throws if it already has one, so the
            // custom view is detached first, for instance from an earlier onCreateView of this
            // dialog.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            ViewGroup parent = (ViewGroup) contentView.getParent();
            int index = parent.indexOfChild(contentView);
            parent.removeViewAt(index);
            // Takes the text view's slot and layout params, so the custom view sits where the text
            // would have been, between the same siblings.
            parent.addView(customView, index, contentView.getLayoutParams());
        } else {
            contentView.setText(args.getString("content"));
        }

        String single = args.getString("single");
        // In single mode the cancel and ok buttons are GONE, so only singleListener can be reached
        // and the cancel and ok texts are ignored.
        if (single != null) {
            cancelView.setVisibility(View.GONE);
            okView.setVisibility(View.GONE);
            singleView.setVisibility(View.VISIBLE);
            singleView.setText(single);
        } else {
            String cancel = args.getString("cancel");
            // okText from setOkText wins over the "ok" argument; if both are null the string
            // resource is used.
            String ok = okText != null ? okText : args.getString("ok");
            cancelView.setText(cancel != null ? cancel : getString(R.string.base_dialog_cancel));
            okView.setText(ok != null ? ok : getString(R.string.base_dialog_ok));
        }
        cancelView.setOnClickListener(v -> onButtonClick(cancelListener, v));
        okView.setOnClickListener(v -> onButtonClick(okListener, v));
        singleView.setOnClickListener(v -> onButtonClick(singleListener, v));
        return root;
    }

    /**
     * With a listener the click only calls it. Without one, a dialog shown with show()
     * (getShowsDialog true) is dismissed. One added with a fragment transaction is popped by its
     * tag through FragmentUtils, but only while it is still added.
     */
    private void onButtonClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else if (getShowsDialog()) {
            // The state-loss variant avoids an IllegalStateException when the click arrives after
            // the host has saved its state.
            dismissAllowingStateLoss();
        } else if (isAdded()) {
            FragmentUtils.popFragment(getParentFragmentManager(), getTag());
        }
    }

    /**
     * Runs when the dialog is removed for good (popped, dismissed, or its host is finishing).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // During a rotation the fragment is destroyed and recreated, so the listeners are not told
        // that the dialog closed.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
        if (closeListener != null) {
            // Runs after the dismiss listener, with whatever setCancelled last stored.
            closeListener.onClose(cancelled);
        }
    }
}
