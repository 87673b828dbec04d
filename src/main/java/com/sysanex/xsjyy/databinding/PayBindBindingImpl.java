/*
 * Connects a ChangePayPwdViewModel to three text inputs and a submit button in both directions.
 * Three ObservableFields are registered as local fields 0–2. A change sets a dirty bit, and the
 * next executeBindings pass copies only those values into the inputs. Text watchers installed on
 * the first pass write typed text back into the same fields, and a tap on the submit button calls
 * changePayPassword2 on the model. Dirty bits change only inside blocks synchronized on this
 * binding.
 */
package com.sysanex.xsjyy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.sysanex.xsjyy.page.me.paybind.ChangePayPwdViewModel;
import com.galbevo.scaffold.view.TitleLayout;

public class PayBindBindingImpl extends PayBindBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Maps the two id-only views to slots 5 and 6 of the 7-slot array from mapBindings; the
        // root and the four bound views take slots 0–4.
        sViewsWithIds.put(R.id.bind_title, 5);
        sViewsWithIds.put(R.id.tv_forget_pwd, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Attached to submitButton during the setup pass only.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener;
    // Each watcher copies its input's text back into the matching view-model field.
    private InverseBindingListener accountWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Attached to accountInput; writes to viewModel.confirmPwd, which executeBindings
            // shows in accountInput under bit 0x1. Nothing is written while the model or the field
            // is null.
            java.lang.String accountInputGetTextViewModelConfirmPwd =
                TextViewBindingAdapter.getTextString(accountInput);
            ObservableField<java.lang.String> viewModelTotal = null;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelTotalJavaLangObjectNull = false;
            ChangePayPwdViewModel viewModel = PayBindBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelTotalJavaLangObjectNull = (viewModel.confirmPwd) != (null);
                if (viewModelTotalJavaLangObjectNull) {
                    viewModelTotal = viewModel.confirmPwd;

                    viewModelTotal.set(accountInputGetTextViewModelConfirmPwd);
                }
            }
        }
    };
    /**
     * Attached to codeInput; writes to viewModel.newPwd, which is shown back under bit 0x4.
     */
    private InverseBindingListener codeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String codeInputGetTextViewModelNewCode =
                TextViewBindingAdapter.getTextString(codeInput);
            ObservableField<java.lang.String> viewModelNewCode = null;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelNewCodeJavaLangObjectNull = false;
            ChangePayPwdViewModel viewModel = PayBindBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelNewCodeJavaLangObjectNull = (viewModel.newPwd) != (null);
                if (viewModelNewCodeJavaLangObjectNull) {
                    viewModelNewCode = viewModel.newPwd;

                    viewModelNewCode.set(codeInputGetTextViewModelNewCode);
                }
            }
        }
    };
    /**
     * Attached to passwordInput; writes to viewModel.oldPwd, which is shown back under bit 0x2.
     */
    private InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String passwordInputGetTextViewModelOldPwd =
                TextViewBindingAdapter.getTextString(passwordInput);
            ObservableField<java.lang.String> viewModelOldPwd = null;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelOldPwdJavaLangObjectNull = false;
            ChangePayPwdViewModel viewModel = PayBindBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelOldPwdJavaLangObjectNull = (viewModel.oldPwd) != (null);
                if (viewModelOldPwdJavaLangObjectNull) {
                    viewModelOldPwd = viewModel.oldPwd;

                    viewModelOldPwd.set(passwordInputGetTextViewModelOldPwd);
                }
            }
        }
    };

    // dirty flag bits: 0x1 confirmPwd, 0x2 oldPwd, 0x4 newPwd, 0x8 viewModel, 0x10 initial view setup
    private long mDirtyFlags = -1L;

    public PayBindBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PayBindBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local-field count 3 matches the three updateRegistration slots. The casts put slot 1
        // in passwordInput, 2 in codeInput, 3 in accountInput and 4 in submitButton.
        super(bindingComponent, root, 3
            , (TitleLayout) bindings[5]
            , (MaterialButton) bindings[4]
            , (TextInputEditText) bindings[3]
            , (TextInputEditText) bindings[2]
            , (TextInputEditText) bindings[1]
            , (TextView) bindings[6]
            );
        // Clears the tags mapBindings used to find the bound views. The root is cleared below and
        // then given this binding as its tag by setRootTag.
        this.submitButton.setTag(null);
        this.accountInput.setTag(null);
        this.codeInput.setTag(null);
        this.passwordInput.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Assigned before invalidateAll, so the setup pass attaches a non-null listener.
        clickListener = new PositionClickListener(this, 1);
        // invalidate all dirty flags and do updates
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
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
                return onChangePassword((ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeCode((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means every property of the observable changed
    private boolean onChangeAccount(ObservableField<java.lang.String> viewModelTotal, int fieldId) {
        // Any other fieldId leaves the flags alone and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePassword(ObservableField<java.lang.String> viewModelOldPwd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCode(ObservableField<java.lang.String> viewModelNewCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
      // 11 is the variable id of viewModel, the only variable of this layout.
      if (11 == variableId) {
        setViewModel((ChangePayPwdViewModel) variable);
        return true;
      }
      // Ids other than 11 are rejected with false.
      return false;
    }

    @Override
    public void setViewModel(@Nullable ChangePayPwdViewModel Variable) {
        this.viewModel = Variable;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared in one locked step, so changes arriving during the pass
        // queue another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<java.lang.String> viewModelTotal = null;
        java.lang.String viewModelTotalGet = null;
        ObservableField<java.lang.String> viewModelOldPwd = null;
        java.lang.String viewModelOldPwdGet = null;
        ObservableField<java.lang.String> viewModelNewCode = null;
        java.lang.String viewModelNewCodeGet = null;
        ChangePayPwdViewModel viewModel = this.viewModel;

        // Each inner mask is the field's bit plus 0x8 and 0x10. Example: typing in passwordInput
        // sets oldPwd and the flags become 0x2. Only 0x1a matches, so only passwordInput is
        // written.
        if ((dirtyFlags & 0x1fL) != 0) {

                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.confirmPwd
                            viewModelTotal = viewModel.confirmPwd;
                        }
                        // Runs with a null argument when there is no model, which removes the
                        // listener from the previously registered field.
                        updateRegistration(0, viewModelTotal);

                        if (viewModelTotal != null) {
                            // read viewModel.confirmPwd.get()
                            viewModelTotalGet = viewModelTotal.get();
                        }
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.oldPwd
                            viewModelOldPwd = viewModel.oldPwd;
                        }
                        updateRegistration(1, viewModelOldPwd);

                        if (viewModelOldPwd != null) {
                            // read viewModel.oldPwd.get()
                            viewModelOldPwdGet = viewModelOldPwd.get();
                        }
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.newPwd
                            viewModelNewCode = viewModel.newPwd;
                        }
                        updateRegistration(2, viewModelNewCode);

                        if (viewModelNewCode != null) {
                            // read viewModel.newPwd.get()
                            viewModelNewCodeGet = viewModelNewCode.get();
                        }
                }
        }
        // Only the setup pass attaches the click listener and watchers. Nothing later sets 0x10,
        // so they are attached once.
        if ((dirtyFlags & 0x10L) != 0) {
            this.submitButton.setOnClickListener(clickListener);
            TextViewBindingAdapter.setTextWatcher(this.accountInput, null, null, null, accountWatcher);
            TextViewBindingAdapter.setTextWatcher(this.codeInput, null, null, null, codeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordWatcher);
        }
        // These are the same masks as the reads, so each input is written only with a value read
        // in this pass. setText skips unchanged text, which keeps a watcher's own write from
        // bouncing back.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.accountInput, viewModelTotalGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.codeInput, viewModelNewCodeGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, viewModelOldPwdGet);
        }
    }

    @Override
    public final void onPositionClick(int position, View callbackArg_0) {
        ChangePayPwdViewModel viewModel = PayBindBindingImpl.this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.changePayPassword2();
        }
    }
}
