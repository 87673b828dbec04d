package com.galbevo.scaffold.util.dialog;

import androidx.fragment.app.FragmentManager;

public class ProgressDialogHelper {
    /**
     * One static slot shared across all FragmentManagers, so only the most recent progress dialog
     * is tracked.
     */
    private static String currentTag;

    /**
     * The last dismissed tag. A dialog that was not added yet, or could not be popped while the
     * host's state was saved, pops itself when it starts.
     */
    static String dismissedTag;

    public static void showProgress(String description, FragmentManager fragmentManager) {
        // A new dialog first pops the previous one.
        dismissProgress(fragmentManager);

        currentTag = String.valueOf(System.currentTimeMillis());
        ProgressDialog progressDialog = ProgressDialog.newInstance(true, description);
        // Placed into android.R.id.content, so the DialogFragment shows as an embedded view over
        // the content rather than in a dialog window.
        FragmentUtils.addFragment(progressDialog, fragmentManager, currentTag);
    }

    public static void dismissProgress(FragmentManager fragmentManager) {
        if (currentTag != null) {
            dismissedTag = currentTag;
            FragmentUtils.popFragment(fragmentManager, currentTag);
            currentTag = null;
        }
    }
}
