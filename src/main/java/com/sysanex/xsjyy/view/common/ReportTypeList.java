/*
 * A single-column list of text options from a string array, each with a check mark. checkedStates
 * stays index-aligned with mDataList. setReport picks both the array and the click rule, and must
 * be called before attach because onAttachedToWindow loads the types and builds the adapter. With
 * singleSelect true, report_type is used and each tap toggles only that item. With it false,
 * feedback_type is used, the first item starts checked, and a tap moves the single check to the
 * tapped item. getCheckedTypeList returns the checked indices.
 */
package com.sysanex.xsjyy.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportTypeList extends BaseRecyclerView<String>{
	private List<Boolean> checkedStates;

	private boolean singleSelect;

	public ReportTypeList(Context context) {
		super(context);
	}

	public ReportTypeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportTypeList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setReport(boolean singleSelect){
		this.singleSelect = singleSelect;
	}

	private void loadTypes(){
		mDataList.clear();
		if (checkedStates == null){
			checkedStates = new ArrayList<>();
		}
		checkedStates.clear();
		// When singleSelect is false, the feedback_type array needs at least one entry for the
		// set(0) below.
		String[] arrays = getResources().getStringArray(singleSelect ? R.array.report_type : R.array.feedback_type);
		for (String item : arrays) {
			mDataList.add(item);
			checkedStates.add(false);
		}
		if (!singleSelect) {
			checkedStates.set(0, true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Each attach reloads the states and builds a new adapter, so re-attaching resets every
		// selection.
		super.onAttachedToWindow();
		loadTypes();
		setLayoutManager(new GridLayoutManager(getContext(), 1));
		mAdapter = new BaseRcvAdapter<String>(getContext(), mDataList){
			@Override
			protected BaseHolder getHolder(int viewType) {
				return new BaseHolder(LayoutInflater.from(ReportTypeList.this.getContext()).inflate(R.layout.report_type_item, null)) {

					private TextView contentView;
					private ImageView checkView;

					@Override
					protected View onCreateView() {
						contentView = mView.findViewById(R.id.report_type_item_content);
						checkView = mView.findViewById(R.id.report_type_item_check);
						return mView;
					}

					@Override
					protected void refreshView(final int position, Object content) {
						String item = (String) content;
						Boolean check = checkedStates.get(position);
						contentView.setText(item);
						contentView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectItem(position);
								// The whole list is rebound because a tap can clear other rows.
								mAdapter.notifyDataSetChanged();
							}
						});
						checkView.setVisibility(check ? VISIBLE : GONE);
					}

					private void selectItem(int position) {
						boolean checked = checkedStates.get(position);
						// With singleSelect false and states [T,F,F], tapping 2 clears all and
						// gives [F,F,T]. Tapping 2 again changes nothing, so one item always stays
						// checked. With singleSelect true, only the tapped entry flips.
						if (checked || singleSelect) {
							if (singleSelect){
								checkedStates.set(position, !checked);
							}
						} else {
							for (int i = 0; i < checkedStates.size(); i++) {
								checkedStates.set(i, false);
							}
							checkedStates.set(position, true);
						}
					}
				};
			}
		};
		setAdapter(mAdapter);
	}

	public List<Integer> getCheckedTypeList(){
		List<Integer> list = new ArrayList<>();
		if (checkedStates != null){
			for (int i = 0; i < checkedStates.size(); i++) {
				boolean isChecked = checkedStates.get(i);
				if (isChecked){
					list.add(i);
				}
			}
			return list;
		}
		// This returns null only before the first attach, when no states exist.
		return null;
	}
}
