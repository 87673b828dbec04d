package com.galbevo.scaffold.page;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of every screen. The accessors below all return this activity; they exist under several
 * names because callers use each of them.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set by subclasses before super.onCreate; true drops the window title.
     */
    protected boolean noTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (noTitleBar) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity getActivityContext() {
        return this;
    }

    public BaseActivity getHostActivity() {
        return this;
    }

    public BaseActivity getSelf() {
        return this;
    }

    public BaseActivity activityContext() {
        return this;
    }

    public BaseActivity self() {
        return this;
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
