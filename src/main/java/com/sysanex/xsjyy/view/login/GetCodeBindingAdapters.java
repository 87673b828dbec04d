/*
 * Two-way data binding glue for GetCodeView's canGetCode attribute. The setter only pushes values
 * that differ from the view's state, and the getter reads that state back. The change listener
 * tells binding to re-read the value when the countdown finishes.
 */
package com.sysanex.xsjyy.view.login;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

import logging.core.Logger;

public class GetCodeBindingAdapters {
    @BindingAdapter("canGetCode")
    public static void setCanGetCode(GetCodeView getCodeView, boolean canGetCode) {
        // Skipping equal values avoids calling setCanGetCode again when binding writes back the
        // value it just read.
        if (getCodeView.getCanGetCode() != canGetCode) {
            getCodeView.setCanGetCode(canGetCode);
        }
    }

    @InverseBindingAdapter(attribute = "canGetCode")
    public static boolean getCanGetCode(GetCodeView getCodeView) {
        return getCodeView.getCanGetCode();
    }

    @BindingAdapter("canGetCodeAttrChanged")
    public static void setCanGetCodeAttrChanged(GetCodeView getCodeView, final InverseBindingListener listener) {
        if (listener == null) {
            getCodeView.setCanGetCodeListener(null);
        } else {
            getCodeView.setCanGetCodeListener(new GetCodeView.CountdownListener() {
                @Override
                public void onCountdownFinished() {
                    Logger.log("on change");
                    listener.onChange();
                }
            });
        }
    }
}
