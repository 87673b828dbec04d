/*
 * Fills one large room row from a RoomInfo: cover image, name, online count, creator nick with
 * wealth level, and a channel label tinted by channel name. onCreateView stores the child views in
 * fields that refreshView then fills on each bind, so onCreateView must run first. A click does
 * not join with the bound object. Instead it fetches the room again by id and joins with that
 * result, or shows the error text.
 */
package com.sysanex.xsjyy.view.room;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.page.main.RoomJoinHelper;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.ImgTxtLayout;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseHolder;

public class RoomLargeHolder extends BaseHolder<RoomInfo> {
    private ImageView cover;
    private TextView name;
    private ImgTxtLayout memberNum;
    private TextView creatorNick;
    private PropertyLevelView propertyLevel;
    private MaterialButton channelLabel;

    public RoomLargeHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    protected void refreshView(int position, final RoomInfo room) {
        ImageLoader.load(mContext, room.getCover_url(), cover);
        name.setText(com.galbevo.scaffold.util.StringUtils.nullToEmpty(room.getRoom_name()));
        memberNum.setContent(String.valueOf(room.getOnline_user_count()));
        UserInfo creator = room.getCreator();
        // With no creator, the nick is cleared and the level view is hidden.
        if (creator != null) {
            creatorNick.setText(com.galbevo.scaffold.util.StringUtils.nullToEmpty(creator.getNick()));
            propertyLevel.setLevel(creator.getWealth_level());
            propertyLevel.setVisibility(View.VISIBLE);
        } else {
            creatorNick.setText("");
            propertyLevel.setVisibility(View.GONE);
        }
        String category = room.getChannel_name();
        // TextUtils.isEmpty treats null and "" alike, so a room without a channel hides the label.
        if (TextUtils.isEmpty(category)) {
            channelLabel.setVisibility(View.GONE);
        } else {
            channelLabel.setText(category);
            // The tint is set on every bind along with the text, so a reused row never keeps the
            // color of the room it showed before.
            channelLabel.setBackgroundTintList(ColorStateList.valueOf(getChannelColor(category)));
            channelLabel.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind and captures this bind's room, so a reused row
        // opens the room it now shows.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id of the listed room is used, and joining relies on the freshly loaded
                // RoomInfo.
                RoomRepository.getInstance().getRoomInfo(room.getRoomid(), new ObjectCallback<RoomInfo>() {
                    @Override
                    public void onSuccess(RoomInfo result) {
                        RoomJoinHelper.joinRoom(result);
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        // On failure the message is shown and nothing is joined; there is no
                        // retry.
                        ToastUtil.show(msg);
                    }
                });
            }
        });
    }

    @Override
    protected View onCreateView() {
        cover = mView.findViewById(R.id.room_bg);
        name = mView.findViewById(R.id.room_name);
        memberNum = mView.findViewById(R.id.chat_room_member_num);
        creatorNick = mView.findViewById(R.id.room_creator_nick);
        propertyLevel = mView.findViewById(R.id.room_property_level);
        channelLabel = mView.findViewById(R.id.room_label);
        return mView;
    }

    /**
     * The literals sit on the left of each comparison, so a null category gets the default without
     * a NullPointerException. Seven names map to four colors, and any other name returns the same
     * color as the first group.
     */
    @ColorInt
    protected static int getChannelColor(String category) {
        if ("女神".equals(category) || "邂逅".equals(category)) {
            return Color.parseColor("#FF609C");
        } else if ("男神".equals(category) || "新秀".equals(category)) {
            return Color.parseColor("#4FD1F8");
        } else if ("电台".equals(category) || "热门".equals(category)) {
            return Color.parseColor("#FFB627");
        } else if ("交友".equals(category)) {
            return Color.parseColor("#C85AFF");
        }
        return Color.parseColor("#FF609C");
    }
}
