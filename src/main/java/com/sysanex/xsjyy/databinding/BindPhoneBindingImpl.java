/*
 * Connects a SetPayPwdViewModel to the form's views in both directions. Five ObservableFields of
 * the model are registered as local fields 0–4. When one fires, onFieldChange sets its dirty bit
 * and a later executeBindings pass copies only the affected values into the views. In the other
 * direction, InverseBindingListeners installed on the first pass push view text and the code
 * view's enabled state back into the same fields. Clicks on the code view reach onPositionClick,
 * which asks the model to send an SMS code. Every dirty-bit update happens inside blocks
 * synchronized on this binding.
 */
package com.sysanex.xsjyy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.c.listeners.PositionClickListener;
import com.sysanex.xsjyy.page.me.paybind.SetPayPwdViewModel;
import com.sysanex.xsjyy.view.login.GetCodeBindingAdapters;
import com.sysanex.xsjyy.view.login.GetCodeView;
import com.galbevo.scaffold.view.TitleLayout;

public class BindPhoneBindingImpl extends BindPhoneBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each put maps a view id to its slot in the array mapBindings returns. These views have
        // an id but no expression, and their slots 6–10 follow the root and bound views at 0–5, so
        // the private constructor's casts must use the same numbers.
        sViewsWithIds.put(R.id.bind_title, 6);
        sViewsWithIds.put(R.id.iv_edit, 7);
        sViewsWithIds.put(R.id.line, 8);
        sViewsWithIds.put(R.id.input_code_layout, 9);
        sViewsWithIds.put(R.id.bt_submit, 10);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Built once in the constructor with this binding as its callback, and attached to getCodeView
     * only during the 0x40 setup pass.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener;
    // Each watcher copies its view's value back into the matching view-model field.
    private InverseBindingListener codeEnabledWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the code view's current enabled state through the adapter and writes it to
            // viewModel.sendEnabled. Nothing is written while the model or that field is null, so
            // a change made before setViewModel is not kept.
            boolean getCodeViewViewModelSendEnabled =
                GetCodeBindingAdapters.getCanGetCode(getCodeView);
            ObservableField<java.lang.Boolean> viewModelSendEnabled = null;
            boolean viewModelSendEnabledJavaLangObjectNull = false;
            boolean viewModelJavaLangObjectNull = false;
            SetPayPwdViewModel viewModel = BindPhoneBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelSendEnabledJavaLangObjectNull = (viewModel.sendEnabled) != (null);
                if (viewModelSendEnabledJavaLangObjectNull) {
                    viewModelSendEnabled = viewModel.sendEnabled;

                    viewModelSendEnabled.set(java.lang.Boolean.valueOf(getCodeViewViewModelSendEnabled));
                }
            }
        }
    };
    /**
     * Attached to phoneInput, but copies its text into viewModel.code. That is the same field
     * executeBindings reads back into phoneInput under dirty bit 0x4.
     */
    private InverseBindingListener phoneWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String phoneInputGetTextViewModelPhone =
                TextViewBindingAdapter.getTextString(phoneInput);
            ObservableField<java.lang.String> viewModelPhone = null;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelPhoneJavaLangObjectNull = false;
            SetPayPwdViewModel viewModel = BindPhoneBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelPhoneJavaLangObjectNull = (viewModel.code) != (null);
                if (viewModelPhoneJavaLangObjectNull) {
                    viewModelPhone = viewModel.code;

                    viewModelPhone.set(phoneInputGetTextViewModelPhone);
                }
            }
        }
    };
    /**
     * Attached to codeInput; writes to viewModel.confirmPwd, which executeBindings shows in
     * codeInput under bit 0x10.
     */
    private InverseBindingListener codeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String codeInputGetTextViewModelNewCode =
                TextViewBindingAdapter.getTextString(codeInput);
            ObservableField<java.lang.String> viewModelNewCode = null;
            boolean viewModelNewCodeJavaLangObjectNull = false;
            boolean viewModelJavaLangObjectNull = false;
            SetPayPwdViewModel viewModel = BindPhoneBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelNewCodeJavaLangObjectNull = (viewModel.confirmPwd) != (null);
                if (viewModelNewCodeJavaLangObjectNull) {
                    viewModelNewCode = viewModel.confirmPwd;

                    viewModelNewCode.set(codeInputGetTextViewModelNewCode);
                }
            }
        }
    };
    /**
     * Attached to passwordInput; writes to viewModel.payPwd, which is shown back in passwordInput
     * under bit 0x8.
     */
    private InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String passwordInputGetTextViewModelLoginPwd =
                TextViewBindingAdapter.getTextString(passwordInput);
            ObservableField<java.lang.String> viewModelLoginPwd = null;
            SetPayPwdViewModel viewModel = BindPhoneBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelLoginPwdJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelLoginPwdJavaLangObjectNull = (viewModel.payPwd) != (null);
                if (viewModelLoginPwdJavaLangObjectNull) {
                    viewModelLoginPwd = viewModel.payPwd;

                    viewModelLoginPwd.set(passwordInputGetTextViewModelLoginPwd);
                }
            }
        }
    };
    /**
     * Attached to confirmInput; writes to viewModel.phone, which is shown back in confirmInput
     * under bit 0x1.
     */
    private InverseBindingListener confirmWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String confirmInputGetTextViewModelReLoginpwd =
                TextViewBindingAdapter.getTextString(confirmInput);
            ObservableField<java.lang.String> viewModelReLoginpwd = null;
            boolean viewModelReLoginpwdJavaLangObjectNull = false;
            boolean viewModelJavaLangObjectNull = false;
            SetPayPwdViewModel viewModel = BindPhoneBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelReLoginpwdJavaLangObjectNull = (viewModel.phone) != (null);
                if (viewModelReLoginpwdJavaLangObjectNull) {
                    viewModelReLoginpwd = viewModel.phone;

                    viewModelReLoginpwd.set(confirmInputGetTextViewModelReLoginpwd);
                }
            }
        }
    };

    // dirty flag bits: 0x1 phone, 0x2 sendEnabled, 0x4 code, 0x8 payPwd, 0x10 confirmPwd,
    // 0x20 viewModel, 0x40 initial view setup
    private long mDirtyFlags = -1L;

    public BindPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An array size of 11 must cover the highest slot used, 10. The array lives only for the
        // duration of construction.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private BindPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local-field count is 5 because executeBindings registers exactly five observables,
        // slots 0–4. The casts put slot 1 in passwordInput, 2 in codeInput, 3 in confirmInput, 4
        // in getCodeView and 5 in phoneInput.
        super(bindingComponent, root, 5
            , (TitleLayout) bindings[6]
            , (GetCodeView) bindings[4]
            , (MaterialButton) bindings[10]
            , (TextInputEditText) bindings[5]
            , (LinearLayout) bindings[9]
            , (TextInputEditText) bindings[2]
            , (TextInputEditText) bindings[1]
            , (TextInputEditText) bindings[3]
            , (ImageView) bindings[7]
            , (View) bindings[8]
            );
        // Clears the tags mapBindings used to find each bound view.
        this.getCodeView.setTag(null);
        this.phoneInput.setTag(null);
        this.codeInput.setTag(null);
        this.passwordInput.setTag(null);
        this.confirmInput.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding as the root view's tag so it can later be looked up from that view.
        setRootTag(root);
        // Assigned before invalidateAll, so the setup pass that call schedules attaches a non-null
        // listener.
        clickListener = new PositionClickListener(this, 1);
        // invalidate all dirty flags and do updates
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeCodeEnabled((ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangePhone((ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangePassword((ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeConfirm((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means every property of the observable changed
    private boolean onChangeAccount(ObservableField<java.lang.String> viewModelCode, int fieldId) {
        // Any other fieldId leaves the flags untouched and returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x2, which executeBindings tests with the 0x62 masks to refresh the code view's
     * enabled state.
     */
    private boolean onChangeCodeEnabled(ObservableField<java.lang.Boolean> viewModelSendEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePhone(ObservableField<java.lang.String> viewModelNewCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePassword(ObservableField<java.lang.String> viewModelLoginPwd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirm(ObservableField<java.lang.String> viewModelReLoginpwd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
      // 11 is the variable id of viewModel, the only variable of this layout.
      if (11 == variableId) {
        setViewModel((SetPayPwdViewModel) variable);
        return true;
      }
      // Any other id returns false, telling the caller the variable does not belong to this
      // layout.
      return false;
    }

    @Override
    public void setViewModel(@Nullable SetPayPwdViewModel Variable) {
        this.viewModel = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Informs callbacks registered on this binding itself that viewModel changed; this is
        // separate from the rebind requested next.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared in one locked step. A change arriving while the views are
        // being updated therefore sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<java.lang.String> viewModelCode = null;
        java.lang.String viewModelCodeGet = null;
        ObservableField<java.lang.Boolean> viewModelSendEnabled = null;
        boolean viewModelSendEnabledGet = false;
        ObservableField<java.lang.String> viewModelPhone = null;
        java.lang.String viewModelPhoneGet = null;
        ObservableField<java.lang.String> viewModelLoginPwd = null;
        java.lang.String viewModelLoginPwdGet = null;
        ObservableField<java.lang.String> viewModelReLoginpwd = null;
        java.lang.String viewModelReLoginpwdGet = null;
        SetPayPwdViewModel viewModel = this.viewModel;

        // 0x7f covers all seven bits, so nothing is read when none is set. Each inner mask is the
        // field's own bit plus 0x20 and 0x40, so a field is re-read when it changed, when the
        // model was replaced, or on the setup pass. Example: a change to payPwd alone gives 0x08,
        // which matches only 0x68, so only passwordInput is updated.
        if ((dirtyFlags & 0x7fL) != 0) {

                if ((dirtyFlags & 0x61L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.phone
                            viewModelCode = viewModel.phone;
                        }
                        // Runs even with a null model: null drops the listener from the previously
                        // registered field. A new field gets slot 0's listener, so its later
                        // changes reach onChangeAccount.
                        updateRegistration(0, viewModelCode);

                        if (viewModelCode != null) {
                            // read viewModel.phone.get()
                            viewModelCodeGet = viewModelCode.get();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.sendEnabled
                            viewModelSendEnabled = viewModel.sendEnabled;
                        }
                        updateRegistration(1, viewModelSendEnabled);

                        // read viewModel.sendEnabled.get(), null reads as false
                        viewModelSendEnabledGet = ViewDataBinding.safeUnbox(
                                viewModelSendEnabled != null ? viewModelSendEnabled.get() : null);
                }
                if ((dirtyFlags & 0x64L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.code
                            viewModelPhone = viewModel.code;
                        }
                        updateRegistration(2, viewModelPhone);

                        if (viewModelPhone != null) {
                            // read viewModel.code.get()
                            viewModelPhoneGet = viewModelPhone.get();
                        }
                }
                if ((dirtyFlags & 0x68L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.payPwd
                            viewModelLoginPwd = viewModel.payPwd;
                        }
                        updateRegistration(3, viewModelLoginPwd);

                        if (viewModelLoginPwd != null) {
                            // read viewModel.payPwd.get()
                            viewModelLoginPwdGet = viewModelLoginPwd.get();
                        }
                }
                if ((dirtyFlags & 0x70L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.confirmPwd
                            viewModelReLoginpwd = viewModel.confirmPwd;
                        }
                        updateRegistration(4, viewModelReLoginpwd);

                        if (viewModelReLoginpwd != null) {
                            // read viewModel.confirmPwd.get()
                            viewModelReLoginpwdGet = viewModelReLoginpwd.get();
                        }
                }
        }
        // Runs only on the setup pass. Nothing else sets 0x40, so the click listener and watchers
        // are attached once and stay. Only the inverse listener is passed; the before, on and
        // after text callbacks are null.
        if ((dirtyFlags & 0x40L) != 0) {
            this.getCodeView.setOnClickListener(clickListener);
            GetCodeBindingAdapters.setCanGetCodeAttrChanged(this.getCodeView, codeEnabledWatcher);
            TextViewBindingAdapter.setTextWatcher(this.phoneInput, null, null, null, phoneWatcher);
            TextViewBindingAdapter.setTextWatcher(this.codeInput, null, null, null, codeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordWatcher);
            TextViewBindingAdapter.setTextWatcher(this.confirmInput, null, null, null, confirmWatcher);
        }
        // These are the same masks as the reads above, so each view is written only with a value
        // read in this pass. Otherwise the local would still hold its default null or false.
        if ((dirtyFlags & 0x62L) != 0) {
            GetCodeBindingAdapters.setCanGetCode(this.getCodeView, viewModelSendEnabledGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // The adapter's setText returns early when the text is unchanged, so a watcher writing
            // typed text into the model and the rebind that follows do not loop.
            TextViewBindingAdapter.setText(this.phoneInput, viewModelPhoneGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // codeInput shows viewModel.confirmPwd (bit 0x10) and confirmInput below shows
            // viewModel.phone (bit 0x1), matching where their watchers write.
            TextViewBindingAdapter.setText(this.codeInput, viewModelReLoginpwdGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, viewModelLoginPwdGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.confirmInput, viewModelCodeGet);
        }
    }

    @Override
    public final void onPositionClick(int position, View callbackArg_0) {
        SetPayPwdViewModel viewModel = BindPhoneBindingImpl.this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.sendSmsCode();
        }
    }
}
