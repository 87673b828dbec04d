/*
 * Declares the login screen's binding. LoginBindingImpl passes in every view of the layout. This
 * class keeps the login button and the account and password fields as public final references for
 * screen code, plus the view model slot that the concrete binding fills and reads.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xsjyy.page.login.LoginViewModel;
import com.sysanex.xsjyy.view.login.AgreementView;

/**
 * 登录页面
 */
public abstract class LoginBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final TextInputEditText etAccount;

  @NonNull
  public final TextInputEditText etPassword;

  @Bindable
  protected LoginViewModel mViewModel;

  protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnLogin, TextInputEditText etAccount, AgreementView loginAgreementHint, TextView loginForgetPassword, TextView loginLabel, TextInputEditText etPassword, TextView loginRegister, ImageButton loginWx) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);
}
