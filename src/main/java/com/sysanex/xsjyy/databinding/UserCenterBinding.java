/*
 * Declares the user center binding. It exposes public final references to the header views
 * (avatar, nick, gender, ID, level views, intro, copy-ID text) and to a stack of setting rows. It
 * also holds a bindable ProfileViewModel that a concrete binding sets through setViewModel. Not
 * every view passed to the constructor is kept as a field. Screen code reaches the rest only
 * through the layout.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xsjyy.page.me.ProfileViewModel;
import com.sysanex.xsjyy.view.room.CharmLevelView;
import com.sysanex.xsjyy.view.room.GenderView;
import com.sysanex.xsjyy.view.room.IDView;
import com.sysanex.xsjyy.view.room.PropertyLevelView;
import com.galbevo.scaffold.view.SettingItemView;
import com.galbevo.scaffold.view.TxtTxtLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人中心
 */
public abstract class UserCenterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final CharmLevelView charmLevelView;

  @NonNull
  public final TextView nickText;

  @NonNull
  public final TxtTxtLayout introLayout;

  @NonNull
  public final GenderView genderView;

  @NonNull
  public final IDView idView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView copyIdText;

  @NonNull
  public final PropertyLevelView propertyLevelView;

  @NonNull
  public final SettingItemView settingFirst;

  @NonNull
  public final SettingItemView settingSecond;

  @NonNull
  public final SettingItemView settingThird;

  @NonNull
  public final SettingItemView settingFourth;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout panelLayout;

  @NonNull
  public final SettingItemView settingFifth;

  @NonNull
  public final SettingItemView settingSixth;

  @NonNull
  public final SettingItemView settingSeventh;

  @NonNull
  public final SettingItemView settingEighth;

  @NonNull
  public final ImageButton backButton;

  /**
   * Unlike settingFirst to settingEighth, which are SettingItemView, this row is a TxtTxtLayout,
   * the same type as introLayout.
   */
  @NonNull
  public final TxtTxtLayout settingNinth;

  @Bindable
  protected ProfileViewModel mViewModel;

  /**
   * Views are passed positionally. Eight parameters are SettingItemView and several are
   * LinearLayout or TextView, so swapping two of the same type compiles silently but binds the
   * wrong view. The argument order must match this parameter list exactly.
   */
  protected UserCenterBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout, CircleImageView avatarImage, ImageView bannerImage, CharmLevelView charmLevelView, TextView nickText, ScrollView nsvRoot, TxtTxtLayout introLayout, GenderView genderView, IDView idView, LinearLayout infoLayout, ConstraintLayout layoutBg, TextView copyIdText, PropertyLevelView propertyLevelView, SettingItemView settingFirst, SettingItemView settingSecond, SettingItemView settingThird, SettingItemView settingFourth, LinearLayout topLayout, LinearLayout panelLayout, LinearLayout bottomLayout, SettingItemView settingFifth, SettingItemView settingSixth, SettingItemView settingSeventh, SettingItemView settingEighth, ImageButton backButton, TxtTxtLayout settingNinth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.avatarImage = avatarImage;
    this.charmLevelView = charmLevelView;
    this.nickText = nickText;
    this.introLayout = introLayout;
    this.genderView = genderView;
    this.idView = idView;
    this.infoLayout = infoLayout;
    this.copyIdText = copyIdText;
    this.propertyLevelView = propertyLevelView;
    this.settingFirst = settingFirst;
    this.settingSecond = settingSecond;
    this.settingThird = settingThird;
    this.settingFourth = settingFourth;
    this.topLayout = topLayout;
    this.panelLayout = panelLayout;
    this.settingFifth = settingFifth;
    this.settingSixth = settingSixth;
    this.settingSeventh = settingSeventh;
    this.settingEighth = settingEighth;
    this.backButton = backButton;
    this.settingNinth = settingNinth;
  }

  /**
   * Accepts null to detach the current model.
   */
  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);
}
