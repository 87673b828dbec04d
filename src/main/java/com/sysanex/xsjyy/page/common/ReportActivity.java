/*
 * Collects a report against a user or a room, or a feedback entry, and submits it through the
 * matching repository. onCreate reads the "report", "type" and "id" extras to set the caption and
 * type list. The title menu click checks the chosen types and the text, then submits with
 * commitCallback. Tapping an image slot stores its index in selectedImgIndex and opens the chooser
 * with request code 7003. onActivityResult then uploads the picked file and writes the returned
 * URL into that slot.
 */
package com.sysanex.xsjyy.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.base.ResourceResp;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.complaint.ComplaintRepository;
import com.sysanex.xsjyy.data.feedback.FeedbackRepository;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.common.CountEditText;
import com.sysanex.xsjyy.view.common.ReportTypeList;
import com.sysanex.xsjyy.view.common.ReportUploadImgList;
import com.galbevo.scaffold.page.common.chooseimg.ChooseImgAc;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * 举报（用户/房间）与意见反馈共用的页面，由 intent 中的 "report" 与 "type" 决定标题、
 * 类型列表以及提交时调用的仓库。
 */
public class ReportActivity extends NetworkAwareActivity {

	/**
	 * Plays the slide-down exit that mirrors the slide-up the starters use; the transition is
	 * applied right after finish so it takes effect for this close.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_down);
	}

	private TitleLayout titleLayout;
	private ReportTypeList typeList;
	private CountEditText contentInput;
	private ReportUploadImgList uploadImgList;
	private NestedScrollView scrollRoot;
	/**
	 * Copied from the "report" extra in onCreate; false means feedback mode.
	 */
	private boolean isReport;
	/**
	 * Slot the user tapped, kept across the chooser round trip so the upload result lands in that
	 * same slot.
	 */
	private int selectedImgIndex;

	/**
	 * 举报与反馈共用的提交回调。
	 */
	private ListCallback<Void> commitCallback = new ListCallback<Void>() {
		@Override
		public void onFailed(int err, String msg) {
			ToastUtil.show(msg);
		}

		@Override
		public void onSuccess(List<Void> data) {
			ToastUtil.show(R.string.commit_suc);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 7003 is the code passed to the chooser in onUploadImg; results for any other request
			// are ignored.
			if (requestCode == 7003) {
				String imgPath = data.getStringExtra("data");
				// The slot is filled only after the upload returns, so the image list holds the
				// URL from ResourceResp, not the local path.
				CommonRepository.getInstance().uploadResource(HttpConstant.RESOURCE_TYPE_IMAGE, new File(imgPath), new ObjectCallback<ResourceResp>() {
					@Override
					public void onSuccess(ResourceResp resourceResp) {
						uploadImgList.setImageAt(selectedImgIndex, resourceResp.getUrl());
					}

					@Override
					public void onFailed(int err, String msg) {
						ToastUtil.show(msg);
					}
				});
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_ac);
		StatusBarUtil.setColor(ReportActivity.this, getResources().getColor(R.color.white));

		titleLayout = findViewById(R.id.report_titlelayout);
		contentInput = findViewById(R.id.report_content);
		scrollRoot = findViewById(R.id.report_root);
		typeList = findViewById(R.id.report_type_list);
		uploadImgList = findViewById(R.id.report_upload_img);

		Intent ac = getIntent();
		isReport = ac.getBooleanExtra("report", false);
		int type = ac.getIntExtra("type", 0);

		// In report mode type 0 picks the user caption and any other value the room caption; in
		// feedback mode type is not used.
		titleLayout.setCaption(getString(isReport ? type == 0 ? R.string.report_user : R.string.report_room : R.string.set_feedback));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleLayout.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: at least one type, then non-empty text; only when both pass
				// is anything sent.
				List<Integer> checkedList = typeList.getCheckedTypeList();
				if (checkedList != null && checkedList.size() != 0) {
					String content = contentInput.getText();
					if (TextUtils.isEmpty(content)) {
						ToastUtil.show(R.string.report_content_invalid);
					} else {
						List<String> imgList = uploadImgList.getImgList();
						if (isReport) {
							// The id is read from the launch intent at click time; only the report
							// branch reads it, so feedback launches need not set it.
							String id = ac.getStringExtra("id");
							if (type == 0) {
								ComplaintRepository.getInstance().userComplaint(id, content, checkedList, imgList, commitCallback);
							} else {
								ComplaintRepository.getInstance().roomComplaint(id, content, checkedList, imgList, commitCallback);
							}
						} else {
							// Feedback takes a single type, so only the first checked entry is
							// sent even when several are checked.
							FeedbackRepository.getInstance().addFeedback(content, checkedList.get(0), imgList, commitCallback);
						}
					}
				} else {
					ToastUtil.show(R.string.report_choose_type_invalid);
				}
			}
		});
		// Passes the mode to the type list before the user starts picking types.
		typeList.setReport(isReport);
		contentInput.setScrollerView(scrollRoot);
		uploadImgList.setUploadImgClickListener(new ReportUploadImgList.UploadImgClickListener() {
			@Override
			public void onUploadImg(int idx) {
				selectedImgIndex = idx;
				ChooseImgAc.chooser.pick(activityContext(), 7003, null);
			}
		});
	}

	/**
	 * 举报单发。
	 *
	 * @param type 0 为举报用户，其他为举报房间
	 * @param id   被举报的目标 id
	 */
	public static void startComplaint(Fragment fragment, int type, String id) {
		// Fragment variant: the intent uses the fragment's context, and the slide-up is skipped
		// when the fragment has no activity or that activity is destroyed.
		Intent ac = new Intent(fragment.getContext(), ReportActivity.class);
		ac.putExtra("report", true);
		ac.putExtra("type", type);
		ac.putExtra("id", id);
		fragment.startActivity(ac);
		Activity parent = fragment.getActivity();
		if (parent != null && !parent.isDestroyed()) {
			parent.overridePendingTransition(R.anim.slide_up, R.anim.keep);
		}
	}

	/**
	 * 举报单发（Activity 版）。
	 *
	 * @param type 0 为举报用户，其他为举报房间
	 * @param id   被举报的目标 id
	 */
	public static void startComplaint(Activity activity, int type, String id) {
		// Same extras as the fragment variant; the caller's activity plays the slide-up directly.
		Intent ac = new Intent(activity, ReportActivity.class);
		ac.putExtra("report", true);
		ac.putExtra("type", type);
		ac.putExtra("id", id);
		activity.startActivity(ac);
		activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
	}

	/**
	 * 反馈单发。
	 */
	public static void startFeedback(Fragment fragment) {
		// Sets no "type" or "id", so onCreate sees type 0, which feedback mode ignores.
		Intent ac = new Intent(fragment.getContext(), ReportActivity.class);
		ac.putExtra("report", false);
		fragment.startActivity(ac);
		Activity parent = fragment.getActivity();
		if (parent != null && !parent.isDestroyed()) {
			parent.overridePendingTransition(R.anim.slide_up, R.anim.keep);
		}
	}
}
