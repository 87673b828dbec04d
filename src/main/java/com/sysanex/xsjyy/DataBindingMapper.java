/*
 * Turns a layout resource id and its root view into the generated binding class for one of this
 * module's ten layouts. A static table first maps the resource id to a small local constant. A
 * switch then checks the root view's tag against the exact string expected for that layout and
 * builds the binding. Unknown ids return null, so other mappers, such as those from
 * collectDependencies(), can answer. The table is filled once in a static initializer and only
 * read afterwards.
 */
package com.sysanex.xsjyy;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.databinding.BindAlipayBindingImpl;
import com.sysanex.xsjyy.databinding.BindPhoneBindingImpl;
import com.sysanex.xsjyy.databinding.GiftsReceivedBindingImpl;
import com.sysanex.xsjyy.databinding.HomeSearchBindingImpl;
import com.sysanex.xsjyy.databinding.LoginBindingImpl;
import com.sysanex.xsjyy.databinding.MeBinding;
import com.sysanex.xsjyy.databinding.PayBindBindingImpl;
import com.sysanex.xsjyy.databinding.PersonalCenterBindingImpl;
import com.sysanex.xsjyy.databinding.PostEditBindingImpl;
import com.sysanex.xsjyy.databinding.RegisterBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBindingMapper extends DataBinderMapper {
    /**
     * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
     * means "not a layout of this module".
     */
    private static final int LAYOUT_ACTIVITYBINDALIPAY = 1;

    private static final int LAYOUT_ACTIVITYGIFTSRECEIVED = 2;

    private static final int LAYOUT_ACTIVITYHOMESEARCH = 3;

    private static final int LAYOUT_ACTIVITYPAYPWDEDIT = 4;

    private static final int LAYOUT_ACTIVITYPAYPWDSET = 5;

    private static final int LAYOUT_ACTIVITYPERSONALCENTER = 6;

    private static final int LAYOUT_ACTIVITYPOST = 7;

    private static final int LAYOUT_LOGINACTIVITY = 8;

    private static final int LAYOUT_MEFRAG = 9;

    private static final int LAYOUT_REGISTERACTIVITY = 10;

    /**
     * Maps generated R.layout ids to the constants above; the capacity of 10 matches the ten
     * entries put in the static block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bind_alipay, LAYOUT_ACTIVITYBINDALIPAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gifts_received, LAYOUT_ACTIVITYGIFTSRECEIVED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home_search, LAYOUT_ACTIVITYHOMESEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_pwd_edit, LAYOUT_ACTIVITYPAYPWDEDIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_pwd_set, LAYOUT_ACTIVITYPAYPWDSET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_center, LAYOUT_ACTIVITYPERSONALCENTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post, LAYOUT_ACTIVITYPOST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_activity, LAYOUT_LOGINACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_frag, LAYOUT_MEFRAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_activity, LAYOUT_REGISTERACTIVITY);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: for R.layout.me_frag the lookup gives 9, the tag must be exactly
        // "layout/me_frag_0", and a MeBinding is returned; an id missing from the table gives 0
        // and falls through to the null at the end.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root's tag is what the cases compare against, so an untagged view cannot be
            // checked and the method throws instead of guessing.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case either returns a new binding or throws IllegalArgumentException naming
            // the received tag, so a view whose tag differs is never bound to the wrong class.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYBINDALIPAY: {
                    if ("layout/activity_bind_alipay_0".equals(tag)) {
                        return new BindAlipayBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_bind_alipay is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYGIFTSRECEIVED: {
                    if ("layout/activity_gifts_received_0".equals(tag)) {
                        return new GiftsReceivedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_gifts_received is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYHOMESEARCH: {
                    if ("layout/activity_home_search_0".equals(tag)) {
                        return new HomeSearchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_home_search is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPAYPWDEDIT: {
                    if ("layout/activity_pay_pwd_edit_0".equals(tag)) {
                        return new PayBindBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pay_pwd_edit is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPAYPWDSET: {
                    if ("layout/activity_pay_pwd_set_0".equals(tag)) {
                        return new BindPhoneBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pay_pwd_set is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPERSONALCENTER: {
                    if ("layout/activity_personal_center_0".equals(tag)) {
                        return new PersonalCenterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_personal_center is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPOST: {
                    if ("layout/activity_post_0".equals(tag)) {
                        return new PostEditBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_post is invalid. Received: " + tag);
                }
                case  LAYOUT_LOGINACTIVITY: {
                    if ("layout/login_activity_0".equals(tag)) {
                        return new LoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_MEFRAG: {
                    if ("layout/me_frag_0".equals(tag)) {
                        return new MeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for me_frag is invalid. Received: " + tag);
                }
                case  LAYOUT_REGISTERACTIVITY: {
                    if ("layout/register_activity_0".equals(tag)) {
                        return new RegisterBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for register_activity is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from the table, because each of the ten cases returns or
        // throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array has no root to inspect, so null is returned before the lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // For a known layout this only checks that the first root has a tag; no case builds a
        // binding from several roots, so every path ends in null.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Only DataBindingUtil.bind(View) asks this; the app always binds through a layout id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // 11 is the one variable id the bindings use (notifyPropertyChanged(11)).
        return id == 11 ? "viewModel" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns the mappers for the library's base adapters and for the scaffold module, whose
        // layouts and ids this class does not handle; the capacity of 2 fits them.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.galbevo.scaffold.ScaffoldBindingMapper());
        return result;
    }
}
