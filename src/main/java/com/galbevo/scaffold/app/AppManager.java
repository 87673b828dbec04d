package com.galbevo.scaffold.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context and the stack of live activities (top = last resumed), kept by
 * activity lifecycle callbacks once {@link #addActivity(Application)} has run in
 * Application.onCreate.
 */
public final class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();
    private final Callbacks callbacks = new Callbacks();
    private Application application;
    private Handler handler;
    private int startedCount;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Init: keeps the application and starts tracking its activities. */
    public synchronized void addActivity(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        activities.clear();
        startedCount = 0;
        application = app;
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    /** Puts the activity on top of the stack (moving it there if already tracked). */
    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    private synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Context getContext() {
        return application;
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    /** The topmost live activity of exactly this class, or null. */
    public synchronized Activity findActivity(Class<?> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                return activities.get(i);
            }
        }
        return null;
    }

    public void finishAll() {
        finishAllExcept(null);
    }

    /** Finishes every activity whose class is not the given one. */
    public void finishAllExcept(Class<?> clazz) {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
        }
        for (Activity activity : copy) {
            if (activity.getClass() != clazz && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Fragment manager of the top activity, or null when it is not a FragmentActivity. */
    public FragmentManager getFragmentManager() {
        Activity top = getCurrentActivity();
        return top instanceof FragmentActivity ? ((FragmentActivity) top).getSupportFragmentManager() : null;
    }

    public FragmentManager getTopFragmentManager() {
        return getFragmentManager();
    }

    /** True when no activity of the app is started (visible). */
    public synchronized boolean isInBackground() {
        return startedCount <= 0;
    }

    /** A handler on the main looper. */
    public synchronized Handler getHandler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public String getString(@StringRes int resId) {
        return application.getString(resId);
    }

    private class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            synchronized (AppManager.this) {
                startedCount++;
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            addActivity(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            synchronized (AppManager.this) {
                startedCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            removeActivity(activity);
        }
    }
}
