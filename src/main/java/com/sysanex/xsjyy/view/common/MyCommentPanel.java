/*
 * A summary card for a Post with up to three parts: a picture, a text line and an audio bar.
 * setData decodes pic_url and audio_url as JSON arrays of strings and AudioUrlBean and shows only
 * the first entry of each. A part is hidden when its array is missing or empty. The image-and-text
 * row is hidden only when there is neither picture nor text, and a picture without text gets a
 * fixed placeholder label. The audio bar widens with duration, down to a floor of 100dp.
 */
package com.sysanex.xsjyy.view.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.post.Post;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.util.TextFormatter;
import com.galbevo.scaffold.device.DensityUtils;

import java.util.List;

public class MyCommentPanel extends FrameLayout {
	public MyCommentPanel(@NonNull Context context) {
		super(context);
		initViews();
	}

	public MyCommentPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MyCommentPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public MyCommentPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private ImageView picView;
	private TextView contentView;
	private LinearLayout audioPanel;
	private TextView audioLengthView;
	private View imgTextLayout;
	private MaterialCardView contentCard;
	private void initViews() {
		// The layout is inflated without a parent and then added, so its root's own layout
		// attributes are not applied. FrameLayout default params are used instead.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_comment_panel, null);
		picView = root.findViewById(R.id.iv_pic);
		contentView = root.findViewById(R.id.tv_content);
		audioPanel = root.findViewById(R.id.audio_panle);
		audioLengthView = root.findViewById(R.id.tv_audio_length);
		imgTextLayout = root.findViewById(R.id.my_comment_panel_img_txt_layout);
		contentCard = root.findViewById(R.id.my_comment_panel_content);

		addView(root);
	}

	public void resetCardBackground(){
		contentCard.setCardBackgroundColor(Color.WHITE);
	}

	@SuppressWarnings("unchecked")
	public void setData(Post data){
		// 图
		boolean hasPic = !TextUtils.isEmpty(data.getPic_url());
		List<String> picList = null;
		boolean showPic = false;
		if (hasPic){
			String picStr = data.getPic_url();
			TypeBuilder type = TypeBuilder.newInstance(List.class);
			type.addTypeParam(String.class);
			// If pic_url is non-empty but parses to null or an empty list, no picture is shown.
			picList = JsonUtils.fromJson(picStr, type.build());
			if (picList != null && !picList.isEmpty()) {
				showPic = true;
			}
		}
		if (showPic){
			picView.setVisibility(VISIBLE);
			String displayPic = picList.get(0);
			// The same drawable serves as both the placeholder and the error image.
			ImageLoader.load(getContext(), displayPic, picView, R.drawable.default_avatar, R.drawable.default_avatar);
		}else{
			picView.setVisibility(GONE);
		}
		// 文
		boolean hasText = true;
		String contentStr = data.getContent();
		// TextUtils.isEmpty treats both null and "" as no text.
		if (TextUtils.isEmpty(contentStr)){
			hasText = false;
		}
		if (!showPic && !hasText){
			imgTextLayout.setVisibility(GONE);
		}else{
			if (!hasText){
				contentView.setText("图片动态");
			}else{
				contentView.setText(TextFormatter.format(contentStr));
			}
			imgTextLayout.setVisibility(VISIBLE);
		}
		// 音
		String audioStr = data.getAudio_url();
		TypeBuilder type = TypeBuilder.newInstance(List.class);
		type.addTypeParam(Post.AudioUrlBean.class);
		// audio_url is parsed even when empty. A null result or an empty list hides the audio
		// panel.
		List<Post.AudioUrlBean> audioList = JsonUtils.fromJson(audioStr, type.build());
		if (audioList != null && audioList.size() > 0){
			Post.AudioUrlBean audioUrlBean = audioList.get(0);
			int length = audioUrlBean.getDuration();
			audioLengthView.setText(length + "”");
			// The available width is screen minus 48dp, scaled by duration/60 and raised to at
			// least 100dp. On a 1080px screen at density 3, maxWidth = 1080 - 144 = 936. A
			// duration of 30 gives 468px. A duration of 5 gives 78px, which is raised to 300px.
			int maxWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 48);
			int width = Math.max((int) ((double) maxWidth * length / 60.0), DensityUtils.dp2px(getContext(), 100));
			// The cast requires audioPanel's parent to be a LinearLayout, and the width is written
			// into its existing params object.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioPanel.getLayoutParams();
			params.width = width;
			audioPanel.setVisibility(View.VISIBLE);
		}else{
			audioPanel.setVisibility(View.GONE);
		}
	}
}
