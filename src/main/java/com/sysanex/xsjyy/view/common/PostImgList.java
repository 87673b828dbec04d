/*
 * A read-only three-column grid of post images. setImgList copies the given paths into imgList and
 * rebuilds one child per path. Each child loads its image and, when tapped, opens the full preview
 * at its own index. The remove button of the shared item layout is kept hidden. getImgList returns
 * the internal list itself.
 */
package com.sysanex.xsjyy.view.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.page.common.ImgPreviewAc;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class PostImgList extends GridLayout {
	private List<String> imgList = new ArrayList<>();

	public PostImgList(Context context) {
		super(context);
		initView();
	}

	public PostImgList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PostImgList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void setImgList(List<String> list){
		// The paths are copied, so later changes to the caller's list do not reach this grid.
		imgList.clear();
		imgList.addAll(list);
		refreshViews();
	}

	private void refreshViews() {
		// Each call rebuilds every child, so getChildCount in addImageView counts up from zero.
		removeAllViews();
		for (int i = 0; i < imgList.size(); i++) {
			final int index = i;
			addImageView(imgList.get(index), index);
		}
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setColumnCount(3);
	}

	public List<String> getImgList() {
		return imgList;
	}

	private void addImageView(final String path, final int index){
		View item = View.inflate(getContext(), R.layout.report_upload_img_item, null);
		RoundRectImageView imgView = item.findViewById(R.id.report_upload_img_item_content);
		ImageButton removeButton = item.findViewById(R.id.report_upload_img_item_remove);

		removeButton.setVisibility(GONE);
		ImageLoader.load(getContext(), path, imgView, R.drawable.default_avatar);
		item.setOnClickListener(view -> {
			Activity act = AppManager.getInstance().getCurrentActivity();
			if (act != null) {
				// The whole list is passed so the preview can page through it, starting at this
				// item's index.
				ImgPreviewAc.start(act, imgList, index);
			}
		});

		// Weight 1 on both axes makes the cells share space equally.
		GridLayout.Spec rowSpec = GridLayout.spec(UNDEFINED, 1f);
		GridLayout.Spec columSpec = GridLayout.spec(UNDEFINED, 1f);
		GridLayout.LayoutParams params = new LayoutParams(rowSpec, columSpec);
		// Every child after the first gets a 6dp left margin, including index 3, which starts the
		// second row.
		if (getChildCount() > 0) {
			params.leftMargin = DensityUtils.dp2px(getContext(), 6);
		}
		addView(item, params);
	}
}
