/*
 * A three-column grid of up to three picked image paths for a report, where a null entry is the
 * add slot. mDataList starts as a single null. Empty slots show a placeholder and report taps
 * through UploadImgClickListener. Filled slots show the image with a remove button. setImageAt
 * keeps this shape: filling a slot appends a new empty one while fewer than three entries exist,
 * and clearing one compacts the filled paths and appends one empty slot. A ClearImgClickListener,
 * if set, replaces the built-in removal.
 */
package com.sysanex.xsjyy.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.RoundRectImageView;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ReportUploadImgList extends BaseRecyclerView<String>{
	private UploadImgClickListener uploadListener;
	private ClearImgClickListener clearListener;

	public ReportUploadImgList(Context context) {
		super(context);
	}

	public ReportUploadImgList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportUploadImgList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init() {
		super.init();
		initList();
		setLayoutManager(new GridLayoutManager(getContext(), 3));
		addItemDecoration(new SpaceItemDecoration(getContext(), 6));
		mAdapter = new BaseRcvAdapter<String>(getContext(), mDataList){
			@Override
			protected BaseHolder getHolder(int viewType) {
				return new BaseHolder(LayoutInflater.from(ReportUploadImgList.this.getContext()).inflate(R.layout.report_upload_img_item, null)) {

					private RoundRectImageView imgView;
					private ImageButton removeButton;

					@Override
					protected View onCreateView() {
						imgView = mView.findViewById(R.id.report_upload_img_item_content);
						removeButton = mView.findViewById(R.id.report_upload_img_item_remove);
						return mView;
					}

					@Override
					protected void refreshView(final int position, Object content) {
						final String item = (String) content;
						// isEmpty also treats "" as the add slot, but the compaction in setImageAt
						// drops only null entries.
						if (TextUtils.isEmpty(item)){
							imgView.setImageResource(R.drawable.empty_img);
							removeButton.setVisibility(GONE);
							// Listeners left by the previous binding of a recycled holder are
							// cleared on each branch, here and on imgView below.
							removeButton.setOnClickListener(null);
							imgView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (uploadListener != null){
										uploadListener.onUploadImg(position);
									}
								}
							});
						}else{
							ImageLoader.load(mContext, item, imgView, R.drawable.default_avatar);
							removeButton.setVisibility(VISIBLE);
							removeButton.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (clearListener != null){
										// When a listener is set, the list is not changed here.
										// Whether the slot is cleared is left to the listener, for
										// example by calling setImageAt.
										clearListener.onClearImg(position, item);
									}else{
										setImageAt(position, null);
									}
								}
							});
							imgView.setOnClickListener(null);
						}
					}
				};
			}
		};
		setAdapter(mAdapter);
	}

	public void setClearImgClickListener(ClearImgClickListener listener) {
		this.clearListener = listener;
	}

	public void setUploadImgClickListener(UploadImgClickListener listener) {
		this.uploadListener = listener;
	}

	public void setImageAt(int index, String source){
		// index must lie within the list, or set throws IndexOutOfBoundsException.
		mDataList.set(index, source);
		int size = mDataList.size();
		if (source != null){
			// Trace: [null], then set(0,"a") gives ["a",null]. set(1,"b") gives ["a","b",null].
			// set(2,"c") gives ["a","b","c"] with no add slot, since the size is already 3.
			if (size < 3){
				mDataList.add(null);
			}
		}else{
			// Trace: clearing index 1 of ["a","b","c"] gives ["a",null,"c"], then ["a","c",null].
			// A lone [null] has size 1 and stays as is.
			if (size > 1){
				List<String> newList = new ArrayList<>();
				for (String item : mDataList) {
					if (item != null){
						newList.add(item);
					}
				}
				mDataList.clear();
				mDataList.addAll(newList);
				mDataList.add(null);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	public List<String> getImgList(){
		// This is the live list, including the trailing null while there are fewer than three
		// images.
		return mDataList;
	}

	private void initList(){
		mDataList.clear();
		mDataList.add(null);
	}

	public interface UploadImgClickListener{
		void onUploadImg(int index);
	}

	public interface ClearImgClickListener{
		void onClearImg(int index, String path);
	}
}
