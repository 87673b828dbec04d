/*
 * Vertical block that inflates a nickname text with a value row below it; both are set together
 * through setNickAndValue, and the nickname's text size can be changed separately.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.view.ImgTxtLayout;

public class SingleBoard1TopUserNick extends LinearLayout {

    private TextView nickView;

    private ImgTxtLayout valueView;

    public SingleBoard1TopUserNick(Context context) {
        super(context);
        initViews();
    }

    public SingleBoard1TopUserNick(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SingleBoard1TopUserNick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        View root = View.inflate(getContext(), R.layout.single_board1_top_user_nick_layout, this);
        nickView = root.findViewById(R.id.single_board1_top_user_nick);
        valueView = root.findViewById(R.id.single_board1_top_user_nick_value);
    }

    /**
     * A null value leaves the value row's earlier content in place; only the nick is updated.
     */
    public void setNickAndValue(String nick, Integer value) {
        nickView.setText(nick);
        if (value != null) {
            valueView.setContent(String.valueOf(value));
        }
    }

    /**
     * TextView.setTextSize(float) reads the number as scaled pixels, so 14 means 14sp.
     */
    public void setNickSize(int size) {
        nickView.setTextSize(size);
    }

}
