package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.ImServer;

import java.util.List;

/**
 * Stand-in for the NetEase UIKit's P2P chat screen (not the vendor's code): a plain screen built in
 * code with the customization's title-bar buttons, the conversation (registered view holders for
 * their attachments, text otherwise), the customization's actions and a text input.
 */
public class P2PMessageActivity extends FragmentActivity {

    public static final String EXTRA_ACCOUNT = "account";

    private String account;
    private SessionCustomization customization;
    private LinearLayout messages;

    private final Observer<List<IMMessage>> incoming = list -> {
        for (IMMessage m : list) {
            if (m.getSessionType() == SessionTypeEnum.P2P && account.equals(m.getSessionId())) addItem(m);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        customization = NimUIKit.getCommonP2PSessionCustomization();
        if (customization != null) customization.onCreate(account);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(account);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (customization != null && customization.buttons != null) {
            for (SessionCustomization.OptionsButton b : customization.buttons) {
                TextView v = new TextView(this);
                if (b.id != 0) v.setId(b.id);
                if (b.iconId != 0) v.setBackgroundResource(b.iconId);
                v.setText(b.content);
                v.setVisibility(b.show ? View.VISIBLE : View.GONE);
                v.setOnClickListener(view -> b.onClick(this, view, account));
                bar.addView(v, new LinearLayout.LayoutParams(dp(b.width), dp(b.height)));
            }
        }
        root.addView(bar);

        ScrollView scroll = new ScrollView(this);
        messages = new LinearLayout(this);
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        if (customization != null && customization.actions != null) {
            LinearLayout actions = new LinearLayout(this);
            for (BaseAction a : customization.actions) {
                a.setContainer(this, account);
                TextView v = new TextView(this);
                if (a.getTitleId() != 0) v.setText(a.getTitleId());
                v.setCompoundDrawablesWithIntrinsicBounds(0, a.getIconResId(), 0, 0);
                v.setOnClickListener(view -> a.onClick());
                actions.addView(v);
            }
            root.addView(actions);
        }

        LinearLayout input = new LinearLayout(this);
        EditText text = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send(text));
        input.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        input.addView(send);
        root.addView(input);
        setContentView(root);

        // History comes straight from the in-process server's whole conversation with account,
        // with no paging; the UIKit's message list loads history through the SDK's message service
        // a page at a time as the user scrolls up.
        for (IMMessage m : ImServer.get().conversation(account)) {
            addItem(m);
        }
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customization != null) customization.onActivityResult(this, requestCode, resultCode, data);
    }

    private void send(EditText text) {
        String content = text.getText().toString().trim();
        if (content.isEmpty()) return;
        IMMessage msg = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, content);
        // A message appears here only once the send succeeds, and a failed send leaves nothing on
        // screen and keeps the typed text; the UIKit adds an outgoing message to the list as soon
        // as it is sent and marks a failed one with a resend option.
        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                text.setText("");
                addItem(msg);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void addItem(IMMessage m) {
        Class<? extends MsgViewHolderBase> holder = m.getAttachment() == null ? null
                : NimUIKit.getMsgItemViewHolder(m.getAttachment().getClass());
        if (holder != null) {
            try {
                messages.addView(holder.getDeclaredConstructor().newInstance().bind(this, messages, m));
                return;
            } catch (ReflectiveOperationException e) {
                // shown as text below
            }
        }
        TextView v = new TextView(this);
        v.setText(m.getContent() == null ? "[消息]" : m.getContent());
        v.setGravity(m.getDirect() == MsgDirectionEnum.Out ? android.view.Gravity.END : android.view.Gravity.START);
        messages.addView(v);
    }

    private int dp(int value) {
        return value <= 0 ? LinearLayout.LayoutParams.WRAP_CONTENT
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
