/*
 * Keeps the login form and LoginViewModel in step both ways. Model changes to account and password
 * are written into the two text fields, and typing copies the text back into the same
 * ObservableFields. A click on the login button ends in viewModel.login(). Every change only sets
 * a bit in mDirtyFlags under the object's lock and requests a rebind. executeBindings later takes
 * and clears the bits, so several changes collapse into one pass. Each bit decides which field is
 * re-read, re-observed and pushed into its view.
 */
package com.sysanex.xsjyy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.view.login.AgreementView;

/**
 * 登录页面
 */
public class LoginBindingImpl extends LoginBinding implements com.sysanex.xsjyy.c.listeners.PositionClickListener.PositionClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps layout ids to slots 4 to 8 of the bindings array. Those views are found by id and are not
   * bound to data. Slots 0 to 3 (root, account, password, button) are located through their layout
   * tags instead.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.login_label, 4);
    sViewsWithIds.put(R.id.login_register, 5);
    sViewsWithIds.put(R.id.login_forget_password, 6);
    sViewsWithIds.put(R.id.login_wx, 7);
    sViewsWithIds.put(R.id.login_agreement_hint, 8);
  }

  /**
   * Bit 0x1 is the account field, 0x2 the password field, 0x4 the view model and 0x8 the first
   * full bind. The -1 start value is replaced with 0x8 by invalidateAll in the constructor.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final RelativeLayout mRoot;
  @Nullable
  private final View.OnClickListener mCallback;

  /**
   * Runs after each text change in etAccount and copies the text into viewModel.account. If the
   * model or its account field is null, the typed text is not stored anywhere.
   */
  private androidx.databinding.InverseBindingListener accountChangedListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.account
      //         is viewModel.account.set((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etAccount);
      // localize variables for thread safety
      // viewModel
      com.sysanex.xsjyy.page.login.LoginViewModel viewModel = LoginBindingImpl.this.mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.account
      androidx.databinding.ObservableField<java.lang.String> viewModelAccount = null;
      // viewModel.account != null
      boolean viewModelAccountJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelAccount = viewModel.account;

        viewModelAccountJavaLangObjectNull = (viewModelAccount) != (null);
        if (viewModelAccountJavaLangObjectNull) {


          viewModelAccount.set(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  /**
   * Mirror of the account listener for etPassword and viewModel.password. With a null model or
   * field, the edit is dropped in the same way.
   */
  private androidx.databinding.InverseBindingListener passwordChangedListener = new androidx.databinding.InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.password
      //         is viewModel.password.set((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etPassword);
      // localize variables for thread safety
      // viewModel
      com.sysanex.xsjyy.page.login.LoginViewModel viewModel = LoginBindingImpl.this.mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.password
      androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
      // viewModel.password!= null
      boolean viewModelPasswordJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelPassword = viewModel.password;

        viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
        if (viewModelPasswordJavaLangObjectNull) {


          viewModelPassword.set(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };

  public LoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the size of the bindings array: slots 0 to 3 are tagged views and slots 4 to 8 are the
    // ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private LoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 is the number of observed local fields. Slot 0 is the account field and slot 1 is the
    // password field, matching the updateRegistration calls and onFieldChange. The casts are
    // positional, so the argument order must match the LoginBinding constructor.
    super(bindingComponent, root, 2
        , (MaterialButton) bindings[3]
        , (TextInputEditText) bindings[1]
        , (AgreementView) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[4]
        , (TextInputEditText) bindings[2]
        , (TextView) bindings[5]
        , (ImageButton) bindings[7]
    );
    // Clears the layout tags that mapBindings used to find these views, after they have been
    // resolved.
    this.btnLogin.setTag(null);
    this.etAccount.setTag(null);
    this.etPassword.setTag(null);
    this.mRoot = (RelativeLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    // listeners
    mCallback = new com.sysanex.xsjyy.c.listeners.PositionClickListener(this, 1);
    // Sets only the 0x8 bit and schedules the first executeBindings, which attaches the click
    // listener and text watchers. The same pass reads both fields, because 0x8 is in the 0xd and
    // 0xe masks.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and zeroed under the lock. A change that arrives while views are
    // updating sets fresh bits and triggers another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.sysanex.xsjyy.page.login.LoginViewModel viewModel = this.mViewModel;
    androidx.databinding.ObservableField<java.lang.String> viewModelAccount = null;
    java.lang.String viewModelAccountGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
    java.lang.String viewModelPasswordGet = null;

    // 0xf is any of the four bits. If none is set, there is nothing to read.
    if ((dirtyFlags & 0xfL) != 0) {


      // 0xd is 0x8 | 0x4 | 0x1, so the account is re-read on the first bind, on a new view model,
      // or on an account change. For example, a password-only change (0x2) skips this branch and
      // leaves etAccount untouched.
      if ((dirtyFlags & 0xdL) != 0) {

        if (viewModel != null) {
          // read viewModel.account
          viewModelAccount = viewModel.account;
        }
        // Moves observation in slot 0 to the current account field, so later set() calls on it
        // reach onFieldChange.
        updateRegistration(0, viewModelAccount);


        if (viewModelAccount != null) {
          // read viewModel.account.get()
          viewModelAccountGet = viewModelAccount.get();
        }
      }
      // 0xe is 0x8 | 0x4 | 0x2: the first bind, a new view model, or a password change.
      if ((dirtyFlags & 0xeL) != 0) {

        if (viewModel != null) {
          // read viewModel.password
          viewModelPassword = viewModel.password;
        }
        // Same as slot 0, for the password field in slot 1.
        updateRegistration(1, viewModelPassword);


        if (viewModelPassword != null) {
          // read viewModel.password.get()
          viewModelPasswordGet = viewModelPassword.get();
        }
      }
    }
    // batch finished
    if ((dirtyFlags & 0x8L) != 0) {

      this.btnLogin.setOnClickListener(mCallback);
      androidx.databinding.adapters.TextViewBindingAdapter
          .setTextWatcher(this.etAccount, null, null, null, accountChangedListener);
      androidx.databinding.adapters.TextViewBindingAdapter
          .setTextWatcher(this.etPassword, null, null, null, passwordChangedListener);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      // A null value from a missing model or field is passed on as well. The adapter's setText
      // skips updates whose content is unchanged, so text that came from typing is not written
      // back over the cursor.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etAccount, viewModelAccountGet);
    }
    if ((dirtyFlags & 0xeL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassword, viewModelPasswordGet);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot numbers are the ones given to updateRegistration. An unknown slot returns false,
    // which means no rebind.
    switch (localFieldId) {
      case 0:
        return onChangeViewModelAccount((ObservableField<java.lang.String>) object, fieldId);
      case 1:
        return onChangeViewModelPassword((ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModelAccount(androidx.databinding.ObservableField<java.lang.String> ViewModelAccount, int fieldId) {
    // Field id 0 is the whole-object notification an ObservableField sends on set(). Any other id
    // is ignored.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    } else {
      return false;
    }
  }

  private boolean onChangeViewModelPassword(androidx.databinding.ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x8L;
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
    // Only variable id 11 is accepted. Any other id returns false so the caller knows the variable
    // does not belong to this layout.
    if (11 == variableId) {
      setViewModel((com.sysanex.xsjyy.page.login.LoginViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.sysanex.xsjyy.page.login.LoginViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized (this) {
      // 0x4 falls in both the 0xd and 0xe masks. A new model, including null, makes the next pass
      // re-read, re-observe and re-display both fields.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  /**
   * Position and view are ignored, so every click routed here calls login(). Nothing happens while
   * no view model is set.
   */
  @Override
  public final void onPositionClick(int position, View view) {
    // localize variables for thread safety
    // viewModel
    com.sysanex.xsjyy.page.login.LoginViewModel viewModel = this.mViewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {

      viewModel.login();
    }
  }
}
