/*
 * Shows one post as a header view above a paged comment list, with a bottom input for publishing
 * new comments. The post id comes from the intent. Observers are then registered on the view model
 * for three result kinds: 0 for post detail, 1 for a comment page and 2 for a publish result.
 * Refresh reloads the detail and comment page 1, and load-more requests the current page counter,
 * which each comment result advances. A share result or a published comment sets the modified
 * flag, so going back hands the updated post to the caller as RESULT_OK.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.comment.Comment;
import com.sysanex.xsjyy.data.like.LikeRepository;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.util.InputValidator;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.common.PostShareAc;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.view.common.PostImgList;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.DateUtil;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.XRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends NetworkAwareActivity {
    /**
     * Stopped and cleared in onPause, so a paused screen keeps no running voice animation.
     */
    AnimationDrawable voiceAnim;
    ImageView voiceAnimIcon;
    private TitleLayout titleLayout;
    private EditText commentInput;
    private TextView publishButton;
    private XRecyclerView recyclerView;
    private BaseRcvAdapter<Comment> adapter;

    private String postId;
    /**
     * Stays null until the first detail result arrives; the share result and the back result both
     * check for that before using it.
     */
    Post post; // 保存对象
    /**
     * Set by publishComment and by a share result; when true, onBackPressed returns RESULT_OK with
     * the post.
     */
    boolean modified; // 判断是否被修改

    private PostDetailViewModel viewModel;

    /**
     * This list instance is handed to the adapter, and comment results refill it in place, so
     * replacing the reference would detach it from the adapter.
     */
    private List<Comment> comments = new ArrayList<>();  //评论

    private CircleImageView avatar; //头像
    private ImageView genderIcon;
    private TextView nameText;
    private TextView timeText;
    private TextView contentText;
    private PostImgList imageList;
    private LinearLayout audioPanel;
    private TextView audioLengthText;
    private TextView commentNumText;
    private LinearLayout userLikePanel;
    ImageView likeIcon;
    TextView userLikeNumText;
    private LinearLayout forwardPanel;
    private TextView forwardNumText;


    private View headView;

    /**
     * The next comment page to request. Refresh resets it to 1 and each comment result adds one,
     * so load-more after the first result asks for page 2.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Built with no source or listener; each tap on the audio panel sets the source before
     * starting.
     */
    private AudioPlayer audioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        initView();
    }
    @Override
public void onPause() {
    super.onPause();
    // Stops playback when the screen leaves the foreground, along with the icon animation below.
    audioPlayer.stop();
    if (voiceAnim != null) {
        voiceAnim.stop();
        voiceAnim = null;
    }
        }
    private void initView() {

        // Both start helpers put "post_id"; without that extra, postId stays null and is still
        // passed to every load.
        if (getIntent() != null) { postId = getIntent().getStringExtra("post_id"); }
        audioPlayer = new AudioPlayer(self(), null, null);
        viewModel = ViewModelProviders.of(this).get(PostDetailViewModel.class);
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setBackClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.recycler_view);

        publishButton = findViewById(R.id.tv_publish_comment);
        commentInput = findViewById(R.id.et_publish_comment);
        // Handles both the soft keyboard's send action and a hardware Enter key.
        commentInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean keyboardEvent;
            // Soft keyboard actions arrive without a KeyEvent, so only IME_ACTION_SEND counts
            // there.
            if (event == null) {
                keyboardEvent = actionId == EditorInfo.IME_ACTION_SEND;
            } else {
                // Only the key-up of Enter counts, so one press publishes once rather than on both
                // down and up.
                keyboardEvent = (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_UP ==
                        event.getAction());
            }
            if (keyboardEvent) publishComment();
            // Returning true consumes the event only when a publish was attempted.
            return keyboardEvent;
        });
        publishButton.setOnClickListener(view -> publishComment());

        // A one-column grid lays the comments out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        initAdapter();

        recyclerView.setAdapter(adapter);

        if (headView == null) {
            // Inflated with no parent and added once as the list header, holding the post itself
            // above the comments.
            headView = LayoutInflater.from(this).inflate(R.layout.layout_post_detail_head, null);
            bindHeadView(headView);
            recyclerView.addHeaderView(headView);
        }

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh starts the comment paging over at page 1 and also reloads the post
                // detail.
                page = 1;
                viewModel.loadDetail(postId);
                viewModel.loadComments(postId, page, pageSize);
            }

            @Override
            public void onLoadMore() {
                // Uses the counter already advanced by the previous comment result.
                viewModel.loadComments(postId, page, pageSize);
            }
        });
        recyclerView.refresh();
        // Each call registers the observer for one result kind: 0 detail, 1 comment page, 2
        // publish result.
        loadData(0);
        loadData(1);
        loadData(2);

        // 请求结束后恢复列表和发表按钮的状态
        viewModel.getMessageLiveData().observe(self(), state -> {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            publishButton.setEnabled(true);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled share, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Matches the request code passed to PostShareAc from the forward panel.
            case 7010:
                Post p = (Post) data.getSerializableExtra("post");
                if (p != null && post != null) {
                    post.setShare_num(p.getShare_num());
                    modified = true;
                    // A share count that cannot be parsed shows as 0.
                    forwardNumText.setText(String.valueOf(StringUtils.toInt(post.getShare_num(), 0)));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            // The original intent is returned, so the caller still sees "post_id" next to the
            // updated post.
            Intent intent = getIntent();
            if (post != null) {
                intent.putExtra("post", post);
            }
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }


    private void initAdapter() {
        adapter = new BaseRcvAdapter<Comment>(this, comments) {
            @Override
            protected BaseHolder<Comment> getHolder(int viewType) {
                // One holder per row: the views are looked up in onCreateView and filled in
                // refreshView.
                return new BaseHolder<Comment>(LayoutInflater.from(mContext).inflate(R.layout.item_post_comment, null)) {
                    private CircleImageView avatarView;
                    private TextView nameView;
                    private TextView timeView;
                    private TextView contentView;

                    @Override
                    protected void refreshView(int position, final Comment m) {

                        ImageLoader.load(mContext, m.getUser_info().getAvatar(), avatarView, R.drawable.default_avatar, R.drawable.default_avatar);
                        // A comment counts as the user's own when its author accid equals the
                        // cached account; the user's own profile is then opened without a uid.
                        final boolean isMine = TextUtils.equals(UserInfoCache.getInstance().getAccount(), m.getUser_info().getAccid()); //账号
                        avatarView.setOnClickListener(v -> PersonalCenterActivity.launch(mContext, isMine, isMine ? null : m.getUser_info().getUid()));
                        nameView.setText(m.getUser_info().getNick());
                        // publish_time is read as seconds and multiplied into milliseconds, so
                        // "90" becomes 90000; an unparsable value falls back to 0.
                        long seconds = 0;
                        try {
                            seconds = Long.parseLong(m.getPublish_time());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        timeView.setText(TimeUtil.getTimeShowString(seconds * 1000, true));
                        contentView.setText(m.getContent());
                    }

                    @Override
                    protected View onCreateView() {
                        avatarView = mView.findViewById(R.id.avatar);//评论者
                        nameView = mView.findViewById(R.id.tv_name);//评价者的名字
                        timeView = mView.findViewById(R.id.tv_time);//评价时间
                        contentView = mView.findViewById(R.id.tv_content);//评论内容

                        return mView;
                    }
                };
            }
        };
    }

    private void bindHeadView(View view) {
        voiceAnimIcon = view.findViewById(R.id.iv_voice_anim);
        avatar = view.findViewById(R.id.avatar); //发帖人
        genderIcon = view.findViewById(R.id.iv_gender);
        nameText = view.findViewById(R.id.tv_name);
        timeText = view.findViewById(R.id.tv_time);
        contentText = view.findViewById(R.id.tv_content);
        imageList = view.findViewById(R.id.img_list);

        audioPanel = view.findViewById(R.id.audio_panle);
        forwardPanel = view.findViewById(R.id.forward_panel);
        audioLengthText = view.findViewById(R.id.tv_audio_length);
        commentNumText = view.findViewById(R.id.tv_commont_num);
        userLikePanel = view.findViewById(R.id.userlike_panel);
        likeIcon = view.findViewById(R.id.iv_is_like);
        userLikeNumText = view.findViewById(R.id.tv_userlike_num);
        forwardNumText = view.findViewById(R.id.tv_forward_num);
    }


    /**
     * The request code comes back to the fragment's onActivityResult, where the modified post may
     * arrive in the "post" extra.
     */
    public static void startFromFragment(Fragment fragment, String postId, int requestCode) {
        Intent i = new Intent(fragment.getActivity(), PostDetailActivity.class);
        i.putExtra("post_id", postId);
        fragment.startActivityForResult(i, requestCode);
    }

    /**
     * Thin pass-through to the like repository; the callback handles the outcome.
     */
    private void deleteLike(String postId, ListCallback<Void> callback) {
        LikeRepository.getInstance().delete(postId, callback);
    }

    /**
     * Same as startFromFragment, but the result goes to the given activity.
     */
    public static void startFromActivity(Activity aty, String postId, int requestCode) {
        Intent intent = new Intent(aty, PostDetailActivity.class);
        intent.putExtra("post_id", postId);
        aty.startActivityForResult(intent, requestCode);
    }

    private void loadData(int type) {
        if (type == 0) {
            viewModel.getStateLiveData(type).observe(self(), state -> {
                // Result kind 0 carries a Post, which is stored for the share and back flows.
                post = (Post) state;

                ImageLoader.load(this, post.getUser_info().getAvatar(), avatar,R.drawable.default_avatar, R.drawable.default_avatar); // 发贴人
                final boolean isMine = TextUtils.equals(UserInfoCache.getInstance().getAccount(), post.getUser_info().getAccid());
                // Same own-or-other rule as for comment authors, applied to the post's author.
                avatar.setOnClickListener(v -> PersonalCenterActivity.launch(this, isMine, isMine ? null : post.getUser_info().getUid()));
                Integer gender = post.getUser_info().getGender();
                // A missing gender or any value other than GENDER_MALE shows the female icon.
                genderIcon.setImageResource(gender != null && gender == HttpConstant.GENDER_MALE ? R.drawable.male : R.drawable.female);
                nameText.setText(post.getUser_info().getNick());
                timeText.setText(DateUtil.format("yyyy-MM-dd HH:mm:ss", post.getPublish_time()));
                String content = post.getContent();
                // Carriage returns become newlines, and the text view is hidden when the content
                // is null or empty.
                contentText.setText(StringUtils.nullToEmpty(content).replace("\r", "\n"));
                contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

                // 图片列表 内容下面然后跟着个人得静态语音
                if (!TextUtils.isEmpty(post.getPic_url())) {
                    String json = post.getPic_url();
                    TypeBuilder picTypeBuilder = TypeBuilder.of(List.class);
                    picTypeBuilder.addTypeArgument(String.class);
                    List<String> list = JsonUtils.fromJson(json, picTypeBuilder.build());
                    if (list != null && list.size() > 0) {
                        imageList.setImgList(list);
                        imageList.setVisibility(View.VISIBLE);
                    } else {
                        imageList.setVisibility(View.GONE);
                    }
                } else {
                    imageList.setVisibility(View.GONE);
                }

                String audioUrl = null;
                int duration = 0;
                String audio = post.getAudio_url();
                TypeBuilder audioTypeBuilder = TypeBuilder.of(List.class);
                audioTypeBuilder.addTypeArgument(Post.AudioUrlBean.class);
                // Only the first entry of the audio JSON array is used, for both its URL and its
                // duration.
                List<Post.AudioUrlBean> audioUrlList = JsonUtils.fromJson(audio, audioTypeBuilder.build());
                if (audioUrlList != null && audioUrlList.size() > 0) {
                    audioUrl = audioUrlList.get(0).getUrl();
                    duration = audioUrlList.get(0).getDuration();
                }

                // Captured for the click lambda; it stays null when there is no audio, in which
                // case the panel is hidden.
                final String playPath = audioUrl;
                audioPanel.setOnClickListener(v -> {
                    // Stopping first lets a repeated tap restart playback from the beginning
                    // instead of overlapping it.
                    audioPlayer.stop();
                    audioPlayer.setDataSource(playPath);
                    audioPlayer.setOnPlayListener(new PostDetailAnimation(this));  //语音播放时候得动态效果
                    audioPlayer.start(AudioManager.STREAM_MUSIC);
                });
                audioPanel.setVisibility(audioUrl != null ? View.VISIBLE : View.GONE);
                if(post.getAudio_url() != null){
                    audioLengthText.setText(duration + "”");
                    // Width grows linearly with duration, reaching screen width minus 48dp at 60.
                    // For example, on a 1080px screen at 3x density: (1080 - 144) * 30 / 60 =
                    // 468px, above the 300px (100dp) minimum; at duration 10 it would be 156px,
                    // raised to 300px.
                    int width = (int) ((double) (DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 48.0F)) * duration / 60.0);
                    width = Math.max(width, DensityUtils.dpToPx(this, 100.0F)); // 大小限制一下待定
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioPanel.getLayoutParams();
                    layoutParams.width = width;
                }

                // Null counts are shown as "0" instead of "null".
                commentNumText.setText(post.getComment_num() == null ? "0" : post.getComment_num() + "");

                userLikeNumText.setText(post.getUserlike_num() == null ? "0" : post.getUserlike_num() + "");

                forwardNumText.setText(post.getShare_num() == null ? "0" : post.getShare_num() + "");

                boolean isLike = post.getHas_userlike() == 1;
                likeIcon.setImageResource(isLike ? R.drawable.like : R.drawable.unlike); // 有没有点赞得判断
                userLikePanel.setOnClickListener(v -> {
                    // The like state is read from the post at click time, not from the isLike
                    // value captured when the view was bound.
                    boolean likeState = post.getHas_userlike() == 1;
                    if (likeState) {
                        deleteLike(post.getId(), new UnlikeCallback(this));
                    } else {
                        addLike(post.getId(), new LikeCallback(this));
                    }
                });

                // Passes this method's type, always 0 here, and request code 7010, which
                // onActivityResult handles.
                forwardPanel.setOnClickListener(v -> PostShareAc.start(this, type, post, 7010));
            });
        } else if (type == 1) {
            viewModel.getStateLiveData(type).observe(self(), state -> {
                // Result kind 1 is a page of comments; a null list is treated as empty.
                BaseListBean<Comment> bean = (BaseListBean<Comment>) state;
                List<Comment> list = bean.getList();
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Once the current page reaches the total page count, load-more is turned off;
                // otherwise it is turned back on.
                if (bean.getPageInfo().getCurrentPage() >= bean.getPageInfo().getTotalPage()) {
                    recyclerView.setNoMore(true);
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setNoMore(false);
                    recyclerView.setLoadingMoreEnabled(true);
                }
                // Page 1 means a refresh, so earlier comments are cleared before the new ones are
                // appended.
                if (page == 1) {
                    comments.clear();
                }
                comments.addAll(list);
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // Advances the counter only after a result arrives, so a failed request repeats
                // the same page on the next load-more.
                page++;
            });
        } else if (type == 2) {
            viewModel.getStateLiveData(type).observe(self(), state -> {
                // After a successful publish, calls the refresh listener directly, reloading the
                // detail and the first comment page so the new comment shows.
                ToastUtil.show("发表成功");
                recyclerView.getLoadingListener().onRefresh();
                publishButton.setEnabled(true);
            });
        }
    }

    private void publishComment() {
        String comment = commentInput.getText().toString().trim();
        // TextUtils.isDigitsOnly also returns true for an empty string, so both blank input and
        // digit-only input show the hint.
        boolean isHint = TextUtils.isDigitsOnly(comment);
        if (isHint) {
            ToastUtil.show(getResources().getString(R.string.post_publish_comment_hint));
            return;
        }
        // Text rejected by the forbidden word checker is not sent, and the input is kept as typed.
        if (!ForbiddenWordChecker.getInstance().isValid(comment)) {
            ToastUtil.showRes(R.string.forbidden_invalid_hint);
            return;
        }
        Comment co = new Comment();
        co.setContent(comment);
        viewModel.publishComment(postId, co);
        InputValidator.setKeyboardVisible(this, commentInput, false);
        commentInput.setText("");
        // The button stays disabled until a publish result or a message result re-enables it,
        // which blocks double submits.
        publishButton.setEnabled(false);
        modified = true;
    }

    /**
     * Thin pass-through to the like repository, the counterpart of deleteLike.
     */
    private void addLike(String postId, ListCallback<Void> callback) {
        LikeRepository.getInstance().add(postId, callback);
    }
}
