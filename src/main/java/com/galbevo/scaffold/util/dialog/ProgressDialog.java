/*
 * A DialogFragment that shows a progress layout with optional description text. newInstance stores
 * both values in the arguments bundle, and onCreate reads them back so they survive recreation.
 * onCreateView then shows or hides the text. onStart pops the fragment itself when its tag equals
 * the tag ProgressDialogHelper last dismissed, which covers a dismiss that ran before this
 * fragment could be found or popped.
 */
package com.galbevo.scaffold.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.ViewIds;

public class ProgressDialog extends DialogFragment {
    private boolean showDescription;
    private String description;
    private TextView descriptionView;

    public static ProgressDialog newInstance(boolean showDescription, String description) {
        Bundle args = new Bundle();
        args.putBoolean("show_description", showDescription);
        // A null description is left out of the bundle; onCreate's default gives null anyway.
        if (description != null) {
            args.putString("description", description);
        }
        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setArguments(args);
        return progressDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        // These defaults apply when arguments are missing, such as after constructing the class
        // directly: the text is shown, with a null description.
        showDescription = args.getBoolean("show_description", true);
        description = args.getString("description", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.progress_dialog, container, false);
        descriptionView = root.findViewById(ViewIds.base_dialog_description);
        if (showDescription) {
            // A null description shows empty text.
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dismissed by ProgressDialogHelper before it could be popped.
        if (getTag() != null && getTag().equals(ProgressDialogHelper.dismissedTag)) {
            // Pops by the same tag the helper used, so this dialog's back-stack entry and anything
            // added after it are removed.
            FragmentUtils.popFragment(getParentFragmentManager(), getTag());
        }
    }
}
