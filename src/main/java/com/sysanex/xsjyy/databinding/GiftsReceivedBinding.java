/*
 * Declares the view fields for the gifts-received layout that GiftsReceivedBindingImpl binds. Its
 * constructor is handed seven views and keeps five as public final fields, discarding the title
 * layout and the background view. The type declares setViewModel but has no field to hold the
 * model.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xsjyy.page.me.bill.GiftWallViewModel;
import com.galbevo.scaffold.view.rcv.XRecyclerView;

public abstract class GiftsReceivedBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final XRecyclerView giftsRecycler;

  @NonNull
  public final FrameLayout topPanel;

  @NonNull
  public final TextView giveGiftsText;

  protected GiftsReceivedBinding(Object bindingComponent, View root, int localFieldCount,
      RelativeLayout rootLayout, ImageView backIcon, XRecyclerView giftsRecycler,
      RelativeLayout titleLayout, FrameLayout topPanel, TextView giveGiftsText, View viewBg) {
    // localFieldCount is the number of observable fields that the subclass tracks.
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.backIcon = backIcon;
    this.giftsRecycler = giftsRecycler;
    this.topPanel = topPanel;
    this.giveGiftsText = giveGiftsText;
  }

  public abstract void setViewModel(@Nullable GiftWallViewModel viewModel);
}
