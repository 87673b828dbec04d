/*
 * Dialog for sending a short direct message to a post's author. The post arrives as JSON in the
 * arguments and is restored in onCreate; onCreateView fills in the author header and the comment
 * panel and wires the send button. Sending first shares the post with the author, and only when
 * that succeeds sends the typed text, closes the dialog and opens a one-to-one chat with the
 * author. The keyboard is raised 200 ms after the view is built, and onDestroyView removes that
 * pending task.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.view.common.MyCommentPanel;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostQuickMsgFrag extends DialogFragment {

    /**
     * Restored from the arguments in onCreate; when null, the header and the send wiring are
     * skipped.
     */
    private Post post;
    private CircleImageView avatarView;
    private ImageView genderView;
    private TextView nameView;
    private MyCommentPanel commentPanel;
    private TextInputEditText inputView;
    private ImageButton sendButton;
    private ImageButton closeButton;

    /**
     * Posted once with a delay from onCreateView and removed in onDestroyView.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            showKeyboard(inputView);
        }
    };

    private Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments that newInstance sets, since getArguments() is dereferenced
        // directly.
        post = JsonUtils.fromJson(getArguments().getString("post"), Post.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_quick_msg_layout, container, false);
        avatarView = view.findViewById(R.id.avatar);
        genderView = view.findViewById(R.id.iv_gender);
        nameView = view.findViewById(R.id.tv_name);
        commentPanel = view.findViewById(R.id.my_comment_panel);
        inputView = view.findViewById(R.id.post_quick_msg_input);
        sendButton = view.findViewById(R.id.post_quick_msg_send);
        closeButton = view.findViewById(R.id.post_quick_msg_close);

        // Caps the typed message at 20 characters.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Without a post the header and the comment panel stay empty and the send button gets no
        // listener.
        if (post != null) {
            final UserInfo userInfo = post.getUser_info();
            if (userInfo != null) {
                ImageLoader.load(getContext(), userInfo.getAvatar(), avatarView, R.drawable.default_avatar);
                nameView.setText(StringUtils.safeString(userInfo.getNick()));

                // A missing gender, or any value other than GENDER_FEMALE, shows the male icon.
                boolean female = userInfo.getGender() != null && userInfo.getGender().intValue() == HttpConstant.GENDER_FEMALE;
                genderView.setImageResource(female ? R.drawable.female : R.drawable.male);

                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String msg = inputView.getText().toString();
                        final String receiveUserId = userInfo.getUid();
                        // Empty text or a missing author id makes the tap do nothing, with no
                        // feedback.
                        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(receiveUserId)) {
                            MsgHelper.getInstance().sendSinglePostMsg(receiveUserId, post,
                                    new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The text is sent only after the post share succeeds,
                                            // so the chat shows the post first. This second send's
                                            // outcome is ignored and does not hold up the dismiss
                                            // and navigation below.
                                            MsgHelper.getInstance().sendSingleUserMsg(receiveUserId, msg,
                                                    new RequestCallback<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                        }

                                                        @Override
                                                        public void onFailed(int i) {
                                                        }

                                                        @Override
                                                        public void onException(Throwable throwable) {
                                                        }
                                                    });
                                            // The fragment may have detached while the share was
                                            // in flight; without a context the dialog is neither
                                            // dismissed nor followed into chat.
                                            Context context = getContext();
                                            if (context == null) {
                                                return;
                                            }
                                            FragmentUtils.dismissFragment(getSelf());
                                            NimUIKit.startP2PSession(context, receiveUserId);
                                        }

                                        @Override
                                        public void onFailed(int i) {
                                            // Share failures and exceptions both show the same
                                            // string resource.
                                            ToastUtil.show(R.string.register_get_code_fail);
                                        }

                                        @Override
                                        public void onException(Throwable throwable) {
                                            ToastUtil.show(R.string.register_get_code_fail);
                                        }
                                    });
                        }
                    }
                });
            }

            commentPanel.setData(post);
        }

        // A tap on the root view itself closes the dialog and hides the keyboard, the same as the
        // close button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.dismissFragment(getSelf());
                hideKeyboard();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.dismissFragment(getSelf());
                hideKeyboard();
            }
        });

        // Shows the keyboard after 200 ms; the handler is kept so onDestroyView can cancel the
        // task if the view goes first.
        handler = new Handler();
        handler.postDelayed(showKeyboardTask, 200L);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(showKeyboardTask);
    }

    /**
     * Serializes the post to JSON in the arguments, which onCreate reads back.
     */
    public static PostQuickMsgFrag newInstance(Post post) {
        Bundle args = new Bundle();
        args.putString("post", JsonUtils.toJson(post));
        PostQuickMsgFrag fragment = new PostQuickMsgFrag();
        fragment.setArguments(args);
        return fragment;
    }

    private void hideKeyboard() {
        // Dereferences getContext(), so it must run while the fragment is attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        inputView.clearFocus();
    }

    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        // Places the cursor after any existing text before asking for the keyboard.
        editText.setSelection(editText.getText().length());
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Gives the anonymous listeners a reference to the fragment, since inside them this names the
     * listener.
     */
    private DialogFragment getSelf() {
        return this;
    }

}
