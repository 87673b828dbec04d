/*
 * Text view showing a formatted gold amount at size 14, with the last two characters in a second
 * colour (white2) and the rest in white.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hapin.xiaoshijie.R;

public class LotteryGoldView extends AppCompatTextView {

    public LotteryGoldView(Context context) {
        super(context);
        init();
    }

    public LotteryGoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryGoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setTextSize(float) uses scaled-pixel units.
        setTextSize(14);
    }

    public void setData(int num) {
        String content = getResources().getString(R.string.recharge_gold_format, num);
        SpannableString spannableString = new SpannableString(content);
        // The split point is two characters before the end. For example, a 6-character string gets
        // white on 0–4 and white2 on 4–6. The formatted string must be at least two characters
        // long, or the span start goes negative.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, content.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white2)), content.length() - 2, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }
}
