/*
 * Fills the personal center header from PersonalCenterViewModel.userInfo. userInfo is observed in
 * local slot 0, and each of its property notifications sets its own bit in mDirtyFlags.
 * executeBindings takes a snapshot of those bits and reads only the properties whose masks match.
 * It then pushes the id text, the lianghao state, the nick, the intro and the constellation into
 * the views. Everything else in the layout is only looked up by id for screen code. The inverse
 * listeners run the other way: edits typed into likeText and nameTagText go back into userInfo.
 * Nothing is written when the view model or userInfo is null.
 */
package com.sysanex.xsjyy.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.view.home.PersonCenterViewPager;
import com.sysanex.xsjyy.view.room.CharmLevelView;
import com.sysanex.xsjyy.view.room.GenderView;
import com.sysanex.xsjyy.view.room.IDView;
import com.sysanex.xsjyy.view.room.PropertyLevelView;
import com.galbevo.scaffold.view.MarqueeTextView;

/**
 * Binds PersonalCenterViewModel.userInfo to idView (tvId), likeText (tvNick), nameTagText (tvSign)
 * and descText (tvPostContent). tvNick and tvSign also write edits back into userInfo. Dirty bits are listed in the flag mapping at the end
 * of the class.
 */
public class PersonalCenterBindingImpl extends PersonalCenterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Layout ids map to slots 5 to 25. Slots 0 to 4 (root, idView, likeText, nameTagText,
     * descText) are located by layout tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 5);
        sViewsWithIds.put(R.id.iv_bg, 6);
        sViewsWithIds.put(R.id.banner, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.title_layout_back, 9);
        sViewsWithIds.put(R.id.title_edit, 10);
        sViewsWithIds.put(R.id.tv_copy_id, 11);
        sViewsWithIds.put(R.id.gender, 12);
        sViewsWithIds.put(R.id.property_level, 13);
        sViewsWithIds.put(R.id.charm_level, 14);
        sViewsWithIds.put(R.id.dongtai_panel, 15);
        sViewsWithIds.put(R.id.dongtai, 16);
        sViewsWithIds.put(R.id.tv_dongtai_num, 17);
        sViewsWithIds.put(R.id.dt_recycler_view, 18);
        sViewsWithIds.put(R.id.receive_gifts_panel, 19);
        sViewsWithIds.put(R.id.gifts_recycler_view, 20);
        sViewsWithIds.put(R.id.tv_push_dongtai, 21);
        sViewsWithIds.put(R.id.follow_action, 22);
        sViewsWithIds.put(R.id.tv_follow, 23);
        sViewsWithIds.put(R.id.tv_message, 24);
        sViewsWithIds.put(R.id.is_in_room_panel, 25);
    }

    @NonNull
    private final CoordinatorLayout mRoot;

    public PersonalCenterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the size of the bindings array: the root, the four bound views and 21 id-only
        // views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private PersonalCenterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 is userInfo's slot 0. The casts are positional and many share a type
        // (TextView, RelativeLayout, RecyclerView), so a reordered argument would still compile
        // but wire the wrong view.
        super(bindingComponent, root, 1
        , (PersonCenterViewPager) bindings[7]
        , (CharmLevelView) bindings[14]
        , (CollapsingToolbarLayout) bindings[5]
        , (TextView) bindings[16]
        , (RelativeLayout) bindings[15]
        , (RecyclerView) bindings[18]
        , (LinearLayout) bindings[22]
        , (GenderView) bindings[12]
        , (RecyclerView) bindings[20]
        , (FrameLayout) bindings[25]
        , (ImageView) bindings[6]
        , (PropertyLevelView) bindings[13]
        , (RelativeLayout) bindings[19]
        , (ImageView) bindings[10]
        , (ImageButton) bindings[9]
        , (Toolbar) bindings[8]
        , (TextView) bindings[11]
        , (TextView) bindings[17]
        , (TextView) bindings[23]
        , (IDView) bindings[3]
        , (TextView) bindings[24]
        , (TextView) bindings[2]
        , (MarqueeTextView) bindings[1]
        , (TextView) bindings[21]
        , (TextView) bindings[4]
        );
        this.mRoot = (CoordinatorLayout) bindings[0];
        this.mRoot.setTag(null);
        // Clears the layout tags of the bound views once they have been resolved.
        this.idView.setTag(null);
        this.likeText.setTag(null);
        this.nameTagText.setTag(null);
        this.descText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x80, so the first pass is treated as the initial
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask in executeBindings (0xb3, 0x93, 0xc3, 0x8b, 0x87), so
                // a full invalidation rewrites every bound view.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 11 is handled, and it goes to setViewModel. Other ids return false.
        if (11 == variableId) {
            setViewModel((com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x2 also sits in every mask. A new view model, including null, re-reads userInfo,
            // re-observes it and refreshes all four views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, userInfo, is observed. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeUserInfo((UserInfo) object, fieldId);
        }
        return false;
    }
    // Each observed property of the user info marks its own dirty bit
    private boolean onChangeUserInfo(UserInfo UserInfo, int fieldId) {
        // Id 0 is a whole-object notification. It sets 0x1, which every mask contains, so every
        // property is re-read. The ids below set the single bits listed in the flag mapping.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // A property id not listed here returns false and schedules no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are snapshotted and cleared under the lock. Later notifications start a new
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserInfoLianghao = null;
        java.lang.String viewModelUserInfoIntro = null;
        boolean textUtilsIsEmptyViewModelUserInfoLianghao = false;
        java.lang.String viewModelUserInfoNick = null;
        com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterViewModel viewModel = this.viewModel;
        boolean textUtilsIsEmptyViewModelUserInfoLianghaoNot = false;
        java.lang.String viewModelUserInfoConstellation = null;
        java.lang.String viewModelUserInfoNumber = null;
        UserInfo viewModelUserInfo = null;
        java.lang.String idText = null;

        // 0xff covers bits 0 to 7. userInfo is re-read and re-registered whenever anything is
        // dirty, so a replaced userInfo object gets observed.
        if ((dirtyFlags & 0xffL) != 0) {

                if (viewModel != null) {
                    // read viewModel.userInfo
                    viewModelUserInfo = viewModel.userInfo;
                }
            updateRegistration(0, viewModelUserInfo);

            // 0xb3 is initial, number, lianghao, view model and userInfo. All of these can change
            // which id is shown.
            if ((dirtyFlags & 0xb3L) != 0) {

                    if (viewModelUserInfo != null) {
                        // read viewModel.userInfo.lianghao
                        viewModelUserInfoLianghao = viewModelUserInfo.getLianghao();
                    }
                // read TextUtils.isEmpty(viewModel.userInfo.lianghao)
                textUtilsIsEmptyViewModelUserInfoLianghao = TextUtils.isEmpty(viewModelUserInfoLianghao);
                // This sets 0x200 or 0x100 only in the local copy. The number is therefore fetched
                // only when the lianghao is empty.
                if((dirtyFlags & 0xb3L) != 0) {
                    if(textUtilsIsEmptyViewModelUserInfoLianghao) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // 0x93 leaves out the number bit, since a number change alone cannot change
                // whether a lianghao is present.
                if ((dirtyFlags & 0x93L) != 0) {

                    textUtilsIsEmptyViewModelUserInfoLianghaoNot = !textUtilsIsEmptyViewModelUserInfoLianghao;
                }
            }
                // 0xc3 adds the constellation bit, 0x8b the nick bit, and 0x87 the intro bit, each
                // with initial, view model and userInfo.
                if ((dirtyFlags & 0xc3L) != 0) {
                    if (viewModelUserInfo != null) {
                        // read viewModel.userInfo.constellation
                        viewModelUserInfoConstellation = viewModelUserInfo.getConstellation();
                    }
                }
                if ((dirtyFlags & 0x8bL) != 0) {
                    if (viewModelUserInfo != null) {
                        // read viewModel.userInfo.nick
                        viewModelUserInfoNick = viewModelUserInfo.getNick();
                    }
                }
                if ((dirtyFlags & 0x87L) != 0) {

                        if (viewModelUserInfo != null) {
                            // read viewModel.userInfo.intro
                            viewModelUserInfoIntro = viewModelUserInfo.getIntro();
                        }
                }
            }

                // Example: lianghao set to empty sends property id 2, giving 0x10. That matches
                // 0xb3, isEmpty is true, and 0x200 is added. The number is read here and becomes
                // idText, and since 0x10 is also in 0x93, setLiang(false) runs.
                if ((dirtyFlags & 0x200L) != 0) {

                        if (viewModelUserInfo != null) {
                            // read viewModel.userInfo.number
                            viewModelUserInfoNumber = viewModelUserInfo.getNumber();
                        }
                }
            if ((dirtyFlags & 0xb3L) != 0) {
                // the lianghao is shown when set, otherwise the plain number
                if(textUtilsIsEmptyViewModelUserInfoLianghao) {
                    idText = viewModelUserInfoNumber;
                }
                else {
                    idText = viewModelUserInfoLianghao;
                }
            }
        // batch finished
        if ((dirtyFlags & 0xb3L) != 0) {
            // idText is the lianghao, or the number when the lianghao is empty. It is null when
            // userInfo is null.
            this.idView.setData(idText);
        }
        if ((dirtyFlags & 0x93L) != 0) {
            // Passes true only when userInfo has a non-empty lianghao.
            this.idView.setLiang(textUtilsIsEmptyViewModelUserInfoLianghaoNot);
        }
        // First bind only: the light mode is fixed off and the two inverse text watchers are
        // attached once.
        if ((dirtyFlags & 0x80L) != 0) {

            this.idView.setLightMode(false);
            androidx.databinding.adapters.TextViewBindingAdapter
                    .setTextWatcher(this.likeText, null, null, null, tvNickandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter
                    .setTextWatcher(this.nameTagText, null, null, null, tvSignandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x8bL) != 0) {

            // The nick goes to likeText, the intro to descText, and the constellation to
            // nameTagText, each only when its own mask matches.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.likeText, viewModelUserInfoNick);
        }
        if ((dirtyFlags & 0x87L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descText, viewModelUserInfoIntro);
        }
        if ((dirtyFlags & 0xc3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTagText, viewModelUserInfoConstellation);
        }
    }
    // Listener Stub Implementations
    private androidx.databinding.InverseBindingListener tvNickandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.userInfo.nick
            //         is viewModel.userInfo.setNick((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PersonalCenterBindingImpl.this.likeText);
            // localize variables for thread safety
            // viewModel
            com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterViewModel viewModel = PersonalCenterBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.userInfo != null
            boolean viewModelUserInfoJavaLangObjectNull = false;
            // viewModel.userInfo
            UserInfo viewModelUserInfo = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelUserInfo = viewModel.userInfo;

                viewModelUserInfoJavaLangObjectNull = (viewModelUserInfo) != (null);
                if (viewModelUserInfoJavaLangObjectNull) {

                    viewModelUserInfo.setNick(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same as the nick listener, but nameTagText's text is stored as userInfo's constellation.
     */
    private androidx.databinding.InverseBindingListener tvSignandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.userInfo.constellation
            //         is viewModel.userInfo.setConstellation((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PersonalCenterBindingImpl.this.nameTagText);
            // localize variables for thread safety
            // viewModel
            com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterViewModel viewModel = PersonalCenterBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.userInfo != null
            boolean viewModelUserInfoJavaLangObjectNull = false;
            // viewModel.userInfo
            UserInfo viewModelUserInfo = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelUserInfo = viewModel.userInfo;

                viewModelUserInfoJavaLangObjectNull = (viewModelUserInfo) != (null);
                if (viewModelUserInfoJavaLangObjectNull) {

                    viewModelUserInfo.setConstellation(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.userInfo
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): viewModel.userInfo.intro
        flag 3 (0x8L): viewModel.userInfo.nick
        flag 4 (0x10L): viewModel.userInfo.lianghao
        flag 5 (0x20L): viewModel.userInfo.number
        flag 6 (0x40L): viewModel.userInfo.constellation
        flag 7 (0x80L): initial binding
        flag 8 (0x100L): TextUtils.isEmpty(viewModel.userInfo.lianghao) is false
        flag 9 (0x200L): TextUtils.isEmpty(viewModel.userInfo.lianghao) is true
    flag mapping end*/
}
