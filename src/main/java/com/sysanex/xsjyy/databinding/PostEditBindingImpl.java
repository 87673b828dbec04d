/*
 * Wires the post editing layout without binding any data. mapBindings resolves the root and 15
 * id-marked views, which go positionally into PostEditBinding's fields. Because nothing is
 * observed (local field count 0) and setViewModel keeps no reference, no view is bound to the
 * model. executeBindings only clears the dirty flags, so hasPendingBindings turns false after the
 * first pass.
 */
package com.sysanex.xsjyy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.discovery.post.PostPublishViewModel;
import com.sysanex.xsjyy.view.common.CountEditText;
import com.sysanex.xsjyy.view.common.ReportUploadImgList;
import com.galbevo.scaffold.view.TitleLayout;

/**
 * 动态编辑
 */
public class PostEditBindingImpl extends PostEditBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Every mapped view is reached by id, in slots 1 to 15. Slot 0 is the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_layout, 1);
    sViewsWithIds.put(R.id.record_panel, 2);
    // The id srcoll_view is used exactly as written. It fills slot 3, which becomes scrollView.
    sViewsWithIds.put(R.id.srcoll_view, 3);
    sViewsWithIds.put(R.id.et_content, 4);
    sViewsWithIds.put(R.id.report_upload_img, 5);
    sViewsWithIds.put(R.id.voice_layout, 6);
    sViewsWithIds.put(R.id.voice_panel, 7);
    sViewsWithIds.put(R.id.post_voice, 8);
    sViewsWithIds.put(R.id.tv_voice_length, 9);
    sViewsWithIds.put(R.id.iv_voice_del, 10);
    sViewsWithIds.put(R.id.add_topic_panel, 11);
    sViewsWithIds.put(R.id.ll_is_to_place, 12);
    sViewsWithIds.put(R.id.record_hint_panel, 13);
    sViewsWithIds.put(R.id.text, 14);
    sViewsWithIds.put(R.id.tv_record_hint_text, 15);
  }

  private long mDirtyFlags = -1L;
  @NonNull
  private final RelativeLayout mRoot;

  public PostEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 slots: the root plus the 15 ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private PostEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0, since this binding registers no observables. The argument order must
    // match PostEditBinding's constructor.
    super(bindingComponent, root, 0
        , (TextView) bindings[11]
        , (CountEditText) bindings[4]
        , (ImageView) bindings[10]
        , (CheckBox) bindings[12]
        , (ImageView) bindings[8]
        , (RelativeLayout) bindings[13]
        , (LinearLayout) bindings[2]
        , (ReportUploadImgList) bindings[5]
        , (NestedScrollView) bindings[3]
        , (TextView) bindings[14]
        , (TitleLayout) bindings[1]
        , (TextView) bindings[15]
        , (TextView) bindings[9]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[7]
    );
    this.mRoot = (RelativeLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // No views depend on data, so the whole pass is just clearing the flags.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 only marks a bind as pending. executeBindings ignores the value and clears it.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Id 11 is reported as accepted even though setViewModel keeps nothing.
    if (11 == variableId) {
      setViewModel((PostPublishViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable PostPublishViewModel ViewModel) {
  }

  /**
   * Always false, because no local field is ever registered.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
