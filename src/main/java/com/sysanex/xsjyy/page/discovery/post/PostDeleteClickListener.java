/*
 * Deletes a post when clicked. It asks PostRepository to delete the post by id, and on success
 * removes that post from the owning fragment's posts list and tells the adapter which position
 * went away. On failure it shows the server message as a toast. The fragment tagged "del_post" is
 * popped as soon as the request is sent, without waiting for the result.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.view.View;

import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.post.PostRepository;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

class PostDeleteClickListener implements View.OnClickListener {

    final Post post;
    final PostListItemOwner viewHolder;

    PostDeleteClickListener(PostListItemOwner viewHolder, Post post) {
        this.viewHolder = viewHolder;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        PostRepository.getInstance().delete(post.getId(), new ListCallback<Void>() {
            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(List<Void> list) {
                // indexOf relies on Post equality, so if the post has already left the list (for
                // example after a refresh), index is -1 and nothing is removed or notified.
                int index = viewHolder.adapter.fragment.posts.indexOf(PostDeleteClickListener.this.post);
                if (index < 0) {
                    return;
                }
                viewHolder.adapter.fragment.posts.remove(index);
                // The removal must come before notifyItemRemoved so the adapter's item count
                // already matches the list when it reacts.
                viewHolder.adapter.notifyItemRemoved(index);
            }
        });
        // This runs in onClick itself, not in a callback, so the "del_post" fragment closes
        // whether the delete later succeeds or fails.
        FragmentUtils.popFragment(viewHolder.adapter.fragment.fragmentManager, "del_post");
    }
}
