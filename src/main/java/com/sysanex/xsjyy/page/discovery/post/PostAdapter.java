/*
 * Feeds a list of Post items to a recycler view, building one PostListItemOwner per row from the
 * item_common_post layout. It also lets rows send like and unlike requests through LikeRepository,
 * and it keeps the owning PostListFragment so rows can reach that fragment's fields.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.content.Context;
import android.view.LayoutInflater;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.like.LikeRepository;
import com.sysanex.xsjyy.data.post.Post;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import java.util.List;

class PostAdapter extends BaseRcvAdapter<Post> {

    /**
     * Rows read the fragment through this field to get the list type, the shared audio player, the
     * fragment manager and the caller for request-code launches.
     */
    final PostListFragment fragment;

    PostAdapter(PostListFragment fragment, Context context, List datas) {
        super(context, datas);
        this.fragment = fragment;
    }

    @Override
    protected BaseHolder<Post> getHolder(int viewType) {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against the recycler view.
        return new PostListItemOwner(this, LayoutInflater.from(mContext).inflate(R.layout.item_common_post, null));
    }

    /**
     * The row has already changed its icon and count before this call, so success needs no work
     * and failure only shows the error message.
     */
    final void addLike(String postId) {
        LikeRepository.getInstance().add(postId, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {

            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                ToastUtil.show(errorMessage);
            }
        });
    }

    /**
     * Same as addLike: the row has already updated itself, and failure only shows the message.
     */
    final void removeLike(String postId) {
        LikeRepository.getInstance().delete(postId, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {

            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                ToastUtil.show(errorMessage);
            }
        });
    }
}
