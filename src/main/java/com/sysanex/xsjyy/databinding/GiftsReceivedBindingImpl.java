/*
 * Binds the gifts-received layout by mapping its seven views once and then doing nothing on each
 * pass, so the binding gives only typed access to those views. The constructor maps the views,
 * tags the root and calls invalidateAll(), which sets bit 0x2 and requests a rebind. The following
 * executeBindings() clears that bit, after which hasPendingBindings() reports false until
 * invalidateAll() runs again.
 */
package com.sysanex.xsjyy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.me.bill.GiftWallViewModel;

/**
 * Has no binding expressions. executeBindings() only clears the flags, and setViewModel ignores
 * its argument.
 */
public class GiftsReceivedBindingImpl extends GiftsReceivedBinding {
  @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
    private static final SparseIntArray sViewsWithIds;

  /**
   * Starts as -1, every bit set, until the constructor's invalidateAll() replaces it with 0x2.
   */
  private long dirtyFlags = -1;

  public GiftsReceivedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 7 is the size of the bindings array: the root sits at index 0, and sViewsWithIds places
    // the id-only views at 1 to 6.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the only flag used; the next executeBindings() clears it.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  private GiftsReceivedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed fields, so onFieldChange always returns false.
    super(bindingComponent, root, 0
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.ImageView) bindings[3]
      , (com.galbevo.scaffold.view.rcv.XRecyclerView) bindings[4]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.FrameLayout) bindings[1]
      , (android.widget.TextView) bindings[5]
      , (android.view.View) bindings[6]
      );
    // Only the root carries a binding tag to clear; every other view is found by id.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidate flag to trigger update one time
      invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 11 is the variable id of viewModel, the only variable of this layout.
    if (11 == variableId) {
      setViewModel((GiftWallViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable GiftWallViewModel ViewModel) {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

    static {
        sIncludes = null;
        // Indices 1 to 6 line up with the constructor's casts; for example, R.id.recycler_view at
        // 4 becomes giftsRecycler and R.id.iv_back at 3 becomes backIcon.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_panel, 1);
        sViewsWithIds.put(R.id.title_layout, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.tv_give_gifts, 5);
        sViewsWithIds.put(R.id.view_bg, 6);
    }
}
