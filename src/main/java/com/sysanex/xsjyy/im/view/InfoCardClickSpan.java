/*
 * A text span that draws its text in the highlight color with no underline. On click it opens an
 * InfoCardFragment about another account, as seen by the current user.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.room.InfoCardFragment;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

public class InfoCardClickSpan extends ClickableSpan {

    private Context mContext;
    private String mOtherAccount;

    public InfoCardClickSpan(Context context, String otherAccount) {
        this.mContext = context;
        this.mOtherAccount = otherAccount;
    }

    @Override
    public void onClick(@NonNull View widget) {
        String account = UserInfoCache.getInstance().getAccount();
        // Both the current user's account and the other account must be non-empty, or the click
        // does nothing.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(mOtherAccount)) {
            return;
        }
        FragmentManager fragmentManager =
                AppManager.getInstance().getFragmentManager();
        // If no fragment manager is available, nothing is shown.
        if (fragmentManager == null) {
            return;
        }
        // The fragment gets null as its first argument, then the current account and the other
        // account.
        FragmentUtils.addFragmentWithAnimation(
                InfoCardFragment.newInstance(null, account, mOtherAccount),
                fragmentManager, false);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);

        // These calls run after super, so they replace the default link underline and color.
        ds.setUnderlineText(false);
        ds.setColor(
                mContext.getResources().getColor(R.color.chatroom_piao_msg_highlight_color));
    }
}
