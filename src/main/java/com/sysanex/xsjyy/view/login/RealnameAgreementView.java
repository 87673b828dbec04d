/*
 * Real-name agreement line whose text from the fifth character onward is drawn in the primary
 * color. Tapping anywhere on the view opens the agreement screen on the activity currently on top,
 * or does nothing if none is tracked.
 */
package com.sysanex.xsjyy.view.login;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.common.AgreementActivity;
import com.galbevo.scaffold.app.AppManager;

public class RealnameAgreementView extends AppCompatTextView {
    public RealnameAgreementView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextSize(14);
        String text = getContext().getString(R.string.realname_agreement_hint);
        SpannableString spannableString = new SpannableString(text);
        // Offset 4 is a fixed count into the string resource, so the colored range shifts if the
        // length of the text's opening wording changes. The text needs at least four characters.
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), 4, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = AppManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    AgreementActivity.start(activity);
                }
            }
        });
    }

    public RealnameAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RealnameAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
