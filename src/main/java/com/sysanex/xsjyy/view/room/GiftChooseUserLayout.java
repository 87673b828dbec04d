/*
 * Row of a label, a user list and a send-all toggle, used to choose who receives a gift. The
 * toggle's on/off state lives in the button's tag as a Boolean and is shown by its tint. A tap on
 * the toggle checks or unchecks every user in the list. A tap on a user sets the toggle to match
 * whether the list is now fully checked. The list's host-fetched callback shows the toggle only
 * when the fetch reports more than zero hosts.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.im.QueueInfo;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;

import java.util.List;

public class GiftChooseUserLayout extends LinearLayout {
    private TextView dashangLabel;
    private GiftChooseUserList userList;
    private MaterialButton sendAllButton;

    public GiftChooseUserLayout(Context context) {
        super(context);

        initView();
    }

    public GiftChooseUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public GiftChooseUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Only switches the label to dark text. Passing false leaves the current color unchanged.
     */
    public void setLightMode(boolean lightMode) {
        if (lightMode) {
            dashangLabel.setTextColor(getResources().getColor(R.color.black1));
        }
    }

    /**
     * Hides send-all after handing the user to the list. A later host fetch reporting a count
     * above zero can show it again.
     */
    public void setSingleUser(QueueInfo singleUser) {
        userList.setSingleUser(singleUser);
        sendAllButton.setVisibility(GONE);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View root = inflate(getContext(), R.layout.gift_choose_user_layout, this);
        dashangLabel = root.findViewById(R.id.gift_choose_user_dashang);
        userList = root.findViewById(R.id.gift_choose_user_list);
        userList.setItemClickListener(new OnItemClickListener<QueueInfo>() {
            @Override
            public void onItemClicked(QueueInfo data, int position) {
                // Syncs the toggle after every user tap, so it turns off as soon as any user is
                // unchecked.
                setSendAllCheck(userList.isAllChecked());
            }
        });
        userList.setHostFeatchedListener(new GiftChooseUserList.HostFetchedListener() {
            @Override
            public void onFetched(int count) {
                sendAllButton.setVisibility(count > 0 ? VISIBLE : GONE);
            }
        });

        sendAllButton = root.findViewById(R.id.gift_choose_user_send_all);
        sendAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = isSendAllChecked();
                userList.setAllChecked(!checked);
                setSendAllCheck(!checked);
            }
        });
        // Runs after sendAllButton is assigned. It also writes the first tag value, so
        // isSendAllChecked has a Boolean to read on the first tap.
        setSendAllCheck(false);
    }

    private boolean isSendAllChecked() {
        // The tag always holds a Boolean once initView has run.
        return (boolean) sendAllButton.getTag();
    }

    /**
     * The tint and the tag are written together so the drawn state and the stored state always
     * match: accent color when on, black5 when off.
     */
    private void setSendAllCheck(boolean allChecked) {
        sendAllButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(
                allChecked ? R.color.colorAccent : R.color.black5)));
        sendAllButton.setTag(allChecked);
    }

    public List<QueueInfo> getChosenUser() {
        return userList.getChosenUser();
    }
}
