/*
 * Customises a one-to-one NIM chat session with a follow button and a "more" menu in the title
 * bar. The follow button is built hidden and gets its id from View.generateViewId. In onCreate the
 * session id is stored, a recharge action is added when UserInfoCache.gonghui() is true, and the
 * target user is fetched. That fetch sets the recharge number and shows the follow button if the
 * user is not yet followed. Returning with RESULT_OK from the personal centre, opened with request
 * code 7012, runs the fetch again.
 */
package com.sysanex.xsjyy.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.follow.FollowRepository;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.im.dialog.BottomMenuDialog;
import com.sysanex.xsjyy.page.common.ReportActivity;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class P2PTalkCustomation extends SessionCustomization {

    /**
     * Kept so refreshFollowState can find the follow button inside the current activity.
     */
    private int mWatchBtnId;
    private String mSessionId;
    /**
     * Stays null unless onCreate added the recharge action, so refreshFollowState checks it first.
     */
    private RechargeAction mRechargeAction;

    public P2PTalkCustomation() {
        ArrayList<OptionsButton> buttonList = new ArrayList<>();
        // Buttons are listed in order: follow, then more.
        buttonList.add(buildWatchBtn());
        buttonList.add(buildMoreBtn());
        this.buttons = buttonList;
    }

    private OptionsButton buildWatchBtn() {
        OptionsButton button = new OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                // On success the tapped button hides itself, and on failure the server message is
                // shown as a toast.
                FollowRepository.getInstance().addFollow(sessionId, new ListCallback<Void>() {

                    @Override
                    public void onSuccess(List<Void> data) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
            }
        };
        mWatchBtnId = View.generateViewId();
        button.id = mWatchBtnId;
        button.iconId = R.drawable.single_watch_bg;
        button.width = 48;
        button.height = 28;
        button.content = "关注";
        // Hidden until refreshFollowState finds the target is not followed.
        button.show = false;

        return button;
    }

    private OptionsButton buildMoreBtn() {
        OptionsButton button = new OptionsButton() {

            @Override
            public void onClick(Context context, View view, String sessionId) {
                // Insertion order fixes menu positions: 0 is report and 1 is personal centre,
                // which the click listener relies on.
                ArrayList<String> items = new ArrayList<>(2);
                items.add(context.getString(R.string.report));
                items.add(context.getString(R.string.personal_center));
                BottomMenuDialog dialog = BottomMenuDialog.newInstance(items);
                dialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(BottomMenuDialog menuDialog, ArrayList<String> items, int position) {
                        if (context instanceof FragmentActivity) {
                            if (position == 0) {
                                // The report uses the session id stored in onCreate, while the
                                // personal-centre branch uses the id passed to this click.
                                ReportActivity.startComplaint((FragmentActivity) context, 0, P2PTalkCustomation.this.mSessionId);
                            } else {
                                // Request code 7012 must match the check in onActivityResult for
                                // the follow state to refresh.
                                PersonalCenterActivity.launchForResult((FragmentActivity) context, false, sessionId, 7012);
                            }
                            // The menu is dismissed only inside the FragmentActivity check, the
                            // same condition under which it was shown.
                            FragmentUtils.dismissFragment(menuDialog);
                        }
                    }
                });
                if (context instanceof FragmentActivity) {
                    FragmentUtils.addFragmentWithAnimation(dialog, ((FragmentActivity) context).getSupportFragmentManager(), true);
                }
            }
        };
        button.iconId = R.drawable.more_single_talk;
        button.width = 32;
        button.height = 32;
        button.show = true;

        return button;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Both conditions are needed: a cancelled return, or another request code, skips the
        // refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == 7012) {
            refreshFollowState();
        }
    }

    private void refreshFollowState() {
        // Needs mSessionId, which onCreate sets before its first call here.
        UserRepository.getInstance().getTargetInfo(mSessionId, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                if (result != null) {
                    if (mRechargeAction != null) {
                        mRechargeAction.setNumber(result.getNumber());
                    }
                    // A null or non-1 follow flag counts as not followed, which makes the button
                    // visible.
                    boolean watched = result.getIs_follow() != null && result.getIs_follow() == 1;
                    // The button is looked up in the current activity rather than through a stored
                    // view. Nothing changes unless that activity is a P2PMessageActivity
                    // containing the button id.
                    Activity activity = AppManager.getInstance().getCurrentActivity();
                    if (activity != null && activity instanceof P2PMessageActivity) {
                        View v = activity.findViewById(mWatchBtnId);
                        if (v != null) {
                            v.setVisibility(watched ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    @Override
    public void onCreate(String sessionId) {
        super.onCreate(sessionId);
        mSessionId = sessionId;
        // The default actions are replaced only for users where gonghui() is true. Otherwise
        // mRechargeAction stays null.
        if (UserInfoCache.getInstance().gonghui()) {
            ArrayList<BaseAction> actionList = new ArrayList<>();
            mRechargeAction = new RechargeAction();
            actionList.add(mRechargeAction);
            this.actions = actionList;
        }
        // Runs after mSessionId is set, because the fetch uses it.
        refreshFollowState();
    }
}
