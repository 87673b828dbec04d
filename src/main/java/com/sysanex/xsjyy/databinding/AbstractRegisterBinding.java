/*
 * Declares the views and the bindable view model of a registration screen, for a data binding
 * subclass to fill. The constructor forwards the binding component, root view and observable count
 * to ViewDataBinding and keeps five of the views as public fields. The subclass supplies
 * setViewModel, which stores the model and schedules a rebind.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xsjyy.page.login.RegisterViewModel;
import com.sysanex.xsjyy.view.login.AgreementView;
import com.sysanex.xsjyy.view.login.GetCodeView;
import com.galbevo.scaffold.view.TitleLayout;

public abstract class AbstractRegisterBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton submitButton;
  @NonNull
  public final TextInputEditText etPhone;
  @NonNull
  public final TextInputEditText etPassword;
  @NonNull
  public final GetCodeView getCodeView;
  @NonNull
  public final TextInputEditText etCode;
  /**
   * Protected so the subclass can write it in setViewModel and read it when binding values and
   * handling clicks.
   */
  @Bindable
  protected RegisterViewModel viewModel;

  protected AbstractRegisterBinding(final Object bindingComponent, final View root,
    final int localFieldCount, final MaterialButton submitButton, final TextInputEditText etPhone,
    final AgreementView agreementView, final TextInputEditText etPassword,
    final LinearLayout codeLayout, final GetCodeView getCodeView, final TextInputEditText etCode,
    final TitleLayout titleLayout) {
    // localFieldCount is how many observables the subclass can register; RegisterBinding passes 4.
    super(bindingComponent, root, localFieldCount);
    this.submitButton = submitButton;
    this.etPhone = etPhone;
    this.etPassword = etPassword;
    this.getCodeView = getCodeView;
    this.etCode = etCode;
  }

  public abstract void setViewModel(@Nullable RegisterViewModel viewModel);

}
