/*
 * Hosts a post list fragment under a title. Three intent extras decide which list it shows: whose
 * posts, the author's gender and the user id. For the user's own posts the fragment is created
 * with mode 1 and no uid. For someone else's it uses mode 2 with the given uid, and the caption
 * switches between his and her by isMale.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;

public class PostListActivity extends NetworkAwareActivity {
    private TitleLayout titleLayout;
    private boolean isMine;
    private boolean isMale = false;
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        if (getIntent() != null) {
            // Without an extra, isMine defaults to true and isMale to false, while getStringExtra
            // returns null, replacing the "" default.
            isMine = getIntent().getBooleanExtra("isMine", true);
            isMale = getIntent().getBooleanExtra("isMale", false);
            uid = getIntent().getStringExtra("uid");
        }
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setBackClickListener(view -> onBackPressed());
        // isMale matters only when isMine is false.
        titleLayout.setCaption(getString(isMine ? R.string.my_post_list : isMale ? R.string.his_post_list : R.string.her_post_list));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(isMine){
            // Replacing rather than adding keeps a single list fragment in the container.
            ft.replace(R.id.container, PostListFragment.newInstance(1, null));
        } else {
            ft.replace(R.id.container, PostListFragment.newInstance(2, uid));
        }
        ft.commit();
    }

    /**
     * Same extras as start, but launched through the fragment, and no result is expected.
     */
    public static void startFromFragment(Fragment fragment, boolean isMine, boolean isMale, String uid) {
        Intent intent = new Intent(fragment.getContext(), PostListActivity.class);
        intent.putExtra("isMine", isMine);
        intent.putExtra("isMale", isMale);
        intent.putExtra("uid", uid);
        fragment.startActivity(intent);
    }

    public static void start(Context context, boolean isMine, boolean isMale, String uid) {
        Intent intent = new Intent(context, PostListActivity.class);
        intent.putExtra("isMine", isMine);
        intent.putExtra("isMale", isMale);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }
}
