/*
 * Fills one small room row from a RoomInfo: cover, channel label, name, online count, and the
 * creator's nick and wealth level. onCreateView stores the child views that refreshView fills on
 * each bind. Both the row and the name call openRoom, which fetches the room again by id and joins
 * with the result, or shows the error.
 */
package com.sysanex.xsjyy.view.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.galbevo.scaffold.view.RoundRectImageView;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseHolder;

public class RoomSmallHolder extends BaseHolder<RoomInfo> {
    private RoundRectImageView cover;
    private MaterialButton channelLabel;
    private TextView name;
    private ImgTxtLayout memberNum;
    private TextView creatorNick;
    private PropertyLevelView propertyLevel;

    public RoomSmallHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    protected View onCreateView() {
        cover = mView.findViewById(R.id.room1_bg);
        channelLabel = mView.findViewById(R.id.room1_label);
        name = mView.findViewById(R.id.room_name);
        memberNum = mView.findViewById(R.id.chat_room_member_num1);
        creatorNick = mView.findViewById(R.id.room_creator_nick);
        propertyLevel = mView.findViewById(R.id.room_property_level1);
        return mView;
    }

    @Override
    protected void refreshView(int position,final RoomInfo room) {
        ImageLoader.load(mContext, room.getCover_url(), cover);
        name.setText(com.galbevo.scaffold.util.StringUtils.nullToEmpty(room.getRoom_name()));
        memberNum.setContent(String.valueOf(room.getOnline_user_count()));
        UserInfo creator = room.getCreator();
        // Without a creator, the nick is cleared and the level is hidden.
        if (creator != null) {
            creatorNick.setText(com.galbevo.scaffold.util.StringUtils.nullToEmpty(creator.getNick()));
            propertyLevel.setLevel(creator.getWealth_level());
            propertyLevel.setVisibility(View.VISIBLE);
        } else {
            creatorNick.setText("");
            propertyLevel.setVisibility(View.GONE);
        }
        String category = room.getChannel_name();
        // A null or empty channel hides the label. Unlike RoomLargeHolder, no tint is set here, so
        // the label keeps whatever tint it already has.
        if (TextUtils.isEmpty(category)) {
            channelLabel.setVisibility(View.GONE);
        } else {
            channelLabel.setText(category);
            channelLabel.setVisibility(View.VISIBLE);
        }
        // Each bind replaces both listeners with ones that capture this bind's room, so a reused
        // row opens the room it now shows.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoom(room);
            }
        });
        // The name gets its own listener that does the same as the row's, so a tap on the name
        // also opens the room.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoom(room);
            }
        });
    }

    /**
     * Only the id of the bound room is sent, and the join uses the freshly fetched RoomInfo. On
     * failure the message is shown, with no retry.
     */
    private void openRoom(RoomInfo room) {
        RoomRepository.getInstance().getRoomInfo(room.getRoomid(), new ObjectCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo result) {
                RoomJoinHelper.joinRoom(result);
            }

            @Override
            public void onFailed(int errCode, String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
