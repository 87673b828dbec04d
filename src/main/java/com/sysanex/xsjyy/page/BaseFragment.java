/*
 * Base fragment that stores its host activity when it is attached, and offers two overridable
 * hooks: a background colour resource and a way to return itself as a plain Fragment.
 */
package com.sysanex.xsjyy.page;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hapin.xiaoshijie.R;

public class BaseFragment extends Fragment {
    protected FragmentActivity hostActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        hostActivity = getActivity();
    }

    public int getBackgroundColor() {
        return R.color.white;
    }

    public Fragment getSelf() {
        return this;
    }
}
