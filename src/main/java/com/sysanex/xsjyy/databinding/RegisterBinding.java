/*
 * Binds a registration form to a RegisterViewModel in both directions. Four ObservableFields are
 * registered as local fields 0 to 3 and tied to the phone, password and code edit texts and to the
 * get-code view's can-get-code state. When the model changes, a dirty bit is set and
 * executeBindings writes the new values into the views; the inverse listeners copy user edits back
 * into the fields. Clicks on the submit button and the get-code view reach onPositionClick through
 * PositionClickListener with ids 2 and 1, calling submit or sendCode on the model. Listeners and
 * watchers are attached only on passes where the invalidate-all bit is set.
 */
package com.sysanex.xsjyy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.c.listeners.PositionClickListener;
import com.sysanex.xsjyy.page.login.RegisterViewModel;
import com.sysanex.xsjyy.view.login.GetCodeBindingAdapters;

public class RegisterBinding extends AbstractRegisterBinding implements PositionClickListener.PositionClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Views without binding tags are found by id at slots 6 to 8; slots 0 to 5 are the tagged
    // views, with slot 0 being the root RelativeLayout.
    sViewsWithIds.put(R.id.register_title, 6);
    sViewsWithIds.put(R.id.register_code_layout, 7);
    sViewsWithIds.put(R.id.register_agreement_hint, 8);
  }

  private final @NonNull
  RelativeLayout rootLayout;
  @Nullable
  private final View.OnClickListener submitClickListener;
  @Nullable
  private final View.OnClickListener getCodeClickListener;

  public RegisterBinding(@Nullable final DataBindingComponent bindingComponent,
    @NonNull final View root) {
    // 9 slots: six tagged views plus three id-mapped ones.
    this(bindingComponent, root, ViewDataBinding
      .mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private RegisterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 4 is the number of observables registered in executeBindings: phone, agreed, password and
    // code.
    super(bindingComponent, root, 4, (com.google.android.material.button.MaterialButton) bindings[5], (com.google.android.material.textfield.TextInputEditText) bindings[1], (com.sysanex.xsjyy.view.login.AgreementView) bindings[8], (com.google.android.material.textfield.TextInputEditText) bindings[2], (android.widget.LinearLayout) bindings[7], (com.sysanex.xsjyy.view.login.GetCodeView) bindings[3], (com.google.android.material.textfield.TextInputEditText) bindings[4], (com.galbevo.scaffold.view.TitleLayout) bindings[6]);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.submitButton.setTag(null);
    this.etPhone.setTag(null);
    this.etPassword.setTag(null);
    this.getCodeView.setTag(null);
    this.etCode.setTag(null);
    setRootTag(root);
    // The ids 2 and 1 come back as positionId in onPositionClick, where they select submit or
    // sendCode.
    this.submitClickListener = new PositionClickListener(this, 2);
    this.getCodeClickListener = new PositionClickListener(this, 1);
    // The inverse listener fields are initialized before this constructor body runs, so they exist
    // when invalidateAll schedules the first pass.
    invalidateAll();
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

  public void invalidateAll() {
    synchronized (this) {
      // 32 is 0x20, replacing the all-ones start value. Every read mask in executeBindings
      // includes it, so a full pass rereads all four fields and reattaches the listeners.
      mDirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // Local fields 0 to 3 are the phone, agreed, password and code observables, in the order
    // executeBindings registers them.
    switch (localFieldId) {
      case 0: {
        return onChangeVmPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      }
      case 1: {
        return onChangeVmAgreed((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      }
      case 2: {
        return onChangeVmPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      }
      case 3: {
        return onChangeVmCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      }
    }
    return false;
  }

  private boolean onChangeVmPhone(ObservableField<String> vmPhone, int fieldId) {
    // ObservableField reports a value change as fieldId 0. Bits 0x1, 0x2, 0x4 and 0x8 mark phone,
    // agreed, password and code respectively.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmAgreed(ObservableField<Boolean> vmAgreed, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmPassword(ObservableField<String> vmPassword, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVmCode(ObservableField<String> vmCode, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Snapshot and clear under the lock, so a change landing during this pass sets new bits and
      // schedules another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String vmPhoneGet = null;
    java.lang.String vmPasswordGet = null;
    java.lang.String vmCodeGet = null;
    androidx.databinding.ObservableField<java.lang.String> vmCode = null;
    androidx.databinding.ObservableField<java.lang.Boolean> vmAgreed = null;
    boolean vmAgreedGet = false;
    androidx.databinding.ObservableField<java.lang.String> vmPhone = null;
    com.sysanex.xsjyy.page.login.RegisterViewModel vm = this.viewModel;
    androidx.databinding.ObservableField<java.lang.String> vmPassword = null;
    java.lang.Boolean vmAgreedGetBoolean = null;

    if ((dirtyFlags & 0x3fL) != 0) {


      // Each observable is reread when its own bit, the model bit 0x10 or the invalidate-all bit
      // 0x20 is set. For example, typing in the phone field sets only 0x1, so only the phone block
      // and its setText run.
      if ((dirtyFlags & 0x31L) != 0) {

        if (vm != null) {
          // read vm.phone
          vmPhone = vm.phone;
        }
        // Registering a different field, as after setViewModel, drops the old field's listener; a
        // null field just removes the old registration.
        updateRegistration(0, vmPhone);


        if (vmPhone != null) {
          // read vm.phone.get()
          vmPhoneGet = vmPhone.get();
        }
      }
      if ((dirtyFlags & 0x32L) != 0) {

        // The agreed slot is backed by vm.codeEnabled, the same field its inverse listener writes.
        if (vm != null) {
          // read vm.agreed
          vmAgreed = vm.codeEnabled;
        }
        updateRegistration(1, vmAgreed);


        // A null field or value leaves vmAgreedGetBoolean null, which safeUnbox then turns into
        // false.
        if (vmAgreed != null) {
          // read vm.agreed.get()
          vmAgreedGetBoolean = vmAgreed.get();
        }


        // read safeUnbox(vm.agreed.get())
        vmAgreedGet = safeUnbox(vmAgreedGetBoolean);
      }
      if ((dirtyFlags & 0x34L) != 0) {

        if (vm != null) {
          // read vm.password
          vmPassword = vm.newPassword;
        }
        updateRegistration(2, vmPassword);


        if (vmPassword != null) {
          // read vm.password.get()
          vmPasswordGet = vmPassword.get();
        }
      }
      if ((dirtyFlags & 0x38L) != 0) {

        if (vm != null) {
          // read vm.code
          vmCode = vm.code;
        }
        updateRegistration(3, vmCode);


        if (vmCode != null) {
          // read vm.code.get()
          vmCodeGet = vmCode.get();
        }
      }
    }
    // Runs only on an invalidate-all pass and attaches the click listeners. It also attaches the
    // text watchers and the can-get-code listener, which fire the inverse listeners below when the
    // user edits.
    if ((dirtyFlags & 0x20L) != 0) {
      this.submitButton.setOnClickListener(this.submitClickListener);
      TextViewBindingAdapter.setTextWatcher(this.etPhone, null, null, null, phoneandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.etPassword, null, null, null, passwordandroidTextAttrChanged);
      GetCodeBindingAdapters.setCanGetCodeAttrChanged(this.getCodeView, agreedandroidCanGetCodeAttrChanged);
      this.getCodeView.setOnClickListener(this.getCodeClickListener);
      TextViewBindingAdapter.setTextWatcher(this.etCode, null, null, null, codeandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0x31L) != 0) {
      // TextViewBindingAdapter.setText skips text equal to what is shown, so the value echoed back
      // after a user edit doesn't reset the field or loop.
      TextViewBindingAdapter.setText(this.etPhone, vmPhoneGet);
    }
    if ((dirtyFlags & 0x34L) != 0) {
      TextViewBindingAdapter.setText(this.etPassword, vmPasswordGet);
    }
    if ((dirtyFlags & 0x32L) != 0) {
      GetCodeBindingAdapters.setCanGetCode(this.getCodeView, vmAgreedGet);
    }
    if ((dirtyFlags & 0x38L) != 0) {
      TextViewBindingAdapter.setText(this.etCode, vmCodeGet);
    }
  }

  /**
   * Runs on each edit of etPhone: it reads the current text and stores it in vm.phone, which in
   * turn sets dirty bit 0x1. With no model or no field, the edit is not stored.
   */
  private InverseBindingListener phoneandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of vm.phone.get()
      //         is vm.phone.set(value)
      java.lang.String value = TextViewBindingAdapter.getTextString(etPhone);
      com.sysanex.xsjyy.page.login.RegisterViewModel vm = RegisterBinding.this.viewModel;
      if (vm != null) {
        androidx.databinding.ObservableField<java.lang.String> vmPhone = vm.phone;
        if (vmPhone != null) {
          vmPhone.set(value);
        }
      }
    }
  };
  private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of vm.password.get()
      //         is vm.password.set(value)
      java.lang.String value = TextViewBindingAdapter.getTextString(etPassword);
      com.sysanex.xsjyy.page.login.RegisterViewModel vm = RegisterBinding.this.viewModel;
      if (vm != null) {
        androidx.databinding.ObservableField<java.lang.String> vmPassword = vm.newPassword;
        if (vmPassword != null) {
          vmPassword.set(value);
        }
      }
    }
  };
  /**
   * Reads the get-code view's can-get-code state and stores it, boxed, into vm.codeEnabled.
   */
  private InverseBindingListener agreedandroidCanGetCodeAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of vm.agreed.get()
      //         is vm.agreed.set(value)
      boolean value = GetCodeBindingAdapters.getCanGetCode(getCodeView);
      com.sysanex.xsjyy.page.login.RegisterViewModel vm = RegisterBinding.this.viewModel;
      if (vm != null) {
        androidx.databinding.ObservableField<java.lang.Boolean> vmAgreed = vm.codeEnabled;
        if (vmAgreed != null) {
          vmAgreed.set(Boolean.valueOf(value));
        }
      }
    }
  };
  private InverseBindingListener codeandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of vm.code.get()
      //         is vm.code.set(value)
      java.lang.String value = TextViewBindingAdapter.getTextString(etCode);
      com.sysanex.xsjyy.page.login.RegisterViewModel vm = RegisterBinding.this.viewModel;
      if (vm != null) {
        androidx.databinding.ObservableField<java.lang.String> vmCode = vm.code;
        if (vmCode != null) {
          vmCode.set(value);
        }
      }
    }
  };
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 11 is the variable id of viewModel, the only variable of this layout.
    if (11 == variableId) {
      setViewModel((RegisterViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable final RegisterViewModel vm) {
    // Stores the model, then sets bit 0x10. Every read mask contains that bit, so all four fields
    // are reread and registered again from the new model.
    this.viewModel = vm;
    synchronized (this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  public final void onPositionClick(int positionId, View view) {
    com.sysanex.xsjyy.page.login.RegisterViewModel vm = RegisterBinding.this.viewModel;
    boolean vmJavaLangObjectNull = false;



    // Position 2 is the submit button and 1 the get-code view, as set in the constructor; with no
    // model or any other id, the click does nothing.
    switch(positionId) {
      case 2: {
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


          vm.submit();
        }
        break;
      }
      case 1: {
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


          vm.sendCode();
        }
        break;
      }
    }
  }
}
