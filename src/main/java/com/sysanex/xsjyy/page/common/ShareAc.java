/*
 * Shows an image and shares it through WeChat as a web share, to one of two targets chosen by a
 * boolean flag. Each button wraps its share call in a ShareAction and hands it to share. On first
 * use, share builds a QR code in the background and composes it with the image into posterBitmap.
 * It then saves the poster to the gallery and stores the returned uri in shareUrl before running
 * the action; later taps reuse both. A response listener set in onCreate reports the outcome and
 * closes on success, and onDestroy clears it.
 */
package com.sysanex.xsjyy.page.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.thirdparty.share.ShareManager;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.share.ShareImageView;
import com.sysanex.xsjyy.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.galbevo.scaffold.common.storage.StorageUtil;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.tools.image.BitmapUtil;
import com.galbevo.scaffold.page.qrcode.QrCodeGenerator;
import com.galbevo.scaffold.util.dialog.ProgressDialogHelper;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ImgTxtLayout;
import com.galbevo.scaffold.view.ToastUtil;

import java.io.IOException;

public class ShareAc extends NetworkAwareActivity {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	private String shareUrl;
	/**
	 * contentBitmap comes from the "img_path" extra; posterBitmap is built once inside share and
	 * reused after that.
	 */
	private Bitmap contentBitmap, posterBitmap;

	private ImageView shareImage;
	private ImgTxtLayout wxButton, wxCircleButton;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_ac);
		StatusBarUtil.setColor(activityContext(), Color.TRANSPARENT);
		shareImage = findViewById(R.id.share_cut_img);
		wxButton = findViewById(R.id.share_wx);
		wxCircleButton = findViewById(R.id.share_wx_circle);
		String imgPath = getIntent().getStringExtra("img_path");
		// Without the extra nothing is decoded and the preview stays empty.
		if (imgPath != null) {
			contentBitmap = BitmapFactory.decodeFile(imgPath);
			shareImage.setImageBitmap(contentBitmap);
		}
		// Tapping the root outside the buttons closes the page.
		findViewById(R.id.share_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wxButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(new ShareAction() {
					@Override
					public void perform() {
						// The two buttons differ only in the final flag, false here and true for
						// the circle button.
						ShareManager.getInstance().shareWeb(posterBitmap, shareUrl, false);
					}
				});
			}
		});
		wxCircleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(new ShareAction() {
					@Override
					public void perform() {
						ShareManager.getInstance().shareWeb(posterBitmap, shareUrl, true);
					}
				});
			}
		});
		// The listener lives on the WxApiManager instance, so onDestroy sets it back to null.
		WxApiManager.getInstance().setRespListener(new WxApiManager.WxRespListener() {
			@Override
			public void onResp(BaseResp resp) {
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						ToastUtil.show(R.string.share_success);
						finish();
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
					case BaseResp.ErrCode.ERR_COMM:
					// ERR_COMM and any code not listed above share the unknown-error toast.
					default:
						ToastUtil.show(R.string.share_unknown);
						break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareUrl = null;
		WxApiManager.getInstance().setRespListener(null);
	}

	/**
	 * No animation in either direction, matching the zero transition in finish.
	 */
	public static void startShare(Activity activity, String imgPath) {
		Intent intent = new Intent(activity, ShareAc.class);
		intent.putExtra("img_path", imgPath);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	// 首次分享时先生成带二维码的海报并保存，拿到 uri 后再执行分享动作
	private void share(final ShareAction action) {
		// A non-null shareUrl means the poster is already saved, so the action runs at once with
		// no new QR code or save.
		if (shareUrl != null) {
			if (action != null) {
				action.perform();
			}
			return;
		}
		String content = getString(R.string.qrcode_share_content);
		// If the share text is empty, no progress dialog appears and the action is never run.
		if (!TextUtils.isEmpty(content)) {
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... strings) {
					// Encodes the share text as a black QR code whose size is 52 dp converted to
					// pixels.
					return QrCodeGenerator.createQrBitmap(strings[0], DensityUtils.dp2px(activityContext(), 52.0F), Color.BLACK);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The dialog opens before the background work and is dismissed on each end
					// path: QR failure, save failure or success.
					ProgressDialogHelper.showProgress("分享中...", getSupportFragmentManager());
				}

				@Override
				protected void onPostExecute(Bitmap qrcode) {
					if (qrcode != null) {
						// The poster is composed only once; a retry after a failed save reuses it.
						if (posterBitmap == null) {
							ShareImageView view = new ShareImageView(activityContext());
							view.setContent(contentBitmap);
							view.setQrcode(qrcode);
							posterBitmap = BitmapUtil.viewToBitmap(view);
						}
						new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... voids) {
								// Named by the current millisecond count, so a time of 1234567
								// gives 1234567.png.
								String fileName = String.format("%s.png", System.currentTimeMillis());
								try {
									// Both a null uri and an IOException end in null, which
									// onPostExecute reports as a failed share.
									Uri result = StorageUtil.saveImageToGallery(activityContext(), fileName, posterBitmap);
									if (result != null) {
										return result.toString();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(String path) {
								super.onPostExecute(path);
								ProgressDialogHelper.dismissProgress(getSupportFragmentManager());
								if (path != null) {
									// shareUrl is set only after a successful save, so a failure
									// leaves it null and the next tap runs the whole chain again.
									shareUrl = path;
									if (action != null) {
										action.perform();
									}
								} else {
									ToastUtil.show(R.string.share_fail);
								}
							}
						}.execute();
					} else {
						// A null QR code stops here; no poster is built or saved.
						ProgressDialogHelper.dismissProgress(getSupportFragmentManager());
						ToastUtil.show(R.string.share_fail);
					}
				}
			}.execute(content);
		}
	}
}
