/*
 * Shows a post as a shareable card, renders that card to an image and shares it through WeChat.
 * onCreate wires the buttons and registers a response listener on the WxApiManager singleton,
 * which onDestroy clears. It then starts the QR code render in the background and fills the card
 * from the intent's "post". shareImage captures contentLayout once, saves it to the gallery off
 * the main thread and caches the resulting URI, so later taps reuse the same image. A successful
 * WeChat response reports the share, then returns the post with an incremented share count and
 * RESULT_OK.
 */
package com.sysanex.xsjyy.page.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.post.PostRepository;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.thirdparty.share.ShareManager;
import com.sysanex.xsjyy.view.common.PostImgList;
import com.sysanex.xsjyy.view.share.ShareBottomLayout;
import com.sysanex.xsjyy.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.page.qrcode.QrCodeGenerator;
import com.galbevo.scaffold.util.DateUtil;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.common.storage.StorageUtil;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.tools.image.BitmapUtil;
import com.galbevo.scaffold.util.dialog.ProgressDialogHelper;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ImgTxtLayout;
import com.galbevo.scaffold.view.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;

/**
 * 帖子分享界面
 */
public class PostShareAc extends NetworkAwareActivity {

    private ConstraintLayout rootLayout;
    private LinearLayout contentLayout;
    private ShareBottomLayout bottomLayout;
    private ImgTxtLayout wxShareButton;
    private ImgTxtLayout wxCircleShareButton;

    /**
     * Set only after a successful gallery save. While it is non-null, shareImage skips rendering
     * and shareBitmap holds the saved image.
     */
    private String shareImageUrl;
    private Bitmap shareBitmap;

    private CircleImageView avatarView;
    private ImageView genderIcon;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private PostImgList imageList;
    private LinearLayout audioLayout;
    private TextView audioLengthView;
    /**
     * Read from the "tag" extra, defaulting to 2 when the extra is missing.
     */
    private int shareTag;

    /**
     * Filled in bindPostData from the intent. The WeChat listener and onShareSuccess read it
     * later.
     */
    private Post post;

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the closing transition, matching the start
        // methods, which also suppress the opening one.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_share_ac);
        StatusBarUtil.setColor(getHostActivity(), Color.TRANSPARENT);
        rootLayout = findViewById(R.id.post_share_root);
        contentLayout = findViewById(R.id.post_share_content_layout);
        bottomLayout = findViewById(R.id.post_share_bottom_layout);
        wxShareButton = findViewById(R.id.post_share_wx);
        wxCircleShareButton = findViewById(R.id.post_share_wx_circle);
        // Tapping anywhere on the root that a child does not consume closes the share sheet.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wxShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(new ShareAction() {
                    @Override
                    public void perform() {
                        // The last argument is false here and true for the circle button, which is
                        // the only difference between the two share paths.
                        ShareManager.getInstance().shareImage(shareBitmap, shareImageUrl, false);
                    }
                });
            }
        });
        wxCircleShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(new ShareAction() {
                    @Override
                    public void perform() {
                        ShareManager.getInstance().shareImage(shareBitmap, shareImageUrl, true);
                    }
                });
            }
        });
        // The listener is held by a singleton, which is why onDestroy sets it back to null so the
        // singleton stops referencing this activity.
        WxApiManager.getInstance().setRespListener(new WxApiManager.WxRespListener() {
            @Override
            public void onResp(BaseResp resp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // 上报帖子分享
                        PostRepository.getInstance().postsShareReport(post.getId(), new ListCallback<Void>() {
                            @Override
                            public void onFailed(int code, String message) {
                                onShareSuccess();
                            }

                            @Override
                            public void onSuccess(List<Void> list) {
                                onShareSuccess();
                            }
                        });
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtil.show(R.string.share_cancel);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ToastUtil.show(R.string.share_deny);
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        ToastUtil.show(R.string.share_unsupported);
                        break;
                    default:
                        ToastUtil.show(R.string.share_unknown);
                        break;
                }
            }
        });
        showQrcode();
        bindPostData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WxApiManager.getInstance().setRespListener(null);
    }

    /**
     * An empty string resource skips the QR code entirely. The bitmap is built off the main thread
     * at 52dp converted to pixels, and a null result leaves the bottom layout unchanged.
     */
    private void showQrcode() {
        String url = getString(R.string.qrcode_share_content);
        if (!TextUtils.isEmpty(url)) {
            new AsyncTask<String, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... strings) {
                    return QrCodeGenerator.createQrBitmap(strings[0], DensityUtils.dp2px(getHostActivity(), 52), Color.BLACK);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        bottomLayout.setQrcode(bitmap);
                    }
                }
            }.execute(url);
        }
    }

    /**
     * Reads shareTag and post from the intent, looks up the card views, and fills them from the
     * post's author, time, text, images and first audio clip.
     */
    private void bindPostData() {
        if (getIntent() != null) {
            shareTag = getIntent().getIntExtra("tag", 2);
            post = (Post) getIntent().getSerializableExtra("post");
        }
        avatarView = findViewById(R.id.avatar);
        genderIcon = findViewById(R.id.iv_gender);
        nameView = findViewById(R.id.tv_name);
        timeView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_content);
        imageList = findViewById(R.id.img_list);
        audioLayout = findViewById(R.id.audio_panle);
        audioLengthView = findViewById(R.id.tv_audio_length);
        ImageLoader.load(this, post.getUser_info().getAvatar(), avatarView, R.drawable.default_avatar, R.drawable.default_avatar);
        Integer gender = post.getUser_info().getGender();
        // A null gender, or any value other than GENDER_MALE, shows the female icon.
        genderIcon.setImageResource(gender != null && gender == HttpConstant.GENDER_MALE ? R.drawable.male : R.drawable.female);
        nameView.setText(post.getUser_info().getNick());
        timeView.setText(DateUtil.format("yyyy-MM-dd HH:mm:ss", post.getPublish_time()));
        String content = post.getContent();
        // Carriage returns become newlines so the text view breaks lines there. Visibility is
        // decided from the raw content, so a null or empty post hides the text view.
        contentView.setText(StringUtils.safeString(content).replace("\r", "\n"));
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        // pic_url holds a JSON array of image URL strings. An empty field, a null parse result or
        // an empty list hides the image strip.
        if (shareTag == 2 || shareTag == 1) {
            if (TextUtils.isEmpty(post.getPic_url())) {
                imageList.setVisibility(View.GONE);
            } else {
                String imgListUrl = post.getPic_url();
                TypeBuilder builder = TypeBuilder.of(List.class);
                builder.addTypeArgument(String.class);
                List<String> imgList = JsonUtils.fromJson(imgListUrl, builder.build());
                if (imgList == null || imgList.size() <= 0){
                    imageList.setVisibility(View.GONE);
                } else {
                    imageList.setImgList(imgList);
                    imageList.setVisibility(View.VISIBLE);
                }
            }
        } else {
                if (TextUtils.isEmpty(post.getPic_url())) {
                    imageList.setVisibility(View.GONE);
                } else {
                    String imgListUrl = post.getPic_url();
                    TypeBuilder builder = TypeBuilder.of(List.class);
                    builder.addTypeArgument(String.class);
                    List<String> imgList = JsonUtils.fromJson(imgListUrl, builder.build());
                    if (imgList == null || imgList.size() <= 0){
                        imageList.setVisibility(View.GONE);
                    } else {
                        imageList.setImgList(imgList);
                        imageList.setVisibility(View.VISIBLE);
                    }
                }
        }

        // Only the first audio entry is used. With no entries, audioUrl stays null and length
        // stays 0.
        String audioUrl = null;
        int length = 0;
        String audioUrlJson = post.getAudio_url();
        TypeBuilder builder = TypeBuilder.of(List.class);
        builder.addTypeArgument(Post.AudioUrlBean.class);
        List<Post.AudioUrlBean> beans = JsonUtils.fromJson(audioUrlJson, builder.build());
        if (beans != null && beans.size() > 0) {
            audioUrl = beans.get(0).getUrl();
            length = beans.get(0).getDuration();
        }
        // The audio panel is shown only when the first entry has a non-null url.
        audioLayout.setVisibility(audioUrl != null ? View.VISIBLE : View.GONE);
        // This runs whenever the raw audio field is non-null, even if parsing produced no entries.
        // In that case length is 0 and the panel gets the minimum width.
        if(post.getAudio_url() != null){
            audioLengthView.setText(length + "”");
            int screenWidth = DensityUtils.getScreenWidth(this);
            int paddingDP = 48;
            // Width is length/60 of the screen width minus 48dp. Example at density 3 on a 1080px
            // screen: 1080 − 144 = 936px, so a 30-second clip gives 468px, while 5 seconds gives
            // 78px and is raised to the 100dp (300px) minimum. There is no upper cap, so 90
            // seconds gives 1404px.
            int playLength = (int) ((double) (screenWidth - DensityUtils.dp2px(this, paddingDP)) * length / 60d);
            playLength = Math.max(playLength, DensityUtils.dp2px(this, 100));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) audioLayout.getLayoutParams();
            lp.width = playLength;
        }
    }

    /**
     * Reached only from the WeChat OK path. It writes the updated post back into the launching
     * intent so the caller can refresh its share count from the result.
     */
    private void onShareSuccess() {
        ToastUtil.show(R.string.share_success);
        Intent it = getIntent();
        if (post != null) {
            // A missing or unparsable share count falls back to 0, so the result is at least 1.
            int shareNum = StringUtils.safeInteger(post.getShare_num(), 0);
            post.setShare_num(shareNum + 1);
            it.putExtra("post", post);
        }
        setResult(RESULT_OK, it);
        finish();
    }

    public static void start(Fragment fragment, int tag, Post post, int req) {
        Intent intent = new Intent(fragment.getContext(), PostShareAc.class);
        intent.putExtra("tag", tag);
        intent.putExtra("post", post);
        fragment.startActivityForResult(intent, req);
        Activity activity = fragment.getActivity();
        // The transition override is skipped when the fragment has no activity or is detached.
        if (activity != null && !fragment.isDetached()) {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void start(Activity activity, int tag, Post post, int req) {
        Intent intent = new Intent(activity, PostShareAc.class);
        intent.putExtra("tag", tag);
        intent.putExtra("post", post);
        activity.startActivityForResult(intent, req);
        // Suppresses the opening animation, to match finish, which suppresses the closing one.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * On the first call it renders and saves the card, then runs the action. Later calls run the
     * action immediately with the cached image. If the save fails, shareImageUrl stays null, so
     * the next tap tries again.
     */
    private void shareImage(ShareAction action) {
        if (shareImageUrl != null) {
            if (action != null) {
                action.perform();
            }
            return;
        }
        // The view is drawn to a bitmap here on the main thread, before the background task,
        // because view drawing belongs to the UI thread.
        shareBitmap = BitmapUtil.viewToBitmap(contentLayout);
        // Fills transparent areas with white so the shared image has an opaque background.
        shareBitmap = BitmapUtil.withBackground(Color.WHITE, shareBitmap);
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // The file name is the current millisecond timestamp plus ".png", so each save
                // gets a new name.
                String name = String.format("%s.png", System.currentTimeMillis());
                try {
                    Uri uri = StorageUtil.saveImageToGallery(getHostActivity(), name, shareBitmap);
                    if (uri != null) {
                        return uri.toString();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog shown here is dismissed in onPostExecute whether or not the
                // save succeeded.
                ProgressDialogHelper.showProgress("分享中...", getSupportFragmentManager());
            }

            @Override
            protected void onPostExecute(String url) {
                super.onPostExecute(url);
                ProgressDialogHelper.dismissProgress(getSupportFragmentManager());
                if (url != null) {
                    shareImageUrl = url;
                    if (action != null) {
                        action.perform();
                    }
                } else {
                    ToastUtil.show(R.string.share_fail);
                }
            }
        }.execute();
    }
}
