/*
 * Full-screen page that shows the agreement text, read from a raw resource. start opens it with a
 * slide-up animation, and finish closes it with a slide-down, so the two transitions are paired.
 * onCreate binds the views and wires the back button to finish. It then reads the resource line by
 * line into the content TextView. Read errors are swallowed, and the text view then stays unset.
 */
package com.sysanex.xsjyy.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementActivity extends NetworkAwareActivity {
    private TitleLayout titleLayout;
    private TextView contentView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        activity.startActivity(intent);
        // slide_up brings the new page in while the caller stays in place with keep; finish plays
        // the matching slide_down.
        activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
    }

    private void loadAgreement() {
        InputStream is = getResources().openRawResource(R.raw.agreement);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // readLine strips line endings, so a newline is added back to keep the text's line
                // breaks.
                sb.append(line).append("\n");
            }
            // The text is set only after the whole resource has been read. An IOException partway
            // through leaves the view empty, not showing partial text.
            contentView.setText(sb.toString());
        } catch (IOException e) {
            // ignore
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped InputStreamReader and the raw
                // resource stream.
                br.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so it replaces the default exit animation with the
        // slide-down.
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agreement_ac);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));

        titleLayout = findViewById(R.id.agreement_titlelayout);
        contentView = findViewById(R.id.agreement_content);

        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadAgreement();
    }
}
