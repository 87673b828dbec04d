/*
 * Verification-code button that locks itself for 60 seconds once set to false. canGetCode starts
 * true. setCanGetCode(false) while it is true disables the button and runs a one-second-tick
 * countdown that rewrites the label. When the countdown finishes, the flag returns to true, the
 * button is re-enabled, the listener is notified and the label is restored. The timer is cancelled
 * on detach and restarted on reattach if the wait was still running.
 */
package com.sysanex.xsjyy.view.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;

/**
 * @Description: 注册界面点击获取验证码
 */
public class GetCodeView extends MaterialButton {
    private CountDownTimer countDownTimer;
    private boolean canGetCode;

    public GetCodeView(Context context) {
        super(context);
        initState();
    }

    private void resetText() {
        setText(R.string.register_get_code);
    }

    public boolean getCanGetCode() {
        return canGetCode;
    }

    /**
     * 监听{@link #canGetCode}属性的变化
     * 同步view上显示状态的变化
     * @param canGetCode
     */
    public void setCanGetCode(boolean canGetCode) {
        // Passing true is ignored; only the timer's onFinish sets the flag back to true. Passing
        // false while already waiting also does nothing.
        if (canGetCode) {
            return;
        }

        if (this.canGetCode) {
            this.canGetCode = canGetCode;
            // 启动计时器
            setEnabled(false);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(60*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the value; for example, 59500 ms left shows 59.
                    long second = millisUntilFinished / 1000;
                    setText(String.format(getResources().getString(R.string.reigster_get_code_wait_hint), second));
                }

                @Override
                public void onFinish() {
                    GetCodeView.this.canGetCode = true;
                    setEnabled(true);
                    // The listener is notified before the label is reset, and by then canGetCode
                    // is already true, so binding reads the new value.
                    notifyFinished();
                    resetText();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 倒计时结束的监听者
     */
    private CountdownListener countdownListener;

    public void setCanGetCodeListener(CountdownListener listener) {
        this.countdownListener = listener;
    }

    private void initState() {
        canGetCode = true;
        setEnabled(true);
        resetText();
    }

    public GetCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    private void notifyFinished() {
        if (countdownListener != null) {
            countdownListener.onCountdownFinished();
        }
    }

    public GetCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新附加时若仍在等待中，重新开始倒计时
        if (!canGetCode && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 60s评率获取验证码观察者
     */
    public interface CountdownListener {
        void onCountdownFinished();
    }
}
