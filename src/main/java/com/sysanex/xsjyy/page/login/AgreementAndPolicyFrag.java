/*
 * Builds the body of a consent dialog: the formatted hint text, which contains the app name, gets
 * two clickable link spans and is set as the base dialog's custom view before the base class
 * builds the view.
 */
package com.sysanex.xsjyy.page.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.view.login.UrlClickableSpan;
import com.galbevo.scaffold.page.BaseDialog;

public class AgreementAndPolicyFrag extends BaseDialog {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setOkText(getString(R.string.agree));
        TextView tvAP = new TextView(getContext());
        tvAP.setHighlightColor(Color.TRANSPARENT);
        tvAP.setTextSize(16);
        String str = getContext().getString(R.string.app_name);
        SpannableString ss = new SpannableString(getContext().getString(R.string.login_agreement_and_policy_hint, str));
        // make the agreement and privacy policy titles inside the hint clickable
        int start = 5 + str.length();
        // This span starts at 5 plus the app name's length and covers 6 characters, so a
        // 4-character name gives indexes 9 to 14.
        ss.setSpan(new UrlClickableSpan(getContext(), "http://www.vendor.example/product/voice/agreement.html"),
                start, start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span is counted back from the end of the hint, so it does not depend on the name's
        // length; a 40-character hint gives indexes 26 to 31.
        start = ss.length() - 14;
        ss.setSpan(new UrlClickableSpan(getContext(), "http://www.vendor.example/product/voice/privacypolicy.html"), start,
                start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAP.setText(ss);
        // Without this movement method, taps on the spans are not delivered.
        tvAP.setMovementMethod(LinkMovementMethod.getInstance());
        setCustomView(tvAP);

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
