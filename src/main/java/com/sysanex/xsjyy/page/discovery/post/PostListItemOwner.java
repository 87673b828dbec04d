/*
 * Binds one Post to a list row: author avatar, gender, name and time, the text, a JSON list of
 * image URLs, an optional voice clip, and the comment, like and share counts. It reaches back
 * through its PostAdapter to the owning PostListFragment. From there it gets the list type, the
 * shared audio player and the fragment manager, and it uses the fragment as the caller for screens
 * opened with request code 7009. A like tap changes the Post in place, sends the request through
 * the adapter and rebinds the row, so the next refreshView reads the new state.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.page.common.PostShareAc;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.view.common.PostImgList;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.util.DateUtil;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

class PostListItemOwner extends BaseHolder<Post> {

    private CircleImageView avatarView;
    private ImageView genderView;
    private TextView nameView;
    private TextView timeView;
    private ImageView deleteView;
    private TextView contentView;
    private PostImgList imgList;
    private LinearLayout audioPanel;
    private TextView audioLengthView;
    private LinearLayout commentPanel;
    private TextView commentNumView;
    private LinearLayout likePanel;
    private ImageView likeIcon;
    private TextView likeNumView;
    private LinearLayout forwardPanel;
    private TextView forwardNumView;

    private ImageView quickMsgView;

    ImageView voiceAnimView;

    final PostAdapter adapter;

    PostListItemOwner(PostAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    protected View onCreateView() {
        avatarView = mView.findViewById(R.id.avatar);
        genderView = mView.findViewById(R.id.iv_gender);
        nameView = mView.findViewById(R.id.tv_name);
        timeView = mView.findViewById(R.id.tv_time);
        deleteView = mView.findViewById(R.id.iv_del_post);
        contentView = mView.findViewById(R.id.tv_content);
        imgList = mView.findViewById(R.id.img_list);
        audioPanel = mView.findViewById(R.id.audio_panle);
        audioLengthView = mView.findViewById(R.id.tv_audio_length);
        commentPanel = mView.findViewById(R.id.commont_panel);
        commentNumView = mView.findViewById(R.id.tv_commont_num);
        likePanel = mView.findViewById(R.id.userlike_panel);
        likeIcon = mView.findViewById(R.id.iv_is_like);
        likeNumView = mView.findViewById(R.id.tv_userlike_num);
        forwardPanel = mView.findViewById(R.id.forward_panel);
        forwardNumView = mView.findViewById(R.id.tv_forward_num);
        voiceAnimView = mView.findViewById(R.id.iv_voice_anim);
        quickMsgView = mView.findViewById(R.id.iv_quick_msg_post);

        // Returns the view passed to the constructor after caching its children for refreshView.
        return mView;
    }

    @Override
    protected void refreshView(int position, Post post) {
        ImageLoader.load(mContext, post.getUser_info().getAvatar(), avatarView,
                R.drawable.default_avatar, R.drawable.default_avatar);
        // Compares the cached account with the author's uid. The result decides where the avatar
        // leads and which of the delete and quick message icons is shown.
        final boolean isMine = TextUtils.equals(UserInfoCache.getInstance().getAccount(),
                post.getUser_info().getUid());
        // For the user's own post, the uid is passed as null.
        avatarView.setOnClickListener(v -> PersonalCenterActivity.launch(mContext, isMine,
                isMine ? null : post.getUser_info().getUid()));

        Integer gender = post.getUser_info().getGender();
        // A null or non-male gender shows the female icon.
        genderView.setImageResource(gender != null && gender == HttpConstant.GENDER_MALE ? R.drawable.male : R.drawable.female);
        nameView.setText(post.getUser_info().getNick());
        timeView.setText(DateUtil.format("yyyy-MM-dd HH:mm:ss", post.getPublish_time()));
        deleteView.setVisibility(isMine ? View.VISIBLE : View.GONE);
        quickMsgView.setVisibility(isMine ? View.GONE : View.VISIBLE);

        quickMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the topmost screen's fragment manager; when there is none, the tap does
                // nothing.
                FragmentManager fragmentManager = AppManager.getInstance().getTopFragmentManager();
                if (fragmentManager != null) {
                    FragmentUtils.addFragmentWithAnimation(PostQuickMsgFrag.newInstance(post),
                            fragmentManager, false);
                }
            }
        });

        deleteView.setOnClickListener(v -> {
            BaseDialog dialog = BaseDialog.newInstance(adapter.fragment.getString(R.string.delete_post_hint),
                    adapter.fragment.getString(R.string.base_dialog_cancel),
                    adapter.fragment.getString(R.string.delete));
            // The dialog is shown through the fragmentManager chosen in PostListFragment.onCreate,
            // under the tag del_post.
            dialog.setOnCancelListener(new DeletePostClickListener(PostListItemOwner.this));
            dialog.setOnConfirmListener(new PostDeleteClickListener(PostListItemOwner.this, post));
            FragmentUtils.addFragment(dialog, adapter.fragment.fragmentManager, "del_post");
        });

        String content = post.getContent();
        // Carriage returns become line breaks. Visibility is judged on the raw content, so null or
        // empty text hides the view.
        contentView.setText(StringUtils.nullToEmpty(content).replace("\r", "\n"));
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        // pic_url holds a JSON array of strings. A missing value, or a null or empty parse result,
        // hides the image list.
        if (adapter.fragment.listType == 2 || adapter.fragment.listType == 1) {
            if (TextUtils.isEmpty(post.getPic_url())) {
                imgList.setVisibility(View.GONE);
            } else {
                String string = post.getPic_url();
                TypeBuilder typeBuilder = TypeBuilder.of(List.class);
                typeBuilder.addArgument(String.class);
                List<String> imgUlrList = JsonUtils.fromJson(string, typeBuilder.build());
                if ((imgUlrList != null) && (imgUlrList.size() > 0)) {
                    imgList.setImgList(imgUlrList);
                    imgList.setVisibility(View.VISIBLE);
                } else {
                    imgList.setVisibility(View.GONE);
                }
            }
        } else {
            if (TextUtils.isEmpty(post.getPic_url())) {
                imgList.setVisibility(View.GONE);
            } else {
                String string = post.getPic_url();
                TypeBuilder typeBuilder = TypeBuilder.of(List.class);
                typeBuilder.addArgument(String.class);
                List<String> imgUlrList = JsonUtils.fromJson(string, typeBuilder.build());
                if ((imgUlrList != null) && (imgUlrList.size() > 0)) {
                    imgList.setImgList(imgUlrList);
                    imgList.setVisibility(View.VISIBLE);
                } else {
                    imgList.setVisibility(View.GONE);
                }
            }
        }

        String audioPath = null;
        int audioDuration = 0;
        TypeBuilder audioTypeBuilder = TypeBuilder.of(List.class);
        audioTypeBuilder.addArgument(Post.AudioUrlBean.class);
        // audio_url is a JSON array of clips; only the first clip's url and duration are used.
        List<Post.AudioUrlBean> audioList = JsonUtils.fromJson(post.getAudio_url(),
                audioTypeBuilder.build());
        if ((audioList != null) && (audioList.size() > 0)) {
            audioPath = audioList.get(0).getUrl();
            audioDuration = audioList.get(0).getDuration();
        }

        final String finalAudioPath = audioPath;

        // Stops any clip already playing, then points the shared player at this row's clip with a
        // listener built from this holder.
        audioPanel.setOnClickListener(v -> {
            adapter.fragment.audioPlayer.stop();
            adapter.fragment.audioPlayer.setOnPlayListener(new PostListAnimation(PostListItemOwner.this));
            adapter.fragment.audioPlayer.setDataSource(finalAudioPath);
            adapter.fragment.audioPlayer.start(AudioManager.STREAM_MUSIC);
        });

        // The panel is shown only when a clip URL was parsed.
        audioPanel.setVisibility(audioPath != null ? View.VISIBLE : View.GONE);
        if (post.getAudio_url() != null) {
            audioLengthView.setText(audioDuration + "”");
            // Width grows with duration as a share of 60 seconds of the screen width less 48dp,
            // and never drops below 100dp. For example, with 936px available, 30 s gives 468px; 10
            // s gives 156px, which is raised to 100dp (300px at density 3).
            int maxScreenAudioWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 48.0F);
            int currentAudioWidth = (int) ((double) maxScreenAudioWidth * audioDuration / 60d);
            int audioWidth = Math.max(currentAudioWidth, DensityUtils.dp2px(mContext, 100.0F));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioPanel.getLayoutParams();
            layoutParams.width = audioWidth;
        }

        // Forwards the tap to the row click, which opens the post detail.
        commentPanel.setOnClickListener(view -> {
            mView.performClick();
        });

        // Null counts show as 0.
        commentNumView.setText(post.getComment_num() == null ? "0"
                : post.getComment_num() + "");
        likeNumView.setText(post.getUserlike_num() == null ? "0"
                : post.getUserlike_num() + "");
        forwardNumView.setText(post.getShare_num() == null ? "0"
                : post.getShare_num() + "");

        // Captured at bind time; the click below flips it only by changing the Post and rebinding
        // the row.
        final boolean isLike = post.getHas_userlike() == 1;
        likeIcon.setImageResource(isLike ? R.drawable.like
                : R.drawable.unlike);

        // Updates the Post first, so the rebind shows the new icon and count at once, and then
        // sends the request. A null count is left null.
        likePanel.setOnClickListener(v -> {
            if (isLike) {
                post.setHas_userlike(0);
                if (post.getUserlike_num() != null) {
                    post.setUserlike_num(post.getUserlike_num() - 1);
                }
                adapter.removeLike(post.getId());
            } else {
                post.setHas_userlike(1);
                if (post.getUserlike_num() != null) {
                    post.setUserlike_num(post.getUserlike_num() + 1);
                }
                adapter.addLike(post.getId());
            }
            // Rebinds this row, which recomputes isLike from the updated Post.
            adapter.fragment.adapter.notifyItemChanged(getAdapterPosition());
        });

        // Both launches use request code 7009, which PostListFragment.onActivityResult handles by
        // putting the returned post back into the list.
        forwardPanel.setOnClickListener(view -> PostShareAc.start(adapter.fragment.getSelf(),
                adapter.fragment.listType, post, 7009));
        mView.setOnClickListener(v -> PostDetailActivity.startFromFragment(adapter.fragment, post.getId(),
                7009));
    }
}
