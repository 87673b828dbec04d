/*
 * Shows a user profile screen, either the signed-in user's own or another user's, chosen from the
 * intent extras and the cached account id. onCreate inflates the layout, gets the
 * PersonalCenterViewModel, registers observers on its live data, and only then calls initView,
 * which reads the extras and sets up the picture and gift lists. Each onResume starts fresh loads,
 * and their results arrive through the observers to fill the cover pager, the first post's
 * pictures, the gift row and the follow button. A successful follow or unfollow sets
 * followChanged, so that a back press returns RESULT_OK to a caller that used launchForResult.
 */
package com.sysanex.xsjyy.page.me.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.banner.Banner;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.databinding.PersonalCenterBinding;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.discovery.post.PostListActivity;
import com.sysanex.xsjyy.page.discovery.post.PostPublishActivity;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.me.SelfInfoEditActivity;
import com.sysanex.xsjyy.page.me.bill.GiftsReceivedWallActivity;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.page.common.ImgPreviewAc;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.RoundRectImageView;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.decoration.DividerItemDecoration;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends NetworkAwareActivity {
    /**
     * Generated binding for activity_personal_center. It is assigned in onCreate before any
     * listener or observer touches it.
     */
    PersonalCenterBinding binding;

    private PersonalCenterViewModel viewModel;

    /**
     * Id of the profile owner from the "uid" extra. It may be null when the own center is opened
     * without an id.
     */
    private String uid;
    /**
     * Mirrors the follow button label. The click handler reads it to decide between follow and
     * unfollow.
     */
    private boolean isFollowing;
    /**
     * Set after any follow or unfollow success and never cleared, so one change is enough to
     * report RESULT_OK on back.
     */
    private boolean followChanged;

    private int gender;
    /**
     * True for the signed-in user's own profile. It picks the load endpoints in onResume and
     * decides which header views are shown.
     */
    private boolean isMineCenter;

    private BaseRcvAdapter<String> picAdapter;
    /**
     * Backing list owned by picAdapter and also handed to the image preview, so it is changed in
     * place with clear/addAll and never reassigned.
     */
    private List<String> picList = new ArrayList<>();

    private BaseRcvAdapter<Gift> giftAdapter;
    /**
     * Backing list owned by giftAdapter, changed in place for the same reason as picList.
     */
    private List<Gift> giftList = new ArrayList<>();

    /**
     * Needs viewModel to exist already, which is why onCreate calls it last.
     */
    private void initView() {
        if (getIntent() != null) {
            // A missing extra defaults to true, so a bare intent opens the own center.
            isMineCenter = getIntent().getBooleanExtra("isMineCenter", true);
            uid = getIntent().getStringExtra("uid");
            if (isMineCenter) {
                // Fills the bound userInfo from the cache so the layout has values before the
                // network load in onResume finishes.
                viewModel.refreshFromCache();
            }
        }
        // A non-empty uid overrides the extra: launch(ctx, false, ownAccountId) still ends up as
        // the own center because the id matches the cached account.
        if (!TextUtils.isEmpty(uid)) {
            isMineCenter = TextUtils.equals(UserInfoCache.getInstance().getAccount(), uid);
        }

        binding.backButton.setOnClickListener(v -> onBackPressed());

        binding.locationText.setOnClickListener(v -> PostPublishActivity.start(getActivity(), 7011));

        binding.avatarImage.setOnClickListener(v -> SelfInfoEditActivity.startFromActivity(this));

        picAdapter = new BaseRcvAdapter<String>(this, picList) {
            @Override
            protected BaseHolder<String> getHolder(int viewType) {
                return new BaseHolder<String>(LayoutInflater.from(mContext).inflate(R.layout.item_personal_dongtai, null)) {
                    private FrameLayout itemContainer;
                    private RoundRectImageView itemPic;

                    @Override
                    protected View onCreateView() {
                        itemContainer = mView.findViewById(R.id.item_container);
                        itemPic = mView.findViewById(R.id.item_pic);

                        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Square-ish cells, a third of the width left after 30dp of spacing. For
                        // example, a 1080px screen at density 3 gives (1080 - 90) / 3 = 330px.
                        lp.height = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 30)) / 3;
                        itemContainer.setLayoutParams(lp);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, String data) {
                        ImageLoader.load(mContext, "" + data, itemPic, R.color.color_grey_bg, R.color.color_grey_bg);
                        mView.setOnClickListener(v -> {
                            // Opens the preview over the whole picture list, starting at the
                            // tapped index.
                            ImgPreviewAc.start(PersonalCenterActivity.this.getActivity(), picList, position);
                        });
                    }
                };
            }
        };
        // Three columns, matching the one-third cell height set in onCreateView.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        binding.tagsRecycler.setLayoutManager(layoutManager);
        binding.tagsRecycler.addItemDecoration(new DividerItemDecoration(this, 3, RecyclerView.VERTICAL, R.color.white));
        binding.tagsRecycler.setAdapter(picAdapter);

        giftAdapter = new BaseRcvAdapter<Gift>(this, giftList) {
            @Override
            protected BaseHolder<Gift> getHolder(int viewType) {
                return new BaseHolder<Gift>(LayoutInflater.from(mContext).inflate(R.layout.item_personal_dongtai, null)) {
                    private FrameLayout itemContainer;
                    private RoundRectImageView itemPic;

                    @Override
                    protected View onCreateView() {
                        itemContainer = mView.findViewById(R.id.item_container);
                        itemPic = mView.findViewById(R.id.item_pic);

                        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Gift cells are a fixed 60dp square, unlike the screen-relative picture
                        // cells.
                        lp.width = lp.height = DensityUtils.dp2px(mContext, 60);
                        itemContainer.setLayoutParams(lp);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Gift data) {
                        ImageLoader.load(mContext, data.getPic_url(), itemPic, R.drawable.default_gift, R.drawable.default_gift);
                        // Any gift opens the full gift wall for the same profile, using
                        // isMineCenter and uid as they are at click time.
                        mView.setOnClickListener(v -> GiftsReceivedWallActivity.start(mContext, isMineCenter, uid));
                    }
                };
            }
        };
        LinearLayoutManager giftLayoutManager = new LinearLayoutManager(this);
        giftLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.giftRecycler.setLayoutManager(giftLayoutManager);
        binding.giftRecycler.addItemDecoration(new SpaceItemDecoration(this, 44, 0));
        binding.giftRecycler.setAdapter(giftAdapter);

        // The label only changes when a success event arrives. After a failed request the button
        // keeps its state and the error reaches the message observer as a toast.
        binding.followText.setOnClickListener(v -> {
            if (isFollowing) {
                viewModel.unfollow(uid);
            } else {
                viewModel.follow(uid);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Lets the caller refresh when the follow state changed here
        if (followChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Order matters: the view model must exist before it is bound, observed and used by initView.
     * initView runs before onResume, so isMineCenter is settled before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_personal_center);

        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);

        viewModel = ViewModelProviders.of(this).get(PersonalCenterViewModel.class);
        // Lets layout expressions read the view model, including its shared userInfo object.
        binding.setViewModel(viewModel);

        binding.levelLayout.setOnClickListener(v -> GiftsReceivedWallActivity.start(this, isMineCenter, uid));

        // Observers are tied to this activity's lifecycle. Every user-info result redraws the
        // header, cover pager and follow state from scratch.
        viewModel.getUserInfoData().observe(getActivity(), new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo info) {
                bindChatRoomEntry(info);

                binding.genderView.setBirth(info.getBirth());
                binding.genderView.setGender(UserInfo.isMale(info));
                binding.charmLevelView.setLevel(info.getCharm_level());
                binding.propertyLevelView.setLevel(info.getWealth_level());
                binding.nameTagText.setVisibility(TextUtils.isEmpty(info.getConstellation()) ? View.GONE : View.VISIBLE);
                binding.nicknameText.setOnClickListener(v -> {
                    // Copies the text held by idView, not the nickname, even though the listener
                    // is on the nickname.
                    ClipboardUtil.clipboardCopyText(getBaseContext(), binding.idView.getData());
                    ToastUtil.show("已复制");
                });

                List<Banner> covers = new ArrayList<>();
                String coverUrl = info.getCover_url();
                if (!TextUtils.isEmpty(coverUrl)) {
                    // cover_url holds a JSON array of image urls
                    TypeBuilder typeBuilder = TypeBuilder.newInstance(List.class);
                    typeBuilder.addTypeParam(String.class);
                    List<String> list = JsonUtils.fromJson(coverUrl, typeBuilder.build());
                    if (list != null && list.size() > 0) {
                        for (String cur : list) {
                            if ("null".equals(cur)) {
                                continue;
                            }
                            Banner c = new Banner("", cur, null);
                            covers.add(c);
                        }
                        if (covers.size() > 0) {
                            binding.viewPager.setVisibility(View.VISIBLE);
                            binding.viewPager.updateData(covers);
                        } else {
                            binding.viewPager.setVisibility(View.GONE);
                        }
                    } else {
                        binding.viewPager.setVisibility(View.GONE);
                    }
                } else {
                    binding.viewPager.setVisibility(View.GONE);
                }

                // Own center: shows the location and avatar shortcuts and hides infoLayout.
                // Another user's center: shows infoLayout and makes fansText open a one-to-one
                // chat.
                if (isMineCenter) {
                    binding.infoLayout.setVisibility(View.GONE);
                    binding.locationText.setVisibility(View.VISIBLE);
                    binding.avatarImage.setVisibility(View.VISIBLE);
                } else {
                    binding.infoLayout.setVisibility(View.VISIBLE);
                    binding.locationText.setVisibility(View.GONE);
                    binding.avatarImage.setVisibility(View.GONE);
                    binding.fansText.setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(uid)) {
                            NimUIKit.startP2PSession(getActivity(), uid);
                        }
                    });
                }

                // Follow state applies only to other users. An is_follow value of 1 means the
                // signed-in user already follows them.
                if (!isMineCenter) {
                    setFollowing(info.getIs_follow() == 1);
                }

                gender = info.getGender();

                // Passes the uid only for another user's list. The male flag comes from this info,
                // captured in the lambda.
                binding.headerLayout.setOnClickListener(v -> PostListActivity.start(PersonalCenterActivity.this,
                        isMineCenter,
                        info.getGender() == HttpConstant.GENDER_MALE,
                        isMineCenter ? null : uid)
                );
            }
        });

        viewModel.getMessageLiveData().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtil.show(s);
            }
        });

        viewModel.getPostsData().observe(getActivity(), new Observer<List<Post>>() {
            @Override
            public void onChanged(List<Post> posts) {
                // A null result is ignored. Otherwise only the first post's pic_url, a JSON array
                // of urls, fills the grid, and any later posts add nothing.
                if (posts != null) {
                    picList.clear();
                    if (posts.size() >= 1) {
                        Post post = posts.get(0);
                        String picListStr = post.getPic_url();
                        if (!TextUtils.isEmpty(picListStr)) {
                            TypeBuilder typeBuilder = TypeBuilder.newInstance(List.class);
                            typeBuilder.addTypeParam(String.class);
                            List<String> list = JsonUtils.fromJson(picListStr, typeBuilder.build());
                            if (list != null && list.size() > 0) {
                                picList.addAll(list);
                            }
                        }
                    }
                    // Called even when the list stays empty, so pictures from an earlier load
                    // disappear.
                    picAdapter.notifyDataSetChanged();

                    // Shows how many posts this page returned. onResume requests pages of size 3.
                    binding.ageText.setText(String.valueOf(posts.size()));
                }
            }
        });

        viewModel.getGiftsData().observe(getActivity(), new Observer<List<Gift>>() {
            @Override
            public void onChanged(List<Gift> gifts) {
                // A null list leaves the gifts shown earlier in place. Otherwise the row is
                // replaced in full.
                if (gifts != null) {
                    giftList.clear();
                    giftList.addAll(gifts);
                    giftAdapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.getFollowSuccess().observe(getActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                setFollowing(true);
                followChanged = true;
            }
        });

        viewModel.getUnfollowSuccess().observe(getActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                setFollowing(false);
                followChanged = true;
            }
        });

        initView();
    }

    /**
     * Reloads on every resume, so returning from the edit, publish or gift-wall screens brings
     * fresh data. The own center uses account endpoints with no id, and other users use uid. Posts
     * are always page 1, size 3.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isMineCenter) {
            viewModel.loadUserInfo();
            viewModel.loadPosts(1, 3);
            viewModel.loadGiftWall();
        } else {
            viewModel.loadTargetUserInfo(uid);
            viewModel.loadTargetPosts(uid, 1, 3);
            viewModel.loadTargetGiftWall(uid);
        }
    }

    /**
     * The extras written here are read back in initView under the same keys.
     */
    public static void launch(Context context, boolean isMineCenter, String uid) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("isMineCenter", isMineCenter);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK only if a follow change happened and the user then left with a
     * back press.
     */
    public static void launchForResult(Activity activity, boolean isMineCenter, String uid, int requestCode) {
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        intent.putExtra("isMineCenter", isMineCenter);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchFromFragment(Fragment fragment, boolean isMineCenter, String uid) {
        Intent intent = new Intent(fragment.getContext(), PersonalCenterActivity.class);
        intent.putExtra("isMineCenter", isMineCenter);
        intent.putExtra("uid", uid);
        fragment.startActivity(intent);
    }

    /**
     * Keeps the flag and the button text in step. Every follow state change goes through here.
     */
    private void setFollowing(boolean isFollowed) {
        isFollowing = isFollowed;
        if (isFollowing) {
            binding.followText.setText("+取消关注");
        } else {
            binding.followText.setText("+关注");
        }
    }

    // Shows the chat room entry when another user is currently in a room
    private void bindChatRoomEntry(UserInfo userInfo) {
        // Rechecks against the cached account, so an own profile never shows the room entry even
        // if isMineCenter was false.
        boolean isMine = isMineCenter || StringUtils.isEqual(uid, UserInfoCache.getInstance().getAccount());
        if (!isMine) {
            String enterRoomJsonStr = userInfo.getEnter_room();
            if (!TextUtils.isEmpty(enterRoomJsonStr)) {
                // enter_room is a JSON object. The entry is shown only when it parses and carries
                // a non-empty roomid; every other path falls through to hiding it.
                UserInfo.EnterRoomBean bean = JsonUtils.fromJson(enterRoomJsonStr, UserInfo.EnterRoomBean.class);
                if (bean != null) {
                    String roomId = bean.getRoomid();
                    if (!TextUtils.isEmpty(roomId)) {
                        binding.giftContainer.setVisibility(View.VISIBLE);
                        // Tapping hands the room id to the ChatRoomManager singleton, which
                        // fetches the room info.
                        binding.giftContainer.setOnClickListener(v -> ChatRoomManager.getInstance().fetchRoomInfo(roomId));
                        return;
                    }
                }
            }
        }
        binding.giftContainer.setVisibility(View.GONE);
    }
}
