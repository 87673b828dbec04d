/*
 * Declares public final fields for nine views of the home search layout, among them the search
 * input, the clear icon, three recyclers and two text views. Its constructor receives ten views
 * and stores nine, dropping the top panel. setViewModel is left to HomeSearchBindingImpl, which
 * keeps nothing.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanex.xsjyy.page.home.search.HomeSearchViewModel;
import com.galbevo.scaffold.view.rcv.XRecyclerView;

public abstract class HomeSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout firstPanel;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final LinearLayout resultPanel;

  @NonNull
  public final RecyclerView historyRecycler;

  @NonNull
  public final RecyclerView recentRecycler;

  @NonNull
  public final XRecyclerView resultRecycler;

  @NonNull
  public final TextView clearHistoryText;

  @NonNull
  public final TextView rightActionText;

  protected HomeSearchBinding(Object bindingComponent, View root, int localFieldCount,
      EditText searchInput, LinearLayout firstPanel, ImageView clearIcon, LinearLayout resultPanel,
      RecyclerView historyRecycler, RecyclerView recentRecycler, XRecyclerView resultRecycler,
      RelativeLayout topPanel, TextView clearHistoryText, TextView rightActionText) {
    // The fields are @NonNull, so the subclass passes views found in the mapped layout, in the
    // order of the parameters.
    super(bindingComponent, root, localFieldCount);
    this.searchInput = searchInput;
    this.firstPanel = firstPanel;
    this.clearIcon = clearIcon;
    this.resultPanel = resultPanel;
    this.historyRecycler = historyRecycler;
    this.recentRecycler = recentRecycler;
    this.resultRecycler = resultRecycler;
    this.clearHistoryText = clearHistoryText;
    this.rightActionText = rightActionText;
  }

  public abstract void setViewModel(@Nullable HomeSearchViewModel viewModel);
}
