/*
 * Applies a successful like to the post detail activity by marking it modified, flagging the post
 * as liked, raising the like count by one and switching to the liked icon; a failure only shows
 * the message as a toast.
 */
package com.sysanex.xsjyy.page.discovery.post;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

class LikeCallback implements ListCallback<Void> {

    final PostDetailActivity activity;

    LikeCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(int i, String s) {
        ToastUtil.show(s);
    }

    @Override
    public void onSuccess(List<Void> list) {
        activity.modified = true;
        activity.post.setHas_userlike(1);
        // The stored count is parsed with 0 as the fallback and then incremented, e.g. 4 becomes
        // 5.
        int likeNum = StringUtils.toInt(activity.post.getUserlike_num(), 0) + 1;
        activity.post.setUserlike_num(likeNum);
        activity.likeIcon.setImageResource(R.drawable.like);
        if (activity.post.getUserlike_num() != null) {
            activity.userLikeNumText.setText(likeNum + "");
        }
    }

}
