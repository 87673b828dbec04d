/*
 * Provides a chat-room message bar made of a multi-line text field, an emoji toggle, an emoticon
 * picker panel and a send button. switch2Emoji is the single place that flips between keyboard and
 * picker: checking the toggle hides the keyboard and shows the picker after a short delay, while
 * unchecking it or touching the field hides the picker and raises the keyboard. A text watcher
 * enables send only for non-empty text, turns emoticon codes into images and trims text past the
 * byte limit. Sending runs the forbidden-word check, then the message helper, and clears the field
 * only on success.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.im.emoji.EmoticonPickerView;
import com.sysanex.xsjyy.im.emoji.IEmoticonSelectedListener;
import com.sysanex.xsjyy.im.emoji.MoonUtil;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.CheckedImageButton;
import com.galbevo.scaffold.view.ToastUtil;
import logging.core.Logger;

/**
 * <p/>
 * 聊天室输入框
 */
public class ChatRoomInputView extends RelativeLayout {

    /**
     * The limit is compared against StringUtils.byteLength of the whole text, not the character
     * count.
     */
    private static final int MAX_INPUT_LENGTH = 5000;

    /**
     * Delay in milliseconds before the picker appears after the keyboard is asked to hide;
     * hideEmojiView removes the pending post, so toggling back quickly cancels it.
     */
    private static final int SHOW_LAYOUT_DELAY = 100;

    private TextInputEditText mChatRoomInputContent;

    private CheckedImageButton mChatRoomInputEmojiSwitch;
    private MaterialButton mChatRoomInputSend;
    private EmoticonPickerView mChatRoomInputEmoji;

    //是否显示键盘
    private boolean mIsKeyboardShowed = true;

    /**
     * Created in init on the constructing thread and used only to post and cancel
     * mShowEmojiRunnable.
     */
    private Handler mUiHandler;

    public ChatRoomInputView(Context context) {
        super(context);
        init();
    }

    public ChatRoomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void changeSendBtnStatus(boolean isEnabled) {
        mChatRoomInputSend.setEnabled(isEnabled);
    }

    private void hideEmojiView() {
        // The delayed show is removed first; otherwise a show posted by switch2Emoji(true, ...)
        // could run after this hide and reopen the panel.
        mUiHandler.removeCallbacks(mShowEmojiRunnable);
        mChatRoomInputEmoji.hide();
    }

    private void hideInputMethod() {
        // Cleared so the next showInputMethod call counts as a first opening and moves the cursor
        // to the end.
        mIsKeyboardShowed = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChatRoomInputContent.getWindowToken(), 0);
        //消除焦点
        mChatRoomInputContent.clearFocus();
    }

    private void showInputMethod(EditText editText) {
        //获得焦点
        editText.requestFocus();
        //初次打开键盘
        if (!mIsKeyboardShowed) {
            // On the first opening after a hide, the cursor goes after the last character, e.g.
            // with text "hello" the selection becomes 5.
            Editable editable = editText.getText();
            editText.setSelection(editable.length());
            mIsKeyboardShowed = true;
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, 0);
    }

    private void init() {
        mUiHandler = new Handler();
        // Inflates with this view as parent, so the returned view is this layout and the lookups
        // below search its children.
        View view = View.inflate(getContext(), R.layout.chat_room_input_layout, this);
        mChatRoomInputContent = view.findViewById(R.id.chat_room_input_content);
        mChatRoomInputEmojiSwitch = view.findViewById(R.id.chat_room_input_emoji_switch);
        mChatRoomInputSend = view.findViewById(R.id.chat_room_input_send);
        mChatRoomInputEmoji = view.findViewById(R.id.chat_room_input_emoji);

        mChatRoomInputEmojiSwitch.setNormalBkResId(R.drawable.nim_emoji_icon_inactive);
        mChatRoomInputEmojiSwitch.setCheckedBkResId(R.drawable.nim_emoji_icon);

        mChatRoomInputEmojiSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is computed here, and switch2Emoji sets the checked state itself
                // after acting on it.
                boolean newCheckState = !mChatRoomInputEmojiSwitch.isChecked();
                switch2Emoji(newCheckState, false);
            }
        });

        mChatRoomInputSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mChatRoomInputContent.getText().toString();
                // Rejected text is neither sent nor cleared; the user only sees a hint.
                if (!ForbiddenWordChecker.getInstance().isValid(text)) {
                    ToastUtil.show(R.string.forbidden_invalid_hint);
                    return;
                }
                // The field is cleared only in onSuccess, so after a failure or exception the
                // typed text stays for another try.
                MsgHelper.getInstance()
                        .sendChatRoomUserMsg(text, new RequestCallback<Void>() {

                            @Override
                            public void onSuccess(Void param) {
                                mChatRoomInputContent.setText("");
                            }

                            @Override
                            public void onFailed(int code) {
                                Logger.log("onFail: %d", code);
                                // Only failure code 13006 shows a toast; every other code is just
                                // logged.
                                if (code == 13006) {
                                    ToastUtil.show(R.string.chatroom_muted);
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Logger.log("onException: %s", exception == null ? null : exception.getLocalizedMessage());
                            }
                        });
            }
        });

        // Starts with the picker hidden and any pending show cancelled before the text field is
        // configured.
        hideEmojiView();
        initInputContentView();

    }

    private void initInputContentView() {
        mChatRoomInputContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        //显示键盘时，隐藏表情输入框
        mChatRoomInputContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial press acts, and it changes something only while the toggle is
                // checked; returning false lets the field still handle the touch, so it gains
                // focus and places the cursor.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch2Emoji(false, false);
                }
                return false;
            }
        });

        /**
         * 输入变化监听
         */
        mChatRoomInputContent.addTextChangedListener(new TextWatcher() {
            // Holds the range of the last change from onTextChanged so afterTextChanged can
            // replace emoticons only in the newly inserted characters.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();

                //处理发送按钮的状态
                changeSendBtnStatus(!TextUtils.isEmpty(text));

                //处理表情
                MoonUtil.replaceEmoticons(getContext(), editable, start, count);

                // Trimming works from the cursor backwards, not from the end of the text.
                int editStart = mChatRoomInputContent.getSelectionEnd();

                // 删除之前先移除监听器，避免setSelection的时候触发输入变化
                mChatRoomInputContent.removeTextChangedListener(this);

                // Each pass deletes the character before the cursor until the byte length fits
                // MAX_INPUT_LENGTH or the cursor reaches 0; pasting into the middle thus loses the
                // tail of the paste, and with the cursor at 0 nothing is removed even if the text
                // is still too long.
                while (StringUtils.byteLength(editable.toString()) > MAX_INPUT_LENGTH && editStart > 0) {
                    editable.delete(editStart - 1, editStart);
                    editStart--;
                }

                //恢复之前光标位置
                mChatRoomInputContent.setSelection(editStart);

                // 恢复监听器
                mChatRoomInputContent.addTextChangedListener(this);
            }
        });
    }

    /**
     * Posted by switch2Emoji after the keyboard is hidden and removed by hideEmojiView; it hands
     * the picker mEmojiListener so chosen emoticons go into the text field.
     */
    private Runnable mShowEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            mChatRoomInputEmoji.show(mEmojiListener);
        }
    };

    /**
     * 切换时的表情选择
     */
    private void switch2Emoji(boolean newCheckState, boolean skip) {
        // Requests for the current state do nothing, so repeated calls such as one per touch on
        // the field have no effect while the picker is already hidden.
        if (newCheckState == mChatRoomInputEmojiSwitch.isChecked()) {
            return;
        }

        if (newCheckState) {
            hideInputMethod();//隐藏键盘
            mUiHandler.postDelayed(mShowEmojiRunnable, SHOW_LAYOUT_DELAY);
        } else {
            hideEmojiView();
            // skip is true only from show(false), which hides the whole bar and must not raise the
            // keyboard again.
            if (!skip) {
                showInputMethod(mChatRoomInputContent);
            }
        }
        // Updated last, after the early-return compare above has used the old value.
        mChatRoomInputEmojiSwitch.setChecked(newCheckState);
    }

    private IEmoticonSelectedListener mEmojiListener = new IEmoticonSelectedListener() {
        @Override
        public void onEmojiSelected(String key) {
            Editable mEditable = mChatRoomInputContent.getText();
            // Deletion is simulated as a backspace key press on the field rather than editing the
            // text directly.
            if (key.equals("/DEL")) {
                mChatRoomInputContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                int start = mChatRoomInputContent.getSelectionStart();
                int end = mChatRoomInputContent.getSelectionEnd();
                // Selection values below 0 are clamped to 0, so the insert goes to the start; a
                // non-empty selection is replaced by the key, whose text the watcher then turns
                // into an image.
                start = (start < 0 ? 0 : start);
                end = (end < 0 ? 0 : end);
                mEditable.replace(start, end, key);
            }
        }

        @Override
        public void onStickerSelected(String categoryName, String stickerName) {
        }
    };

    /**
     * Showing raises the keyboard before making the bar visible; hiding makes the bar GONE, closes
     * the picker without reopening the keyboard, and hides the keyboard only if it was recorded as
     * shown.
     */
    public void show(boolean show) {
        if (show) {
            showInputMethod(mChatRoomInputContent);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            switch2Emoji(false, true);
            if (mIsKeyboardShowed) {
                hideInputMethod();
            }
        }
    }
}
