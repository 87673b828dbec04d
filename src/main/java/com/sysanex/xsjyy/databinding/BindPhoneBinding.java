/*
 * Keeps typed, non-null references to the interactive views of a form, one code-request view and
 * four text inputs, plus a bindable SetPayPwdViewModel slot. BindPhoneBindingImpl maps the
 * inflated layout and hands its views to the constructor. It also implements setViewModel to store
 * the model and schedule a rebind. Other code reaches the inputs through these public final
 * fields.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xsjyy.page.me.paybind.SetPayPwdViewModel;
import com.sysanex.xsjyy.view.login.GetCodeView;
import com.galbevo.scaffold.view.TitleLayout;

public abstract class BindPhoneBinding extends ViewDataBinding {
  @NonNull
  public final GetCodeView getCodeView;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputEditText confirmInput;

  @Bindable
  protected SetPayPwdViewModel viewModel;

  /**
   * The arguments are positional and four share the type TextInputEditText, so their order must
   * match the casts in BindPhoneBindingImpl's private constructor. Swapping two inputs would still
   * compile but bind the wrong views.
   */
  protected BindPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleLayout bindTitle, GetCodeView getCodeView, MaterialButton btSubmit,
      TextInputEditText etPhone, LinearLayout inputCodeLayout,
      TextInputEditText etAuthCode, TextInputEditText etLoginPw,
      TextInputEditText etReLoginPw, ImageView ivEdit, View line) {
    super(_bindingComponent, _root, _localFieldCount);
    this.getCodeView = getCodeView;
    this.phoneInput = etPhone;
    this.codeInput = etAuthCode;
    this.passwordInput = etLoginPw;
    this.confirmInput = etReLoginPw;
  }

  public abstract void setViewModel(@Nullable SetPayPwdViewModel viewModel);
}
