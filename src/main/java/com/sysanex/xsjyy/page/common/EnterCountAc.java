/*
 * Overlay screen, opened and closed without animation, for typing a number of at most four
 * characters. A tap on the mask closes it unchanged. Confirming with non-empty text parses the
 * number and passes it to SelectionNotifier.deselect before closing. The hint text comes from the
 * starting intent.
 */
package com.sysanex.xsjyy.page.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.room.SelectionNotifier;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;

import logging.core.Logger;

public class EnterCountAc extends NetworkAwareActivity {
    private View maskView;
    private TextInputEditText inputEdit;
    private MaterialButton confirmButton;

    @Override
    public void finish() {
        super.finish();

        // No animation on close, to match start, which also opens without one.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enter_count_ac);
        // A transparent status bar lets the mask cover the whole screen.
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        maskView = findViewById(R.id.enter_count_mask);
        inputEdit = findViewById(R.id.enter_count_text);
        confirmButton = findViewById(R.id.enter_count_ok);

        String hint = getIntent().getStringExtra("hint");
        inputEdit.setHint(hint);

        // 最大设置4个数字
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        // Four characters at most keeps any parsed value at 9999 or below, well within int range.
        inputEdit.setFilters(filters);

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("onclick");
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = inputEdit.getText().toString();
                // Empty input does nothing and the screen stays open, so the user must type or tap
                // the mask to leave.
                if (!TextUtils.isEmpty(count)) {
                    SelectionNotifier.getInstance().deselect(Integer.parseInt(count));
                    finish();
                }
            }
        });
    }

    public static void start(Activity activity, String hint) {
        Intent intent = new Intent(activity, EnterCountAc.class);
        intent.putExtra("hint", hint);

        activity.startActivity(intent);
        // Called after startActivity, so the overlay appears without the default transition.
        activity.overridePendingTransition(0, 0);
    }
}
