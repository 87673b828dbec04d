/*
 * Keeps four ObservableField values of a BindAlipayViewModel (sendEnabled, account, code, name) in
 * step with getCodeView and the three text inputs in both directions, and forwards two clicks to
 * the model. setViewModel or a field change sets bits in dirtyFlags and requests a rebind.
 * executeBindings() then snapshots the bits, re-reads and re-registers only the affected fields,
 * and pushes them into the views. The four InverseBindingListener fields, attached on the first
 * full pass, copy view state back into the fields. Clicks reach onPositionClick through
 * PositionClickListener, position 1 for get-code and 2 for submit.
 */
package com.sysanex.xsjyy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.c.listeners.PositionClickListener;
import com.sysanex.xsjyy.page.me.paybind.BindAlipayViewModel;
import com.sysanex.xsjyy.view.login.GetCodeBindingAdapters;

public class BindAlipayBindingImpl extends BindAlipayBinding implements PositionClickListener.PositionClickCallback {
  /**
   * Null because the layout includes no other layouts.
   */
  @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Views that have ids but no expressions; the static block gives them the indices 6 to 8 of the
   * bindings array.
   */
  @Nullable
    private static final SparseIntArray sViewsWithIds;

  /**
   * The layout's root, bindings[0], which the base class does not expose.
   */
  @NonNull
    private final LinearLayout rootLayout;

  /**
   * Built in the constructor with position 2, so a click reaches onPositionClick case 2 and calls
   * bindAlipay().
   */
  @Nullable
    private final View.OnClickListener submitClickListener;

  /**
   * Built with position 1, which leads to sendSmsCode().
   */
  @Nullable
    private final View.OnClickListener getCodeClickListener;

  /**
   * Runs when getCodeView reports a change of its canGetCode state and copies that boolean into
   * viewModel.sendEnabled; with no model or no field, the new state is dropped.
   */
  private androidx.databinding.InverseBindingListener getCodeListener = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
        boolean canGetCodeGetter = GetCodeBindingAdapters.getCanGetCode(BindAlipayBindingImpl.this.getCodeView);
          // viewModel
          BindAlipayViewModel viewModel = BindAlipayBindingImpl.this.viewModel;
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.sendEnabled
          ObservableField<Boolean> viewModelSendEnabled = null;
          // viewModel.sendEnabled != null
          boolean viewModelSendEnabledJavaLangObjectNull = false;



          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {



            viewModelSendEnabled = viewModel.sendEnabled;

            viewModelSendEnabledJavaLangObjectNull = (viewModelSendEnabled) != (null);
            if (viewModelSendEnabledJavaLangObjectNull) {




                // When the value differs, setting the field notifies this binding through
                // onChangeSendEnabled, so the next executeBindings() writes the value back with
                // setCanGetCode.
                viewModelSendEnabled.set(canGetCodeGetter);
            }
          }
      }
  };
  /**
   * Copies phoneInput's text into viewModel.account on each text change; the watcher that calls it
   * is attached in executeBindings().
   */
  private androidx.databinding.InverseBindingListener phoneListener = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
          // Property path is account
            java.lang.String accountget = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(BindAlipayBindingImpl.this.phoneInput);
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.account != null
          boolean viewModelAccountJavaLangObjectNull = false;
          // viewModel
          BindAlipayViewModel viewModel = BindAlipayBindingImpl.this.viewModel;
          // viewModel.account
          ObservableField<String> viewModelAccount = null;


          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {


            viewModelAccount = viewModel.account;

            viewModelAccountJavaLangObjectNull = (viewModelAccount) != (null);
            if (viewModelAccountJavaLangObjectNull) {




                viewModelAccount.set(accountget);
            }
          }
      }
  };
  /**
   * Copies codeInput's text into viewModel.code, with the same null checks as the phone listener.
   */
  private androidx.databinding.InverseBindingListener codeListener = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
          // Property path is code
            java.lang.String codeget = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(BindAlipayBindingImpl.this.codeInput);
          // viewModel.code != null
          boolean viewModelCodeJavaLangObjectNull = false;
          // viewModel
          BindAlipayViewModel viewModel = BindAlipayBindingImpl.this.viewModel;
          // viewModel.code
          ObservableField<String> viewModelCode = null;
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;



          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {


            viewModelCode = viewModel.code;

            viewModelCodeJavaLangObjectNull = (viewModelCode) != (null);
            if (viewModelCodeJavaLangObjectNull) {




                viewModelCode.set(codeget);
            }
          }
      }
  };
  /**
   * Copies passwordInput's text into viewModel.name, the field that executeBindings() shows in the
   * password input.
   */
  private androidx.databinding.InverseBindingListener passwordListener = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
          // Property path is name
            java.lang.String nameget = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(BindAlipayBindingImpl.this.passwordInput);
          // viewModel.name
          ObservableField<String> viewModelName = null;
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.name != null
          boolean viewModelNameJavaLangObjectNull = false;
          // viewModel
          BindAlipayViewModel viewModel = BindAlipayBindingImpl.this.viewModel;



          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {


            viewModelName = viewModel.name;

            viewModelNameJavaLangObjectNull = (viewModelName) != (null);
            if (viewModelNameJavaLangObjectNull) {




                viewModelName.set(nameget);
            }
          }
      }
  };
  /**
   * Bits: 0x1 sendEnabled, 0x2 account, 0x4 code, 0x8 name, 0x10 new view model, 0x20 full first
   * pass. The constructor's invalidateAll call replaces this -1 with 0x20.
   */
  private long dirtyFlags = -1;

  public BindAlipayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings collects 9 views into the array that the private constructor reads, indexed by
    // their binding tags and by sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  /**
   * fieldId 0 is what ObservableField.set reports for a new value; only then is bit 0x1 set, and
   * returning true makes the library schedule a rebind.
   */
  private boolean onChangeSendEnabled(ObservableField<Boolean> ViewModelSendEnabled, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * Sets bit 0x4, the code field.
   */
  private boolean onChangeCode(ObservableField<String> ViewModelCode, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 11 is the variable id of viewModel, the only variable of this layout.
    if (11 == variableId) {
      setViewModel((BindAlipayViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable BindAlipayViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
        // 0x10 is part of every field mask in executeBindings(), so a new model makes all four fields be read
        // again.
        dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  /**
   * Pending means any bit is set, including the 0x20 left by the constructor until the first pass.
   */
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
      // Assigns instead of ORing, which drops pending bits. Nothing is lost, because every mask in
      // executeBindings() includes 0x20.
      dirtyFlags = 0x20L;
    }
    requestRebind();
  }

  /**
   * localFieldCount 4 covers the observed fields with local ids 0 to 3. In the array, 1 is the
   * phone input, 2 the password input, 3 the code input, 4 getCodeView, 5 the submit button, and 6
   * to 8 are the id-only views.
   */
  private BindAlipayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 4
      , (com.galbevo.scaffold.view.TitleLayout) bindings[6]
      , (com.google.android.material.button.MaterialButton) bindings[5]
      , (com.sysanex.xsjyy.view.login.GetCodeView) bindings[4]
      , (com.google.android.material.textfield.TextInputEditText) bindings[1]
      , (com.google.android.material.textfield.TextInputEditText) bindings[3]
      , (android.widget.LinearLayout) bindings[7]
      , (com.google.android.material.textfield.TextInputEditText) bindings[2]
      , (android.widget.TextView) bindings[8]
      );
    // The binding tags that mapBindings used to find these views are cleared once each view has
    // been mapped.
    this.submitButton.setTag(null);
    this.getCodeView.setTag(null);
    this.phoneInput.setTag(null);
    this.codeInput.setTag(null);
    this.passwordInput.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
    setRootTag(root);
    // listeners
      submitClickListener = new PositionClickListener(this, 2);
      getCodeClickListener = new PositionClickListener(this, 1);
    // invalidate flag to trigger update one time
      invalidateAll();
  }

  /**
   * Sets bit 0x8 for viewModel.name, which passwordInput shows.
   */
  private boolean onChangePassword(ObservableField<String> ViewModelName, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each localFieldId is the index passed with that field in executeBindings(): 0 sendEnabled, 1 account, 2
    // code, 3 name. Unknown ids return false.
    switch (localFieldId) {
      case 0 :
        return onChangeSendEnabled((ObservableField<Boolean>) object, fieldId);
      case 1 :
        return onChangePhone((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeCode((ObservableField<String>) object, fieldId);
      case 3 :
        return onChangePassword((ObservableField<String>) object, fieldId);
    }
    return false;
  }

  /**
   * Sets bit 0x2 for viewModel.account, which phoneInput shows.
   */
  private boolean onChangePhone(ObservableField<String> ViewModelAccount, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Snapshot and clear under the lock, so a change that arrives during this pass sets a bit for
    // the next pass instead of being wiped.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String viewModelAccount = null;
    java.lang.String viewModelCode = null;
    java.lang.String viewModelName = null;
    boolean viewModelSendEnabledGet = false;
    com.sysanex.xsjyy.page.me.paybind.BindAlipayViewModel viewModel = this.viewModel;
    androidx.databinding.ObservableField<java.lang.String> viewModelAccountGet = null;
    androidx.databinding.ObservableField<java.lang.Boolean> viewModelSendEnabled = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelCodeGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelNameGet = null;

    // 0x3f is all six bits, so any pending change enters the reading block.
    if ((dirtyFlags & 0x3fL) != 0) {
        // Each mask is that field's own bit plus 0x10 and 0x20. Example: after setViewModel only
        // 0x10 is set, so all four fields are read and pushed but the 0x20 listener block is
        // skipped. After account.set only 0x2 is set, and only phoneInput is updated.
        if ((dirtyFlags & 0x31L) != 0) {
              if (viewModel != null) {
                // read viewModel.sendEnabled
                viewModelSendEnabled = viewModel.sendEnabled;
              }
            // Registering under local id 0 routes this field's changes to onFieldChange case 0;
            // registering null, when there is no model, drops any earlier registration.
            updateRegistration(0, viewModelSendEnabled);

            // read viewModel.sendEnabled.get(), a missing value counts as false
            viewModelSendEnabledGet = ViewDataBinding.safeUnbox(viewModelSendEnabled != null ? viewModelSendEnabled.get() : null);
        }
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.account
                    viewModelAccountGet = viewModel.account;
                }
                updateRegistration(1, viewModelAccountGet);


                // With no model or no field, the text to set stays null.
                if (viewModelAccountGet != null) {
                    // read viewModel.account.get()
                    viewModelAccount = viewModelAccountGet.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.code
                    viewModelCodeGet = viewModel.code;
                }
                updateRegistration(2, viewModelCodeGet);


                if (viewModelCodeGet != null) {
                    // read viewModel.code.get()
                    viewModelCode = viewModelCodeGet.get();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.name
                    viewModelNameGet = viewModel.name;
                }
                updateRegistration(3, viewModelNameGet);


                if (viewModelNameGet != null) {
                    // read viewModel.name.get()
                    viewModelName = viewModelNameGet.get();
                }
        }
    }
    // The click and text listeners are attached only on a 0x20 pass, meaning after construction or
    // invalidateAll.
    if ((dirtyFlags & 0x20L) != 0) {

        // setOnClickListener keeps a single listener, so a later 0x20 pass replaces these rather
        // than adding more.
        this.submitButton.setOnClickListener(submitClickListener);
        this.getCodeView.setOnClickListener(getCodeClickListener);
        com.sysanex.xsjyy.view.login.GetCodeBindingAdapters.setCanGetCodeAttrChanged(this.getCodeView, getCodeListener);
        // The three nulls leave the before, on and after text callbacks unset; only the inverse
        // listener is passed, so every edit is written back to the model.
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneInput, null, null, null, phoneListener);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeInput, null, null, null, codeListener);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordListener);
    }
    if ((dirtyFlags & 0x31L) != 0) {

        // Pushes the unboxed sendEnabled value into getCodeView.
        com.sysanex.xsjyy.view.login.GetCodeBindingAdapters.setCanGetCode(this.getCodeView, viewModelSendEnabledGet);
    }
    if ((dirtyFlags & 0x32L) != 0) {

        // TextViewBindingAdapter.setText returns early when the text is unchanged, so the value
        // that phoneListener just wrote back does not loop back into the view.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneInput, viewModelAccount);
    }
    if ((dirtyFlags & 0x34L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeInput, viewModelCode);
    }
    if ((dirtyFlags & 0x38L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, viewModelName);
    }
  }

    /**
     * Position 1 calls sendSmsCode() and position 2 calls bindAlipay(); any other position, or a
     * null model, does nothing.
     */
    @Override
    public final void onPositionClick(int position, View view) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        BindAlipayViewModel viewModel = this.viewModel;



        switch (position) {
            case 1: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.sendSmsCode();
                }
                break;
            }
            case 2: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.bindAlipay();
                }
                break;
            }
        }
    }

    static {
        sIncludes = null;
        // Indices 6, 7 and 8 follow the root at 0 and the tagged views 1 to 5, matching the casts
        // in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bind_title, 6);
        sViewsWithIds.put(R.id.input_code_layout, 7);
        sViewsWithIds.put(R.id.tv_sms_desc, 8);
    }
}
