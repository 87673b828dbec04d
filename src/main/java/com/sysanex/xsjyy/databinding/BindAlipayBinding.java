/*
 * Declares the view fields and the bindable view model slot for the layout that
 * BindAlipayBindingImpl binds. The constructor receives every mapped view and keeps five of them
 * as public final fields. It drops the title, code layout and SMS text views, so they cannot be
 * reached through this type.
 */
package com.sysanex.xsjyy.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xsjyy.page.me.paybind.BindAlipayViewModel;
import com.sysanex.xsjyy.view.login.GetCodeView;
import com.galbevo.scaffold.view.TitleLayout;

public abstract class BindAlipayBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final GetCodeView getCodeView;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final TextInputEditText passwordInput;

  /**
   * Written by the subclass's setViewModel and read by its listeners and executeBindings(); null
   * is allowed and makes those steps skip the model.
   */
  @Bindable
  protected BindAlipayViewModel viewModel;

  protected BindAlipayBinding(Object bindingComponent, View root, int localFieldCount,
      TitleLayout bindTitle, MaterialButton submitButton, GetCodeView getCodeView,
      TextInputEditText phoneInput, TextInputEditText codeInput, LinearLayout inputCodeLayout,
      TextInputEditText passwordInput, TextView tvSmsDesc) {
    super(bindingComponent, root, localFieldCount);
    this.submitButton = submitButton;
    this.getCodeView = getCodeView;
    this.phoneInput = phoneInput;
    this.codeInput = codeInput;
    this.passwordInput = passwordInput;
  }

  public abstract void setViewModel(@Nullable BindAlipayViewModel viewModel);
}
