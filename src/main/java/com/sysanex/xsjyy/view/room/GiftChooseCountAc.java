/*
 * Transparent, full-screen activity that hosts GiftChooseCountView for picking how many gifts to
 * send. start passes the requested count and turns off the open transition, and finish turns off
 * the close transition. A tap on the root layout outside the list closes the activity. In
 * onCreate, the count extra is read and passed to the view to build its rows.
 */
package com.sysanex.xsjyy.view.room;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;

/**
 * 选择礼物数量
 */
public class GiftChooseCountAc extends NetworkAwareActivity {
    private FrameLayout rootLayout;
    private GiftChooseCountView countView;

    /**
     * wantCount becomes an extra row in the chooser. Passing -1 adds no extra row.
     */
    public static void start(Activity activity, int wantCount) {
        Intent intent = new Intent(activity, GiftChooseCountAc.class);
        intent.putExtra("want_count", wantCount);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() to turn off the close animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_choose_count_ac);
        StatusBarUtil.translucentNavigationbar(getActivity());
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        rootLayout = findViewById(R.id.gift_choose_count_root);
        countView = findViewById(R.id.gift_choose_count_view);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // If the extra is missing, this defaults to -1, which populateItems treats as no custom
        // row.
        int wantCount = intent.getIntExtra("want_count", -1);
        countView.populateItems(wantCount);
    }
}
