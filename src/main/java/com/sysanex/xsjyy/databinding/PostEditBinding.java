/*
 * Declares the post editing screen's binding. It holds public final references to the text editor,
 * the image upload list, the voice recording and playback views, the "to place" checkbox, the
 * scroll container and the title bar, for screen code to drive directly. It also declares the view
 * model setter that the concrete binding overrides.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xsjyy.page.discovery.post.PostPublishViewModel;
import com.sysanex.xsjyy.view.common.CountEditText;
import com.sysanex.xsjyy.view.common.ReportUploadImgList;
import com.galbevo.scaffold.view.TitleLayout;

/**
 * 动态编辑
 */
public abstract class PostEditBinding extends ViewDataBinding {
  @NonNull
  public final CountEditText etContent;

  @NonNull
  public final ImageView ivVoiceDel;

  @NonNull
  public final CheckBox isToPlaceCheckBox;

  @NonNull
  public final ImageView ivPostVoice;

  @NonNull
  public final RelativeLayout recordHintPanel;

  @NonNull
  public final LinearLayout recordPanel;

  @NonNull
  public final ReportUploadImgList reportUploadImg;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TitleLayout titleLayout;

  @NonNull
  public final TextView tvRecordHintText;

  @NonNull
  public final TextView tvVoiceLength;

  @NonNull
  public final LinearLayout voiceLayout;
  @NonNull
  public final LinearLayout voicePanel;

  /**
   * The views arrive positionally from PostEditBindingImpl, and several share a type
   * (LinearLayout, ImageView, TextView). A mismatched order therefore still compiles but binds the
   * wrong views. Not every argument is kept as a field.
   */
  protected PostEditBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addTopicPanel, CountEditText etContent, ImageView ivVoiceDel, CheckBox isToPlaceCheckBox, ImageView ivPostVoice, RelativeLayout recordHintPanel, LinearLayout recordPanel, ReportUploadImgList reportUploadImg, NestedScrollView scrollView, TextView text, TitleLayout titleLayout, TextView tvRecordHintText, TextView tvVoiceLength, LinearLayout voiceLayout, LinearLayout voicePanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etContent = etContent;
    this.ivVoiceDel = ivVoiceDel;
    // PostEditBindingImpl fills this from the view with id ll_is_to_place, cast to CheckBox.
    this.isToPlaceCheckBox = isToPlaceCheckBox;
    this.ivPostVoice = ivPostVoice;
    this.recordHintPanel = recordHintPanel;
    this.recordPanel = recordPanel;
    this.reportUploadImg = reportUploadImg;
    this.scrollView = scrollView;
    this.titleLayout = titleLayout;
    this.tvRecordHintText = tvRecordHintText;
    this.tvVoiceLength = tvVoiceLength;
    this.voiceLayout = voiceLayout;
    this.voicePanel = voicePanel;
  }

  /**
   * Takes a PostPublishViewModel, or null to detach.
   */
  public abstract void setViewModel(@Nullable PostPublishViewModel viewModel);
}
