/*
 * Abstract binding for a screen with a pager, two recycler lists, level, gender and id views, an
 * avatar, a back button and several text labels. It exposes 21 of these views as public final,
 * non-null fields so callers use them directly, and declares a bindable PersonalCenterViewModel
 * slot. Because the class is abstract, a concrete subclass must create it, pass the views to the
 * constructor in a fixed order and implement setViewModel. The class holds no binding logic of its
 * own: it only stores the view references and the model.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterViewModel;
import com.sysanex.xsjyy.view.home.PersonCenterViewPager;
import com.sysanex.xsjyy.view.room.CharmLevelView;
import com.sysanex.xsjyy.view.room.GenderView;
import com.sysanex.xsjyy.view.room.IDView;
import com.sysanex.xsjyy.view.room.PropertyLevelView;
import com.galbevo.scaffold.view.MarqueeTextView;

public abstract class PersonalCenterBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once in the constructor, so a caller holding one keeps the
   * same object for the life of the binding.
   */
  @NonNull
  public final PersonCenterViewPager viewPager;

  @NonNull
  public final CharmLevelView charmLevelView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RecyclerView tagsRecycler;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final GenderView genderView;

  @NonNull
  public final RecyclerView giftRecycler;

  @NonNull
  public final FrameLayout giftContainer;

  @NonNull
  public final PropertyLevelView propertyLevelView;

  @NonNull
  public final RelativeLayout levelLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final TextView ageText;

  @NonNull
  public final TextView followText;

  @NonNull
  public final IDView idView;

  @NonNull
  public final TextView fansText;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final MarqueeTextView descText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView nameTagText;

  @Bindable
  protected PersonalCenterViewModel viewModel;

  /**
   * Takes 25 views positionally, and many share a type: TextView, RecyclerView, RelativeLayout,
   * ImageView. A caller that swaps two of them still compiles but binds the wrong view.
   * _localFieldCount goes to the base class, which sizes its table of observable registrations
   * with it.
   */
  protected PersonalCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PersonCenterViewPager viewPager, CharmLevelView charmLevelView,
      CollapsingToolbarLayout collapsingLayout, TextView tvTitle, RelativeLayout headerLayout,
      RecyclerView tagsRecycler, LinearLayout infoLayout, GenderView genderView,
      RecyclerView giftRecycler, FrameLayout giftContainer, ImageView childCollapse,
      PropertyLevelView propertyLevelView, RelativeLayout levelLayout, ImageView avatarImage,
      ImageButton backButton, Toolbar toolbar, TextView nicknameText, TextView ageText,
      TextView followText, IDView idView, TextView fansText, TextView likeText,
      MarqueeTextView descText, TextView locationText, TextView nameTagText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
    this.charmLevelView = charmLevelView;
    this.headerLayout = headerLayout;
    this.tagsRecycler = tagsRecycler;
    this.infoLayout = infoLayout;
    this.genderView = genderView;
    this.giftRecycler = giftRecycler;
    this.giftContainer = giftContainer;
    this.propertyLevelView = propertyLevelView;
    this.levelLayout = levelLayout;
    this.avatarImage = avatarImage;
    this.backButton = backButton;
    this.nicknameText = nicknameText;
    this.ageText = ageText;
    this.followText = followText;
    this.idView = idView;
    this.fansText = fansText;
    this.likeText = likeText;
    this.descText = descText;
    this.locationText = locationText;
    this.nameTagText = nameTagText;
  }

  /**
   * A concrete subclass must provide this, and callers can set the model through this type without
   * knowing which subclass they hold.
   */
  public abstract void setViewModel(@Nullable PersonalCenterViewModel viewModel);
}
