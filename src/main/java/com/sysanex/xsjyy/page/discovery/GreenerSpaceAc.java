/*
 * Shows a static screen whose main layout is pushed below a transparent status bar by the status
 * bar height. The back button closes it. Closing uses a slide-down exit animation.
 */
package com.sysanex.xsjyy.page.discovery;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.home.GreenerList;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;

public class GreenerSpaceAc extends NetworkAwareActivity {

    private RelativeLayout mainLayout;
    private ImageButton backButton;
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the transition applies to this closing: no enter
        // animation for the screen underneath, while this one slides down.
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greener_space_ac);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        mainLayout = findViewById(R.id.greener_space_main);
        backButton = findViewById(R.id.greener_space_back);

        StatusBarUtil.addStatusbarHeight(this, mainLayout);

        backButton.setOnClickListener(v -> finish());

    }
}
