/*
 * Shows a paged, pull-to-refresh list of posts whose source is picked by a list type passed in the
 * arguments. Refresh and load-more both ask PostListViewModel for the page held in the page field.
 * The matching live data observer then replaces or appends to the shared posts list, advances the
 * page, and turns load-more on or off. The fragment also owns the one audio player all rows share
 * and the fragment manager rows use for dialogs. It swaps in an edited post returned from screens
 * launched with request code 7009.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.page.BaseLazyFragment;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;
import com.galbevo.scaffold.view.rcv.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends BaseLazyFragment {
    AnimationDrawable voiceAnim;
    /**
     * Set in onCreate from the tag argument. Values 1 to 5 select loadUserPosts,
     * loadTargetUserPosts, loadPostList, loadSelectedPosts or loadFollowPosts; any other value
     * loads nothing.
     */
    int listType;
    /**
     * @see PostAdapter
     */
    BaseRcvAdapter<Post> adapter;
    AudioPlayer audioPlayer;
    /**
     * @see PostAdapter
     */
    List<Post> posts = new ArrayList<>();
    FragmentManager fragmentManager;
    private PostListViewModel viewModel;
    private XRecyclerView recyclerView;
    /**
     * The next page to request. It is reset to 1 on refresh and advanced by one each time a list
     * arrives, so page == 1 when a result comes in marks that result as a refresh.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Only list type 2 uses this.
     */
    private String userId = "";


    public static PostListFragment newInstance(int flag, String userId) {
        PostListFragment listFragment = new PostListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", flag);
        bundle.putString("uid", userId);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_list;
    }

    @Override
    protected void initViews(View view) {
        viewModel = ViewModelProviders.of(this).get(PostListViewModel.class);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpaceItemDecoration decoration = new DividerItemDecoration(getActivity(), 8, 1, R.color.color_grey_bg);
        // Counts one header row ahead of the posts when placing dividers.
        decoration.setHeaderCount(1);
        recyclerView.addItemDecoration(decoration);

        // One player serves the whole list, and each row tap stops it before setting a new source,
        // so only one clip plays at a time.
        audioPlayer = new AudioPlayer(hostActivity, null, null);
        adapter = new PostAdapter(this, getActivity(), posts);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at 1 makes the observer clear the old items instead of appending to
                // them.
                page = 1;
                switch (listType) {
                    case 1:
                        viewModel.loadUserPosts(page, pageSize);
                        break;
                    case 2:
                        viewModel.loadTargetUserPosts(userId, page, pageSize);
                        break;
                    case 3:
                        viewModel.loadPostList(page, pageSize, null);
                        break;
                    case 4:
                        viewModel.loadSelectedPosts(page, pageSize);
                        break;
                    case 5:
                        viewModel.loadFollowPosts(page, pageSize);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                // Requests the page left by the last result, which the observer has already
                // advanced.
                switch (listType) {
                    case 1:
                        viewModel.loadUserPosts(page, pageSize);
                        break;
                    case 2:
                        viewModel.loadTargetUserPosts(userId, page, pageSize);
                        break;
                    case 3:
                        viewModel.loadPostList(page, pageSize, null);
                        break;
                    case 4:
                        viewModel.loadSelectedPosts(page, pageSize);
                        break;
                    case 5:
                        viewModel.loadFollowPosts(page, pageSize);
                        break;
                    default:
                        break;
                }
            }
        });

        // Observes all five list streams; whichever one delivers data is handled the same way.
        int[] types = new int[]{1, 2, 3, 4, 5};
        for (int type : types) {
            observeList(type);
        }

        // Ends both loading states after showing the message, so the list does not stay in a
        // loading state.
        viewModel.getMessageLiveData().observe(getSelf(), message -> {
            ToastUtil.show(message);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        });
    }

    @Override
    protected void loadData() {
        recyclerView.refresh();
    }

    public void refreshList() {
        // Calls the listener directly, which reloads page 1 of the current list type.
        recyclerView.getLoadingListener().onRefresh();
    }

    private void observeList(int type) {
        viewModel.getListLiveData(type).observe(getSelf(), data -> {
            if (type == 1 || type == 2 || type == 3 ||
                    type == 4 || type == 5) {
                BaseListBean<Post> listBean = (BaseListBean<Post>) data;
                List<Post> postList = listBean.getList();
                if (postList == null) {
                    postList = new ArrayList<>();
                }
                // For example, page 3 of 3 turns load-more off, while page 2 of 3 keeps it on.
                if (listBean.getPageInfo().getCurrentPage() >= listBean.getPageInfo().getTotalPage()) {
                    recyclerView.setNoMore(true);
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setNoMore(false);
                    recyclerView.setLoadingMoreEnabled(true);
                }

                // Must be read before page++ below. A page-1 result replaces the list and scrolls
                // to the top; later pages are appended.
                boolean isRefresh = page == 1;
                if (isRefresh) {
                    posts.clear();
                }
                posts.addAll(postList);
                adapter.notifyDataSetChanged();

                if (isRefresh) {
                    recyclerView.refreshComplete();
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.loadMoreComplete();
                }

                // The page advances only when data arrives, so a request that yields no list
                // reloads the same page on the next load-more.
                page++;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 7009) {
            Post post = (Post) data.getSerializableExtra("post");
            if (post == null) {
                return;
            }
            // indexOf matches by Post.equals, so the returned copy replaces the old item in place.
            // A post that is no longer in the list is ignored.
            int index = posts.indexOf(post);
            if (index != -1) {
                posts.set(index, post);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("tag");
            userId = getArguments().getString("uid");
        }

        // Types 1 and 2 use this fragment's own manager; other types use the parent fragment's
        // manager, so they need a parent. Rows show the delete dialog through this manager.
        if ((listType != 2) && (listType != 1)) {
            fragmentManager = getParentFragment().getFragmentManager();
        } else {
            fragmentManager = getFragmentManager();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Stops playback and any row animation when the page pauses. The reference is then
        // cleared, so the same animation is not stopped a second time.
        audioPlayer.stop();
        if (voiceAnim != null) {
            voiceAnim.stop();
            voiceAnim = null;
        }
    }
}
