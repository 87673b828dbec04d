/*
 * Keeps non-null references to a submit button and three text inputs, plus a bindable
 * ChangePayPwdViewModel slot that PayBindBindingImpl fills through setViewModel.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xsjyy.page.me.paybind.ChangePayPwdViewModel;
import com.galbevo.scaffold.view.TitleLayout;

public abstract class PayBindBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TextInputEditText accountInput;

  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @Bindable
  protected ChangePayPwdViewModel viewModel;

  /**
   * The arguments are positional and three share TextInputEditText, so their order must match the
   * casts in PayBindBindingImpl's private constructor.
   */
  protected PayBindBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleLayout bindTitle, MaterialButton submitButton, TextInputEditText accountInput,
      TextInputEditText codeInput, TextInputEditText passwordInput, TextView tvForgetPwd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.accountInput = accountInput;
    this.codeInput = codeInput;
    this.passwordInput = passwordInput;
  }

  public abstract void setViewModel(@Nullable ChangePayPwdViewModel viewModel);
}
