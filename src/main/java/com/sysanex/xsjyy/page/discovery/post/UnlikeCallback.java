/*
 * Applies a successful unlike to the post detail activity by marking it modified, clearing the
 * liked flag, lowering the like count and switching to the unliked icon; a failure only shows the
 * message as a toast.
 */
package com.sysanex.xsjyy.page.discovery.post;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

class UnlikeCallback implements ListCallback<Void> {

    final PostDetailActivity activity;

    UnlikeCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(int i, String s) {
        ToastUtil.show(s);
    }

    @Override
    public void onSuccess(List<Void> list) {
        activity.modified = true;
        activity.post.setHas_userlike(0);
        // Parsed with 0 as the fallback and clamped at zero, e.g. 3 becomes 2, while 0 stays 0
        // instead of going to -1.
        int likeNum = Math.max(StringUtils.toInt(activity.post.getUserlike_num(), 0) - 1, 0);
        activity.post.setUserlike_num(likeNum);
        activity.likeIcon.setImageResource(R.drawable.unlike);
        if (activity.post.getUserlike_num() != null) {
            activity.userLikeNumText.setText(likeNum + "");
        }
    }

}
