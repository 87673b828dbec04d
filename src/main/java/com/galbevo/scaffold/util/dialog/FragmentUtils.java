/*
 * Adds, finds and removes fragments through the back stack by tag. Every add goes through
 * commitFragment, which names the back-stack entry after the fragment's tag. Popping that name
 * with POP_BACK_STACK_INCLUSIVE therefore removes the fragment along with anything added after it.
 * The default tag is the fragment's class name, which is what findFragment and dismissFragment
 * look up.
 */
package com.galbevo.scaffold.util.dialog;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galbevo.scaffold.AnimIds;

public class FragmentUtils {
    /**
     * Finds only fragments whose tag is the class name, as addFragmentWithAnimation sets;
     * fragments added with a custom tag are not found.
     */
    public static Fragment findFragment(FragmentManager fragmentManager, Class claz) {
        return fragmentManager.findFragmentByTag(getClassTag(claz));
    }

    public static void dismissFragment(Fragment fragment) {
        FragmentActivity context = fragment.getActivity();
        // A fragment with no activity, or with a destroyed one, has nothing to remove from, so
        // nothing happens.
        if (context == null || context.isDestroyed()) {
            return;
        }

        String fragmentTag = getFragmentTag(fragment);
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        Fragment oldFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (oldFragment != null) {
            fragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // 添加Fragment到容器中
    public static void addFragmentTo(@IdRes int contentViewId, Fragment fragment, FragmentManager fragmentManager, String tag) {
        commitFragment(contentViewId, fragment, fragmentManager, tag, false);
    }

    public static void addFragment(Fragment fragment, FragmentManager fragmentManager, String tag) {
        // android.R.id.content is the activity's root content container.
        addFragmentTo(android.R.id.content, fragment, fragmentManager, tag);
    }

    public static void addFragmentWithAnimation(Fragment fragment, FragmentManager fragmentManager) {
        addFragmentWithAnimation(fragment, fragmentManager, true);
    }

    public static void addFragmentWithAnimation(Fragment fragment, FragmentManager fragmentManager, boolean animation) {
        commitFragment(android.R.id.content, fragment, fragmentManager, getFragmentTag(fragment), animation);
    }

    private static void commitFragment(@IdRes int contentViewId, Fragment fragment, FragmentManager fragmentManager, String tag, boolean animation) {
        // After the state is saved a commit would throw, so the add is dropped silently and the
        // caller is not told.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animation) {
            // 进入时上滑,出栈时下滑
            transaction.setCustomAnimations(AnimIds.slide_up,
                    0, 0,
                    AnimIds.slide_down);
        }
        // The back-stack name equals the tag, which is what lets popFragment and dismissFragment
        // pop by tag.
        transaction.addToBackStack(tag);
        // replace removes the other fragments in the container; popping this entry brings them
        // back.
        transaction.replace(contentViewId, fragment, tag);
        transaction.commit();
    }

    // 弹出指定的Fragment
    public static void popFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Returns when no fragment has the tag yet, for example when its add has not run;
        // ProgressDialog covers that case by popping itself in onStart.
        if (fragment == null || fragmentManager.isStateSaved()) {
            return;
        }

        // INCLUSIVE pops the named entry itself as well as every entry added after it.
        fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static String getFragmentTag(Fragment fragment) {
        return fragment.getClass().getName();
    }

    public static String getClassTag(Class targetClass) {
        return targetClass.getName();
    }
}
