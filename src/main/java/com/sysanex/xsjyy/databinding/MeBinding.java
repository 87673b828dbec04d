/*
 * Fills a profile screen from a ProfileViewModel's UserInfo using Android data binding. The
 * constructor maps the layout's views into a 27-slot array, hands them to the superclass, clears
 * their tags and forces a full first binding. Setting the view model ORs a bit into mDirtyFlags
 * and schedules a rebind, and so does any UserInfo property change reported through onFieldChange.
 * executeBindings then takes and clears those bits, rereads only the properties whose masks they
 * hit, and pushes the results into the matching views. Every read and write of the flags happens
 * under the instance lock, so bits set while a binding runs are kept for the next pass.
 */
package com.sysanex.xsjyy.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.page.me.ProfileViewModel;
import com.sysanex.xsjyy.view.room.CharmLevelView;
import com.sysanex.xsjyy.view.room.GenderView;
import com.sysanex.xsjyy.view.room.IDView;
import com.sysanex.xsjyy.view.room.PropertyLevelView;
import com.galbevo.scaffold.binding.ImageBindingAdapter;
import com.galbevo.scaffold.view.SettingItemView;
import com.galbevo.scaffold.view.TxtTxtLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeBinding extends UserCenterBinding {

  /**
   * There are no included layouts, so mapBindings gets null for them.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views without binding tags are found by id and placed at slots 11 to 26; slots 0 to 10 hold
   * the tagged views, with slot 0 being rootLayout2.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.me_bg, 11);
    sViewsWithIds.put(R.id.me_set_top, 12);
    sViewsWithIds.put(R.id.me_content, 13);
    sViewsWithIds.put(R.id.me_layout1, 14);
    sViewsWithIds.put(R.id.me_layout, 15);
    sViewsWithIds.put(R.id.me_set_layout, 16);
    sViewsWithIds.put(R.id.me_set_my_wallet, 17);
    sViewsWithIds.put(R.id.me_set_my_bill, 18);
    sViewsWithIds.put(R.id.me_set_gonghui_wallet, 19);
    sViewsWithIds.put(R.id.me_set_gonghui_bill, 20);
    sViewsWithIds.put(R.id.me_set_layout1, 21);
    sViewsWithIds.put(R.id.me_set_decoration_mall, 22);
    sViewsWithIds.put(R.id.me_set_my_level, 23);
    sViewsWithIds.put(R.id.me_set_layout2, 24);
    sViewsWithIds.put(R.id.me_set_feedback, 25);
    sViewsWithIds.put(R.id.me_set_my, 26);
  }

  /**
   * This is the outer ConstraintLayout from slot 0; it is used here only to clear its tag.
   */
  private final @NonNull
  ConstraintLayout rootLayout2;

  public MeBinding(@Nullable final DataBindingComponent bindingComponent,
    @NonNull final View root) {
    // 27 is the slot count: 11 tagged views plus 16 id-mapped ones.
    this(bindingComponent, root, ViewDataBinding
      .mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
  }

  private MeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes the slot contents in the superclass constructor's parameter order, with 1 as the
    // number of observables this binding registers (the UserInfo in local field 0). A wrong index
    // or cast here fails at runtime with a ClassCastException.
    super(bindingComponent, root, 1, (LinearLayout) bindings[10], (CircleImageView) bindings[7], (ImageView) bindings[11], (CharmLevelView) bindings[6], (TextView) bindings[4], (ScrollView) bindings[13], (TxtTxtLayout) bindings[9], (GenderView) bindings[3], (IDView) bindings[2], (LinearLayout) bindings[15], (ConstraintLayout) bindings[14], (TextView) bindings[1], (PropertyLevelView) bindings[5], (SettingItemView) bindings[22], (SettingItemView) bindings[25], (SettingItemView) bindings[20], (SettingItemView) bindings[19], (LinearLayout) bindings[16], (LinearLayout) bindings[21], (LinearLayout) bindings[24], (SettingItemView) bindings[26], (SettingItemView) bindings[18], (SettingItemView) bindings[23], (SettingItemView) bindings[17], (ImageButton) bindings[12], (TxtTxtLayout) bindings[8]);
    // Views that receive bound values have their layout tags cleared once they are mapped; the
    // id-mapped views keep theirs.
    this.rootLayout.setTag(null);
    this.rootLayout2 = (ConstraintLayout) bindings[0];
    this.rootLayout2.setTag(null);
    this.avatarImage.setTag(null);
    this.charmLevelView.setTag(null);
    this.nickText.setTag(null);
    this.introLayout.setTag(null);
    this.genderView.setTag(null);
    this.idView.setTag(null);
    this.copyIdText.setTag(null);
    this.propertyLevelView.setTag(null);
    this.settingNinth.setTag(null);
    // setRootTag stores this binding on the root view, and invalidateAll then schedules the first
    // full pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 11 is the variable id of viewModel, the only variable of this layout.
    if (11 == variableId) {
      setViewModel((ProfileViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable final ProfileViewModel vm) {
    // Stores the model first, then marks bit 0x2. Every read mask in executeBindings includes 0x2,
    // so a new model rereads all of UserInfo and registers it again.
    this.mViewModel = vm;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    // Notifies listeners of property 11 and leaves the actual view update to requestRebind, which
    // folds repeated calls into one executeBindings.
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Returns true while any dirty bit, including the invalidate-all bit 0x4000, is still
    // unprocessed.
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // 16384 is 0x4000, the invalidate-all bit. It replaces the all-ones start value rather than
      // ORing into it, which is enough because every mask in executeBindings contains it.
      mDirtyFlags = 16384L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // Local field 0 is the only registered observable, the UserInfo; any other id reports no
    // change.
    switch (localFieldId) {
      case 0: {
        return onChangeUserInfo((com.sysanex.xsjyy.data.auth.UserInfo) object, fieldId);
      }
    }
    return false;
  }

  // Marks the bindings that depend on the changed UserInfo property as dirty.
  private boolean onChangeUserInfo(UserInfo userInfo, int fieldId) {
    // fieldId 0 means the whole object changed and sets 0x1, which every UserInfo mask contains.
    // Each other property id gets its own bit, e.g. 7 → 0x4 (nick), 5 → 0x400 (avatar), 8 → 0x2000
    // (is_gonghui), 2 → 0x8 (lianghao). Returning false for an unknown id requests no rebind.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    } else if (fieldId == 7) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    } else if (fieldId == 2) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    } else if (fieldId == 9) {
      synchronized (this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    } else if (fieldId == 3) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    } else if (fieldId == 1) {
      synchronized (this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    } else if (fieldId == 10) {
      synchronized (this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    } else if (fieldId == 14) {
      synchronized (this) {
        mDirtyFlags |= 0x100L;
      }
      return true;
    } else if (fieldId == 13) {
      synchronized (this) {
        mDirtyFlags |= 0x200L;
      }
      return true;
    } else if (fieldId == 5) {
      synchronized (this) {
        mDirtyFlags |= 0x400L;
      }
      return true;
    } else if (fieldId == 4) {
      synchronized (this) {
        mDirtyFlags |= 0x800L;
      }
      return true;
    } else if (fieldId == 6) {
      synchronized (this) {
        mDirtyFlags |= 0x1000L;
      }
      return true;
    } else if (fieldId == 8) {
      synchronized (this) {
        mDirtyFlags |= 0x2000L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Takes and clears the dirty bits in one locked step, so a property change arriving mid-pass
    // sets fresh bits and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ProfileViewModel vm = this.mViewModel;
    UserInfo userInfo = null;
    String userAvatar = null;
    String userFansNumText = null;
    boolean idViewLiang = false;
    String userFollowNumText = null;
    Integer userGender = null;
    boolean userGenderNull = false;
    String userNick = null;
    boolean userNickNull = false;
    Integer userWealthLevel = null;
    boolean userWealthLevelNull = false;
    Integer userIsGonghui = null;
    boolean userIsGonghuiNull = false;
    String userBirth = null;
    boolean userBirthNull = false;
    Integer userCharmLevel = null;
    boolean userCharmLevelNull = false;
    String userLianghao = null;
    boolean userLianghaoEmpty = false;
    String userConstellation = null;
    boolean userConstellationNull = false;

    // 0x7fff covers bits 0 to 14, which are all the bits the setters and onFieldChange can set.
    // The higher bits are set only inside this method, to record which side of a null or empty
    // test was taken.
    if ((dirtyFlags & 0x7fffL) != 0) {
      if (vm != null) {
        // read vm.userInfo
        userInfo = vm.userInfo;
      }
      // Registers the current UserInfo as local field 0 so its property changes reach
      // onFieldChange; a different or null user replaces the previous registration.
      updateRegistration(0, userInfo);

      // Each block rereads one property only when its own bit is set, or the whole-user bit 0x1,
      // the model bit 0x2 or the invalidate-all bit 0x4000. Example: a gender change sets 0x40,
      // which only the gender mask 0x4043 contains, so only setGender runs below.
      if ((dirtyFlags & 0x4403L) != 0) {
        if (userInfo != null) {
          // read userInfo.avatar
          userAvatar = userInfo.getAvatar();
        }
      }
      if ((dirtyFlags & 0x4043L) != 0) {
        if (userInfo != null) {
          // read userInfo.gender
          userGender = userInfo.getGender();
        }
        // 0x1000000 marks a null gender and 0x800000 a present one; 0x800000 later gates the
        // gender != 2 test, so that test is only computed for a present gender.
        userGenderNull = userGender == null;
        if ((dirtyFlags & 0x4043L) != 0) {
          if (userGenderNull) {
            dirtyFlags |= 0x1000000L;
          } else {
            dirtyFlags |= 0x800000L;
          }
        }
      }
      if ((dirtyFlags & 0x4007L) != 0) {
        if (userInfo != null) {
          // read userInfo.nick
          userNick = userInfo.getNick();
        }
        userNickNull = userNick == null;
        if ((dirtyFlags & 0x4007L) != 0) {
          if (userNickNull) {
            dirtyFlags |= 0x400000L;
          } else {
            dirtyFlags |= 0x200000L;
          }
        }
      }
      if ((dirtyFlags & 0x4103L) != 0) {
        if (userInfo != null) {
          // read userInfo.wealth_level
          userWealthLevel = userInfo.getWealth_level();
        }
        userWealthLevelNull = userWealthLevel == null;
        if ((dirtyFlags & 0x4103L) != 0) {
          if (userWealthLevelNull) {
            dirtyFlags |= 0x40000000L;
          } else {
            dirtyFlags |= 0x20000000L;
          }
        }
      }
      // safeUnbox turns a null count into 0, so a missing user or count shows "0"; the fans count
      // below works the same way.
      if ((dirtyFlags & 0x4803L) != 0) {
        // read String.valueOf(safeUnbox(userInfo.follow_num))
        userFollowNumText = String.valueOf(safeUnbox(userInfo != null ? userInfo.getFollow_num() : null));
      }
      if ((dirtyFlags & 0x6003L) != 0) {
        if (userInfo != null) {
          // read userInfo.is_gonghui
          userIsGonghui = userInfo.getIs_gonghui();
        }
        userIsGonghuiNull = userIsGonghui == null;
        if ((dirtyFlags & 0x6003L) != 0) {
          if (userIsGonghuiNull) {
            dirtyFlags |= 0x40000L;
          } else {
            dirtyFlags |= 0x20000L;
          }
        }
      }
      if ((dirtyFlags & 0x4023L) != 0) {
        if (userInfo != null) {
          // read userInfo.birth
          userBirth = userInfo.getBirth();
        }
        userBirthNull = userBirth == null;
        if ((dirtyFlags & 0x4023L) != 0) {
          if (userBirthNull) {
            dirtyFlags |= 0x10000000L;
          } else {
            dirtyFlags |= 0x8000000L;
          }
        }
      }
      if ((dirtyFlags & 0x5003L) != 0) {
        // read String.valueOf(safeUnbox(userInfo.fans_num))
        userFansNumText = String.valueOf(safeUnbox(userInfo != null ? userInfo.getFans_num() : null));
      }
      if ((dirtyFlags & 0x4203L) != 0) {
        if (userInfo != null) {
          // read userInfo.charm_level
          userCharmLevel = userInfo.getCharm_level();
        }
        userCharmLevelNull = userCharmLevel == null;
        if ((dirtyFlags & 0x4203L) != 0) {
          if (userCharmLevelNull) {
            dirtyFlags |= 0x100000L;
          } else {
            dirtyFlags |= 0x80000L;
          }
        }
      }
      // 0x401b adds bits 0x8 and 0x10 to the base bits. 0x10 only affects the shown id, while the
      // liang flag uses the narrower 0x400b.
      if ((dirtyFlags & 0x401bL) != 0) {
        if (userInfo != null) {
          // read userInfo.lianghao
          userLianghao = userInfo.getLianghao();
        }
        // read TextUtils.isEmpty(userInfo.lianghao)
        userLianghaoEmpty = TextUtils.isEmpty(userLianghao);
        if ((dirtyFlags & 0x401bL) != 0) {
          // 0x10000 means lianghao is null or empty, which later makes the id view fall back to
          // getNumber().
          if (userLianghaoEmpty) {
            dirtyFlags |= 0x10000L;
          } else {
            dirtyFlags |= 0x8000L;
          }
        }
        if ((dirtyFlags & 0x400bL) != 0) {
          // read !TextUtils.isEmpty(userInfo.lianghao)
          idViewLiang = !userLianghaoEmpty;
        }
      }
      if ((dirtyFlags & 0x4083L) != 0) {
        if (userInfo != null) {
          // read userInfo.constellation
          userConstellation = userInfo.getConstellation();
        }
        userConstellationNull = userConstellation == null;
        if ((dirtyFlags & 0x4083L) != 0) {
          if (userConstellationNull) {
            dirtyFlags |= 0x4000000L;
          } else {
            dirtyFlags |= 0x2000000L;
          }
        }
      }
    }
    int rootLayoutVisibility = 0;
    // An is_gonghui of 1 shows rootLayout. Null counts as 0, so null or any value other than 1
    // hides it with GONE.
    if ((dirtyFlags & 0x6003L) != 0) {
      // read safeUnbox(userInfo.is_gonghui) == 1
      boolean userIsGonghuiOne = (userIsGonghuiNull ? 0 : userIsGonghui.intValue()) == 1;
      if ((dirtyFlags & 0x6003L) != 0) {
        if (userIsGonghuiOne) {
          dirtyFlags |= 0x100000000L;
        } else {
          dirtyFlags |= 0x80000000L;
        }
      }
      rootLayoutVisibility = userIsGonghuiOne ? View.VISIBLE : View.GONE;
    }
    // Null charm and wealth levels become 0; the null flags are tested before intValue(), so a
    // null Integer is never unboxed.
    int charmLevelViewLevel = (dirtyFlags & 0x4203L) != 0 && !userCharmLevelNull ? userCharmLevel.intValue() : 0;
    // Null nick, constellation and birth become an empty string. A null result here means the
    // value wasn't recomputed, and its setter is skipped below.
    String userNickText = (dirtyFlags & 0x4007L) != 0 ? (userNickNull ? "" : userNick) : null;
    String userConstellationText = (dirtyFlags & 0x4083L) != 0 ? (userConstellationNull ? "" : userConstellation) : null;
    String userBirthText = (dirtyFlags & 0x4023L) != 0 ? (userBirthNull ? "" : userBirth) : null;
    // Example: a null lianghao with number 123 shows 123; a non-empty lianghao replaces the number
    // in the step below.
    String idViewData = (dirtyFlags & 0x10000L) != 0 && userInfo != null ? userInfo.getNumber() : null;
    int propertyLevelViewLevel = (dirtyFlags & 0x4103L) != 0 && !userWealthLevelNull ? userWealthLevel.intValue() : 0;
    boolean userGenderNotTwo = (dirtyFlags & 0x800000L) != 0 && safeUnbox(userGender) != 2;
    if ((dirtyFlags & 0x401bL) != 0) {
      // a set lianghao is shown instead of the number
      if (!userLianghaoEmpty) {
        idViewData = userLianghao;
      }
    } else {
      idViewData = null;
    }
    // The gender flag is true for a null gender or any value other than 2, and false only for 2.
    boolean genderViewGender = (dirtyFlags & 0x4043L) != 0 ? (userGenderNull ? true : userGenderNotTwo) : false;
    if ((dirtyFlags & 0x6003L) != 0) {
      // Each view setter runs only when its mask matched, so views whose inputs didn't change are
      // not rewritten.
      this.rootLayout.setVisibility(rootLayoutVisibility);
    }
    if ((dirtyFlags & 0x4403L) != 0) {
      // Passes the avatar URL together with the default_avatar drawable to the image adapter.
      ImageBindingAdapter.setImageUrl(this.avatarImage, userAvatar, getDrawableFromResource(this.avatarImage, R.drawable.default_avatar));
    }
    if ((dirtyFlags & 0x4203L) != 0) {
      this.charmLevelView.setLevel(charmLevelViewLevel);
    }
    if ((dirtyFlags & 0x4083L) != 0) {
      // nickText receives the constellation text, and copyIdText below receives the nick.
      TextViewBindingAdapter.setText(this.nickText, userConstellationText);
    }
    if ((dirtyFlags & 0x5003L) != 0) {
      this.introLayout.setUpText(userFansNumText);
    }
    if ((dirtyFlags & 0x4023L) != 0) {
      this.genderView.setBirth(userBirthText);
    }
    if ((dirtyFlags & 0x4043L) != 0) {
      this.genderView.setGender(genderViewGender);
    }
    if ((dirtyFlags & 0x401bL) != 0) {
      this.idView.setData(idViewData);
    }
    if ((dirtyFlags & 0x400bL) != 0) {
      this.idView.setLiang(idViewLiang);
    }
    // 0x4000 is set only by invalidateAll, so light mode is switched off on full rebinds and not
    // on property changes.
    if ((dirtyFlags & 0x4000L) != 0) {
      this.idView.setLightMode(false);
    }
    if ((dirtyFlags & 0x4007L) != 0) {
      TextViewBindingAdapter.setText(this.copyIdText, userNickText);
    }
    if ((dirtyFlags & 0x4103L) != 0) {
      this.propertyLevelView.setLevel(propertyLevelViewLevel);
    }
    if ((dirtyFlags & 0x4803L) != 0) {
      this.settingNinth.setUpText(userFollowNumText);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
