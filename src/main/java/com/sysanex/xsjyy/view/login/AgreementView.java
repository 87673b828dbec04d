/*
 * Login agreement line built from a string resource with the app name inserted. Two tappable
 * ranges each open a web page through UrlClickableSpan, and LinkMovementMethod routes taps to
 * those spans.
 */
package com.sysanex.xsjyy.view.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hapin.xiaoshijie.R;

public class AgreementView extends AppCompatTextView {
    public AgreementView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 不显示点击高亮
        setHighlightColor(Color.TRANSPARENT);
        setTextSize(12);
        String appName = getContext().getString(R.string.app_name);
        // 显示用户协议及隐私政策
        String content = getContext().getString(com.hapin.xiaoshijie.R.string.login_agreement_hint, appName);
        SpannableString spannableString = new SpannableString(content);
        // Both span ranges are fixed character counts, measured from the app name's length and
        // from the end of the text. They only line up while the string resource keeps its current
        // wording around those ranges.
        spannableString.setSpan(new UrlClickableSpan(getContext(), "http://www.company.example/product/voice/agreement.html"),
                appName.length() + 7,
                spannableString.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlClickableSpan(getContext(), "http://www.company.example/product/voice/privacypolicy.html"),
                spannableString.length() - 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        // Without this movement method, the spans are drawn but taps never reach them.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
