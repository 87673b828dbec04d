/*
 * Screen for composing a post from text, image slots and one press-and-hold voice clip, then
 * publishing it. Each picked image is uploaded at once and its URL is stored in the image list
 * view, while the voice clip stays a local file until publish. With a clip, publish only uploads
 * it, and the upload-result observer then builds the post from the returned URL and publishes it;
 * without a clip the post is built and published directly. The publish-result observer removes the
 * progress dialog, sets the result and finishes. Recording state comes from touches on the record
 * panel, the isRecording flag and the recorder callbacks.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.databinding.PostEditBinding;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.base.ResourceResp;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.main.AudioPlayCallbackAdapter;
import com.sysanex.xsjyy.page.main.AudioRecordCallbackAdapter;
import com.sysanex.xsjyy.view.common.ReportUploadImgList;
import com.galbevo.scaffold.common.AudioUtils;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.page.common.PermissionAc;
import com.galbevo.scaffold.page.common.chooseimg.ChooseImgAc;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.dialog.ProgressDialog;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostPublishActivity extends NetworkAwareActivity {

    // 语音条铺满宽度对应的录音秒数
    private static final int RECORD_MAX_LEN = 60;
    // 语音最小长度
    private static final int VOICE_MINIMUM_WIDTH = 100;
    /**
     * True while the record panel is held down. Publish and image picking are ignored while it is
     * set, and onRecordStarted cancels the recorder when it is already false.
     */
    boolean isRecording;
    private PostPublishViewModel viewModel;
    private PostEditBinding binding;
    /**
     * Image slot that the pending pick fills once its upload returns.
     */
    private int imgPosition;
    private boolean hasAudioPermission;
    /**
     * Absolute path of the recorded clip, or empty when there is none; publish decides between its
     * two paths by whether this file exists.
     */
    private String audioPath = "";
    private AudioRecorder audioRecorder;
    private AudioPlayer audioPlayer;
    private LoadingDotsHandler dotsHandler;
    private AnimationDrawable playAnimation;
    /**
     * Animates the recording hint by cycling ".", ".." and "..." every 400 ms. Each message
     * re-posts itself, so the cycle runs until removeCallbacksAndMessages(null) is called; the
     * activity is held weakly and re-posting stops once it has been collected.
     */
    private static class LoadingDotsHandler extends Handler {
        private String[] dots = {".", "..", "..."};

        private int dotIndex;
        private WeakReference<Activity> activityRef;

        public LoadingDotsHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity != null && activity instanceof PostPublishActivity) {
                // Wraps the index after the third string, giving 0, 1, 2, 0, and so on.
                if (dotIndex > 2) {
                    dotIndex = 0;
                }
                ((PostPublishActivity) activity).binding.tvRecordHintText.setText(dots[dotIndex]);
                dotIndex += 1;
                sendMessageDelayed(obtainMessage(), 400L);
            }
        }
    }

    private boolean isAnonymous;

    /**
     * Must run after binding and viewModel are set in onCreate, because every listener and
     * observer here dereferences them.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Request code 7004 also arrives in onActivityResult, where a grant sets
        // hasAudioPermission and any other result closes the screen.
        hasAudioPermission = PermissionAc.check(getActivity(),
                7004,
                new String[]{Manifest.permission.RECORD_AUDIO},
                "为了正常使用录音功能，请授予以下权限");
        // Created before initAudio because the recorder callbacks post to it.
        dotsHandler = new LoadingDotsHandler(this);

        initAudio();

        binding.titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.ivVoiceDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the clip file and empties audioPath, so publish no longer takes the
                // upload path.
                clearAudio();
                stopPlayback();
                binding.voiceLayout.setVisibility(View.GONE);
            }
        });

        binding.etContent.setScrollerView(binding.scrollView);

        binding.voicePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio(audioPath);
            }
        });

        // Seeded from the checkbox's initial state, then kept in step by the listener.
        isAnonymous = binding.isToPlaceCheckBox.isChecked();
        binding.isToPlaceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAnonymous = b;
            }
        });

        binding.titleLayout.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        binding.reportUploadImg.setUploadImgClickListener(new ReportUploadImgList.UploadImgClickListener() {
            @Override
            public void onUploadImg(int position) {
                if (isRecording) {
                    return;
                }
                imgPosition = position;
                // Request code 7003; the chosen file's path comes back in onActivityResult, where
                // it is uploaded into slot imgPosition.
                ChooseImgAc.imgChooser.start(getActivity(), 7003, null);
            }
        });
        binding.recordPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!hasAudioPermission) {
                    ToastUtil.show("请先获取录音权限！");
                    // The touch is consumed without recording until permission is known.
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isRecording = true;
                        // Starting is deferred 200 ms through PostPublishRunnable; if the finger
                        // lifts in between, isRecording is already false when onRecordStarted
                        // runs, and the start is cancelled there.
                        v.postDelayed(new PostPublishRunnable(PostPublishActivity.this), 200L);
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Only a release or cancel that ends an active press completes the
                        // recording. false keeps the clip.
                        if (isRecording) {
                            finishRecord(false);
                        }
                        isRecording = false;
                        break;
                    }
                }
                return true;
            }
        });
        viewModel.getMessageLiveData().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtil.show(s);
            }
        });
        // Second half of publishing when there is a clip: runs after the voice upload and reads
        // the text and images again at that moment, so edits made during the upload are included.
        viewModel.getUploadResult().observe(getActivity(), new Observer<ResourceResp>() {
            @Override
            public void onChanged(ResourceResp resourceResp) {
                Post post = new Post();
                post.setContent(binding.etContent.getText().trim());

                List<String> imgList = binding.reportUploadImg.getImgList();
                // Joins the non-null URLs with commas and cuts the trailing comma, e.g. [a, null,
                // b] gives "a,b"; if every slot is null no pic_url is set.
                if (imgList != null && imgList.size() > 0) {
                    String content = "";
                    for (String imgUrl : imgList) {
                        if (imgUrl != null) {
                            content += (imgUrl + ",");
                        }
                    }
                    if (!TextUtils.isEmpty(content)) {
                        post.setPic_url(content.substring(0, content.lastIndexOf(",")));
                    }
                }

                // The duration is read from the uploaded URL, not the local file, and the audio
                // field becomes a JSON array holding one entry with that URL and duration.
                int duration = AudioUtils.getDuration(String.valueOf(resourceResp.getUrl()));
                List<Post.AudioUrlBean> audioUrlBeanList = new ArrayList<>();
                Post.AudioUrlBean urlBean = new Post.AudioUrlBean();
                urlBean.setUrl(resourceResp.getUrl());
                urlBean.setDuration(duration);
                audioUrlBeanList.add(urlBean);
                String audioUrl = JsonUtils.toJson(audioUrlBeanList);

                post.setAudio_url(audioUrl);
                viewModel.publishPost(post, isAnonymous);
            }
        });
        // The progress dialog that publish added under "publish_post" is removed here. The
        // observed boolean chooses the result code, RESULT_OK for true and RESULT_CANCELED for
        // false, and the launching intent is handed back as the result data.
        viewModel.getPublishResult().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAnonymous) {
                ToastUtil.show("发布成功");
                FragmentUtils.popFragment(getSupportFragmentManager(), "publish_post");
                setResult(isAnonymous ? RESULT_OK : RESULT_CANCELED,  getIntent());
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7004: {
                    hasAudioPermission = true;
                    break;
                }
                case 7003: {
                    // The chosen image's local path arrives in the "data" extra. Its upload URL is
                    // written to the slot remembered in imgPosition, so a second pick started
                    // before this upload returns would redirect it.
                    String imgUrl = data.getStringExtra("data");
                    CommonRepository.getInstance()
                            .uploadResource(HttpConstant.RESOURCE_TYPE_IMAGE, new File(imgUrl), new ObjectCallback<ResourceResp>() {
                                @Override
                                public void onSuccess(ResourceResp resourceResp) {
                                    binding.reportUploadImg.setImageAt(imgPosition, resourceResp.getUrl());
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    ToastUtil.show(message);
                                }
                            });
                    break;
                }
            }
        } else {
            switch (requestCode) {
                case 7004: {
                    // Refusing the record permission closes the whole screen.
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post);
        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(PostPublishViewModel.class);
        binding.setViewModel(viewModel);

        // 设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        initView();
    }

    @Override
    protected void onDestroy() {
        // Passing true discards any recording in progress. Then the clip file is deleted and
        // pending dot messages are dropped, so no delayed message outlives the screen.
        finishRecord(true);
        clearAudio();
        release();
        dotsHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops any playing clip when the screen leaves the foreground.
        stopPlayback();
        super.onPause();
    }

    /**
     * Validates the input, shows the progress dialog and then takes the upload path or the direct
     * path.
     */
    private void publish() {
        if (isRecording) {
            return;
        }

        String content = binding.etContent.getText().trim();

        boolean noImg = true;
        List<String> imgList = binding.reportUploadImg.getImgList();
        // noImg becomes false as soon as any slot holds a URL.
        for (String imgUrl : imgList) {
            if (imgUrl != null) {
                noImg = false;
            }
        }
        // At least one of text, a clip path or an image is required.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioPath) && noImg == true) {
            ToastUtil.show("请输入动态内容、图片或音频！");
            return;
        }

        if (!TextUtils.isEmpty(content)) {
            // Only non-empty text is checked for forbidden words; a post with only an image or a
            // clip skips the check.
            if (!ForbiddenWordChecker.getInstance().isValid(content)) {
                ToastUtil.show(R.string.forbidden_invalid_hint);
                return;
            }
        }
        // The tag "publish_post" is what the publish-result observer pops when publishing
        // succeeds.
        FragmentUtils.addFragment(ProgressDialog.newInstance(true, "发布动态中..."),
                getSupportFragmentManager(), "publish_post");
        File audioFile = new File(audioPath);
        // An existing clip diverts to the upload path; the post itself is then built in the
        // upload-result observer.
        if (audioFile.exists()) {
            viewModel.uploadVoice(audioFile);
        } else {
            Post post = new Post();
            post.setContent(content);

            if (imgList != null && imgList.size() > 0) {
                String imgContent = "";
                for (String imgUrl : imgList) {
                    if (imgUrl != null) {
                        imgContent += (imgUrl + ",");
                    }
                }
                if (!TextUtils.isEmpty(imgContent)) {
                    post.setPic_url(imgContent.substring(0, imgContent.lastIndexOf(",")));
                }
            }

            viewModel.publishPost(post, isAnonymous);
        }
    }

    private void initAudio() {
        AudioRecordCallbackAdapter recordCallback = new AudioRecordCallbackAdapter() {
            @Override
            protected void onRecordStarted() {
                // The finger lifted before the recorder actually started, so the recording is
                // cancelled instead of being shown.
                if (!isRecording) {
                    // 释放状态，结束录音
                    onRecordCancel();
                } else {
                    binding.recordHintPanel.setVisibility(View.VISIBLE);
                    dotsHandler.sendMessage(dotsHandler.obtainMessage());
                }
            }

            @Override
            protected void onRecordStopped() {
                // Drops any clip and stops the hint animation; also called from onRecordSuccess
                // when a clip is too short.
                clearAudio();
                binding.recordHintPanel.setVisibility(View.GONE);
                dotsHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onRecordReachedMaxTime(int i) {
                // false keeps the clip at the time limit, so it still arrives through
                // onRecordSuccess.
                audioRecorder.completeRecord(false);
            }

            @Override
            public void onRecordSuccess(File file, long l, RecordType recordType) {
                // Set before the length check so that onRecordStopped, through clearAudio, can
                // delete a clip that is too short.
                audioPath = file.getAbsolutePath();
                // 判断此录音时长是否有效
                if (l < 1000) {
                    ToastUtil.show("录音时长太短！");
                    onRecordStopped();
                } else {
                    // Milliseconds are floored to whole seconds, e.g. 2500 ms shows as 2”.
                    int duration = (int) (l / 1000);

                    String text = duration + "”";
                    binding.tvVoiceLength.setText(text);
                    // Width grows linearly up to RECORD_MAX_LEN seconds across the screen width
                    // minus 60 dp, multiplied before dividing. E.g. 30 s on a 1080 px screen where
                    // 60 dp is 180 px gives 30 × 900 / 60 = 450 px; the next line raises anything
                    // narrower than VOICE_MINIMUM_WIDTH dp to that width.
                    int d = Math.min(duration, RECORD_MAX_LEN) * (DensityUtils.getScreenWidth(PostPublishActivity.this) - DensityUtils.dp2px(PostPublishActivity.this, 60f)) / RECORD_MAX_LEN;
                    int width = Math.max(d, DensityUtils.dp2px(PostPublishActivity.this, VOICE_MINIMUM_WIDTH));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    binding.voicePanel.setLayoutParams(params);
                    binding.voiceLayout.setVisibility(View.VISIBLE);
                    binding.recordHintPanel.setVisibility(View.GONE);
                    dotsHandler.removeCallbacksAndMessages(null);
                }
            }
        };

        // Records AAC and passes 120 as the time limit argument; reaching it leads to
        // onRecordReachedMaxTime.
        audioRecorder = new AudioRecorder(getActivity(), RecordType.AAC, 120, recordCallback);
        audioPlayer = new AudioPlayer(getActivity(), null, null);
        audioPlayer.setOnPlayListener(new AudioPlayCallbackAdapter() {
            @Override
            protected void onPlayStarted() {
                if (playAnimation != null) {
                    playAnimation.stop();
                    playAnimation = null;
                }
                // The voice icon's background has to be an AnimationDrawable for this cast to
                // work.
                playAnimation = (AnimationDrawable) binding.ivPostVoice.getBackground();
                playAnimation.start();
            }

            @Override
            protected void onPlayStopped() {
                if (playAnimation != null) {
                    // Resets to the first frame so the icon rests on its idle image.
                    playAnimation.selectDrawable(0);
                    playAnimation.stop();
                    playAnimation = null;
                }
            }
        });
    }

    /**
     * Deletes any earlier clip before recording, so at most one clip exists at a time.
     */
    final void startRecord() {
        clearAudio();
        audioRecorder.startRecord();
    }

    private void release() {
    }

    private void stopPlayback() {
        audioPlayer.stop();
    }

    private void clearAudio() {
        // Returns at once when there is no clip; otherwise deletes the file if present and empties
        // audioPath.
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        File file = new File(audioPath);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        audioPath = "";
    }

    private void playAudio(String path) {
        audioPlayer.setDataSource(path);
        audioPlayer.start(AudioManager.STREAM_MUSIC);
    }

    /**
     * Opens the composer for a result, which the publish-result observer sets.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), PostPublishActivity.class),
                requestCode);
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PostPublishActivity.class),
                requestCode);
    }

    /**
     * true discards the recording and false keeps it; isRecording is cleared either way.
     */
    private void finishRecord(boolean isCancel) {
        audioRecorder.completeRecord(isCancel);
        isRecording = false;
    }

}
