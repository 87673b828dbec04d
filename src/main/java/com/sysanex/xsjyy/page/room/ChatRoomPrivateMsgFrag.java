/*
 * Shows the chat room private message panel as a DialogFragment: onCreateView inflates its layout
 * and makes a tap on the mask view dismiss the fragment through FragmentUtils.
 */
package com.sysanex.xsjyy.page.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

public class ChatRoomPrivateMsgFrag extends DialogFragment {

    /**
     * Assigned in onCreateView from the inflated layout; only its click listener is used.
     */
    private View maskView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_private_msg_frag, container, false);

        maskView = view.findViewById(R.id.chat_room_private_msg_mask);
        maskView.setOnClickListener(v -> {
            DialogFragment self = getSelf();
            FragmentUtils.dismissFragment(self);
        });
        return view;
    }

    private DialogFragment getSelf() {
        return this;
    }
}
