/*
 * The static check methods test permissions on the caller's side and start this screen for result
 * only when one is missing. The screen then requests the full list once and maps the system's
 * answer to a result code before finishing. The check aliases all pass a null hint, which falls
 * back to the default lack-of-permission text.
 */
package com.galbevo.scaffold.page.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.R;
import com.galbevo.scaffold.page.BaseActivity;

/**
 * Transparent screen that asks for runtime permissions. The caller gets the answer in
 * onActivityResult with its request code: RESULT_OK when all were granted, RESULT_CANCELED
 * otherwise (after a toast with the hint).
 */
public class PermissionAc extends BaseActivity {
    /**
     * @return true when every permission is already granted; otherwise starts this screen for
     * result with requestCode and returns false
     */
    public static boolean check(Activity activity, int requestCode, String[] permissions, String hint) {
        // Stops at the first permission not yet granted but sends the whole array, so permissions
        // already granted are part of the request too.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(activity, PermissionAc.class)
                        .putExtra("permissions", permissions)
                        .putExtra("hint", hint);
                activity.startActivityForResult(intent, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean checkAndRequest(Activity activity, int requestCode, String[] permissions) {
        return check(activity, requestCode, permissions, null);
    }

    public static boolean checkOrRequest(Activity activity, int requestCode, String[] permissions) {
        return check(activity, requestCode, permissions, null);
    }

    public static boolean checkPermissions(Activity activity, int requestCode, String[] permissions) {
        return check(activity, requestCode, permissions, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.permission_ac);
        if (savedInstanceState == null) {
            // Requested only on the first creation, so a recreated screen does not repeat the
            // prompt. The request code 1 is local; the result handler does not read it.
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as not granted;
        // otherwise every entry must be granted, e.g. [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            String hint = getIntent().getStringExtra("hint");
            Toast.makeText(this, hint != null ? hint : getString(R.string.base_lack_permission), Toast.LENGTH_SHORT).show();
        }
        // The caller's onActivityResult receives this code under the requestCode it passed to
        // check.
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
