/*
 * startCountDown saves the current text, disables the view, and runs a 60-second timer that ticks
 * every second. onFinish and onDetachedFromWindow both restore the saved text and re-enable the
 * view. The countDownTimer field doubles as the running flag: it is non-null while counting and
 * cleared when the timer ends or the view leaves its window.
 */
package com.ld.lib_common.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 获取验证码按钮：startCountDown 后 60 秒内不可点击并显示剩余秒数，结束后恢复原文字。
 */
public class CountDownTextView extends AppCompatTextView {

    private static final long TOTAL_MILLIS = 60 * 1000L;

    private CountDownTimer countDownTimer;
    private CharSequence originalText;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        // 正在倒计时就不再重新开始
        if (countDownTimer != null) {
            return;
        }
        originalText = getText();
        setEnabled(false);
        countDownTimer = new CountDownTimer(TOTAL_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the seconds up. For example, 59400 ms left gives (59400+999)/1000 = 60,
                // and 400 ms gives 1, so 0s is never shown.
                setText("重新获取(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Cleared first so that a later startCountDown can run again.
                countDownTimer = null;
                setText(originalText);
                setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            // Cancelling stops ticks from reaching a detached view. The label and enabled state
            // are restored so the view is usable if it is attached again.
            countDownTimer.cancel();
            countDownTimer = null;
            setText(originalText);
            setEnabled(true);
        }
    }
}
