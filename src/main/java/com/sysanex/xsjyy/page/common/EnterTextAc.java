/*
 * Text editor screen started for a result. It shows the given content, hint and max length in a
 * CountEditText. The back button always returns RESULT_CANCELED. The menu button first checks the
 * text with ForbiddenWordChecker and shows a toast, leaving the screen open, if the check fails.
 * If the text passes, the result depends on whether it differs from the original.
 */
package com.sysanex.xsjyy.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.common.CountEditText;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

/**
 * 输入文字，并过滤违禁内容：
 * 输入：
 *    content 输入框预设的内容
 * 输出：
 * 如果没改变输入之前的内容，返回RESULT_CANCELED；
 * 如果更改了内容，返回RESULT_OK，并附带data为内容；
 */
public class EnterTextAc extends NetworkAwareActivity {
    private TitleLayout titleLayout;
    private CountEditText contentEdit;

    /**
     * Kept from the "content" extra so the menu handler can tell whether anything changed.
     */
    private String originalContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enter_text_ac);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));

        titleLayout = findViewById(R.id.enter_text_titlelayout);
        contentEdit = findViewById(R.id.enter_text_countedittext);

        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        titleLayout.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forbidden-word check runs before the change check, so even unchanged text
                // must pass it before the screen can close.
                if (ForbiddenWordChecker.getInstance().isValid(contentEdit.getText())) {
                    if (contentEdit.getText().equals(originalContent)) {
                        setResult(Activity.RESULT_CANCELED);
                    } else {
                        // putExtra adds "data" to the starting intent itself, so the result also
                        // carries the original content, hint and max_length extras.
                        setResult(Activity.RESULT_OK, getIntent().putExtra("data", contentEdit.getText()));
                    }

                    finish();
                } else {
                    ToastUtil.show(R.string.forbidden_invalid_hint);
                }
            }
        });

        Intent intent = getIntent();
        originalContent = intent.getStringExtra("content");
        String hint = intent.getStringExtra("hint");
        // Without a "max_length" extra the limit passed on is 0.
        int maxLength = intent.getIntExtra("max_length", 0);

        contentEdit.setText(originalContent);
        contentEdit.setCountHint(hint);
        contentEdit.setCountMaxLength(maxLength);
    }

    /**
     * @param text      编辑框已有的内容
     * @param hint      编辑框的hint
     * @param maxLength 允许输入的最大长度
     * @param requestCode 返回的请求码
     */
    public static void start(Activity activity, String text, String hint, int maxLength, int requestCode) {
        Intent intent = new Intent(activity, EnterTextAc.class);
        intent.putExtra("content", text);
        intent.putExtra("hint", hint);
        intent.putExtra("max_length", maxLength);

        // The caller receives the result in onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
