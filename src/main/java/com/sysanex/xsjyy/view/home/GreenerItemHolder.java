/*
 * Binds one new-user row: avatar, nickname, intro, gender with birth date, constellation, and a
 * talk button that opens a one-to-one chat with the user's account id. Selection lives in
 * extraData, a list shared with the owning list that holds one boolean per row position. Tapping a
 * row sets only that position to true and asks the adapter to redraw everything. refreshView then
 * shows the talk button and a highlight background only on the checked row.
 */
package com.sysanex.xsjyy.view.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.view.room.GenderView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * @Description: 新人列表
 */

public class GreenerItemHolder extends BaseHolder<UserInfo> {
    private TextView signatureView, nickView;
    private CircleImageView avatarView;
    private GenderView genderView;
    private TextView constellationView;
    /**
     * This is the list the adapter supplies through getExtraData, so writes here are seen by every
     * holder and by GreenerList, which keeps one entry per loaded row.
     */
    private List<Object> extraData;
    private ImageButton talkButton;
    /**
     * notifyDataSetChanged is called on this adapter after a selection change, so every visible
     * row rebinds with the new checked state.
     */
    private BaseRcvAdapter adapter;

    public GreenerItemHolder(@NonNull View itemView, BaseRcvAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    protected View onCreateView() {
        avatarView = mView.findViewById(R.id.greener_item_avatar);
        nickView = mView.findViewById(R.id.greener_item_nick);
        signatureView = mView.findViewById(R.id.greener_item_signature);
        genderView = mView.findViewById(R.id.greener_item_gender);
        constellationView = mView.findViewById(R.id.greener_item_constellation);
        talkButton = mView.findViewById(R.id.greener_item_talk);
        return mView;
    }

    @Override
    protected void onGetExtraData(List<Object> list) {
        super.onGetExtraData(list);
        extraData = list;
    }

    @Override
    protected void refreshView(final int position, final UserInfo user) {
        ImageLoader.load(mContext, user.getAvatar(), avatarView, R.drawable.default_avatar);
        nickView.setText(StringUtils.nonNull(user.getNick()));
        signatureView.setText(StringUtils.nonNull(user.getIntro()));

        // gender
        genderView.setGender(UserInfo.isMale(user));
        genderView.setBirth(user.getBirth());
        // constellation
        constellationView.setText(StringUtils.nonNull(user.getConstellation()));
        // talk
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat opens on whichever activity is currently on top; if none is tracked,
                // the tap does nothing.
                Activity activity = AppManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    NimUIKit.startP2PSession(activity, user.getAccid());
                }
            }
        });
        // click
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with three rows and a tap on position 1, the list becomes false, true,
                // false, so at most one row is checked at a time.
                if (extraData != null) {
                    for (int i=0; i<extraData.size(); i++) {
                        extraData.set(i, false);
                    }
                    extraData.set(position, true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Without extra data, every row is drawn unchecked, with the talk button hidden and a
        // transparent background.
        boolean checked = false;
        if (extraData != null) {
            checked = (boolean) extraData.get(position);
        }
        talkButton.setVisibility(checked ? View.VISIBLE : View.GONE);
        mView.setBackgroundColor(mContext.getResources().getColor(
                checked ? R.color.greener_item_checked : android.R.color.transparent));
    }
}
