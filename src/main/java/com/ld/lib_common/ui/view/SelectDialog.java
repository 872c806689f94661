/*
 * A configurable confirm dialog: callers chain setters that store text, icon, buttons, listeners
 * and an optional countdown, then show it, and onViewCreated copies those fields into the view
 * binding, so setters called after that do not change the view. A CountDownTimer can hold the
 * right button disabled while showing the seconds left, then re-enable it and notify the
 * FinishListener. onStart sizes the window from the screen width, and onDestroy cancels the timer
 * and fires the DismissCallback.
 */
package com.ld.lib_common.ui.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ld.lib_base.ui.BaseDialogFragment;
import com.ld.lib_base.utils.ClickUtils;
import com.ld.lib_base.utils.LogUtils;
import com.ld.lib_common.R;
import com.ld.lib_common.application.PlayGameApplication;
import com.ld.lib_common.databinding.CommonDialogSelectBinding;

import app.util.DensityUtils;
import app.util.ScreenUtils;

public class SelectDialog extends BaseDialogFragment {

    private CommonDialogSelectBinding binding;

    private CharSequence message;
    private String title;
    private Spanned spannedTitle;
    private SpannableStringBuilder spannableTitle;
    private Drawable icon;
    private String subtitle;
    private String leftText;
    private String rightText;
    private boolean cancelableFlag;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private CountDownTimer countDownTimer;
    private DismissCallback dismissCallback;

    /**
     * Both default to shown; the two-argument constructor overrides them.
     */
    private boolean showLeftButton = true;
    private boolean showRightButton = true;

    /**
     * Zero means no countdown; onViewCreated starts one only for a positive value.
     */
    private long countdownMillis = 0;
    /**
     * When false, onButtonClick ignores right taps, and only the listener set in the timer's
     * onFinish can reach rightClickListener.
     */
    private boolean countdownClickable = true;

    public FinishListener finishListener;

    /**
     * The fragment framework recreates fragments through this constructor, which leaves both
     * buttons shown and every setter field unset.
     */
    public SelectDialog() {
    }

    public interface FinishListener{
        void onCountdownFinished();
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public SelectDialog(boolean showLeftButton, boolean showRightButton) {
        super();
        this.showLeftButton = showLeftButton;
        this.showRightButton = showRightButton;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseSelectStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CommonDialogSelectBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // In landscape the content is fixed at 320dp wide and centred, but only when its parent
        // gives it FrameLayout params.
        if (com.blankj.utilcode.util.ScreenUtils.isLandscape()) {
            if (binding.layoutContent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.layoutContent.getLayoutParams();
                layoutParams.width = (int) DensityUtils.dp2px(320f);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                binding.layoutContent.setLayoutParams(layoutParams);
            }
        }
        if (!TextUtils.isEmpty(message)) {
            binding.tvMessage.setText(message);
            binding.tvMessage.setVisibility(View.VISIBLE);
        }
        // Title sources apply in the order plain, Spanned, then SpannableStringBuilder, so a later
        // one set replaces the earlier text; only the last adds LinkMovementMethod so its
        // clickable spans respond.
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
            binding.tvTitle.setGravity(Gravity.LEFT);
        }
        if (spannedTitle != null){
            binding.tvTitle.setText(spannedTitle);
            binding.tvTitle.setGravity(Gravity.LEFT);
        }
        if (icon != null){
            binding.ivIcon.setVisibility(View.VISIBLE);
            binding.ivIcon.setImageDrawable(icon);
        }
        if (spannableTitle != null){
            binding.tvTitle.setGravity(Gravity.LEFT);
            binding.tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
            binding.tvTitle.setText(spannableTitle, TextView.BufferType.SPANNABLE);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            binding.tvSubtitle.setText(subtitle);
            binding.tvSubtitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(leftText)) {
            binding.btnLeft.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            binding.btnRight.setText(rightText);
        }
        if (!showLeftButton) {
            binding.btnLeft.setVisibility(View.GONE);
        } else {
            binding.btnLeft.setVisibility(View.VISIBLE);
        }
        // The countdown starts only here, so setCountdown must be called before the dialog is
        // shown.
        if (countdownMillis > 0) {
            startCountdown();
        }
        binding.btnRight.setVisibility(showRightButton ? View.VISIBLE : View.GONE);
        // Both buttons share onButtonClick; the close icon dismisses without calling either
        // listener.
        binding.btnRight.setOnClickListener(this::onButtonClick);
        binding.btnLeft.setOnClickListener(this::onButtonClick);
        binding.ivClose.setOnClickListener(this::dismissOnClick);
    }

    private void dismissOnClick(View view) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the screen width minus 56dp, e.g. a 1080 px screen where dp2px(56f) returns
            // 168 gives 912 px; height wraps the content.
            final int screenWidth = ScreenUtils.getScreenWidth(getContext());
            LogUtils.d("screenWidth",""+screenWidth);
            params.width = (int) (screenWidth - DensityUtils.dp2px(56f));
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    private void onButtonClick(View view) {
        // Rapid repeat taps are dropped before either branch runs.
        if (ClickUtils.getInstance().isFastClick()) return;
        int id = view.getId();
        // Left dismisses first, and does so even when no listener is set.
        if (id == R.id.btn_left) {
            dismiss();
            if (leftClickListener != null)
                leftClickListener.onClick(view);
        } else if (id == R.id.btn_right) {
            // With no listener or with countdownClickable false, the right button does nothing,
            // not even dismiss; otherwise it closes through dismissDialog and then calls the
            // listener.
            if (countdownClickable && rightClickListener != null) {
                dismissDialog();
                rightClickListener.onClick(view);
            }
        }
    }

    public SelectDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Resource setters resolve the string at once through the application context.
     */
    public SelectDialog setMessageRes(int res) {
        this.message = PlayGameApplication.getInstance().getString(res);
        return this;
    }

    public SelectDialog setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public SelectDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SelectDialog setSpannedTitle(Spanned title) {
        this.spannedTitle = title;
        return this;
    }

    public SelectDialog setSpannableTitle(SpannableStringBuilder title) {
        this.spannableTitle = title;
        return this;
    }

    public SelectDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Unlike the other setters this also applies at once through setCancelable, not only in
     * onViewCreated.
     */
    public SelectDialog setCancelableFlag(boolean cancelableFlag) {
        this.cancelableFlag = cancelableFlag;
        setCancelable(cancelableFlag);
        return this;
    }

    public SelectDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public SelectDialog setLeftTextRes(int resId) {
        this.leftText = PlayGameApplication.getInstance().getString(resId);
        return this;
    }

    public SelectDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public SelectDialog setRightTextRes(int resId) {
        this.rightText = PlayGameApplication.getInstance().getString(resId);
        return this;
    }

    public SelectDialog setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public SelectDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public SelectDialog setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public SelectDialog setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
        return this;
    }

    /**
     * millis is the whole duration. With isClick false, onButtonClick keeps ignoring right taps
     * even after the timer ends, so onFinish installs a listener of its own.
     */
    public SelectDialog setCountdown(boolean isClick, long millis) {
        this.countdownClickable = isClick;
        this.countdownMillis = millis;
        return this;
    }

    private void startCountdown() {
        // Ticks every second; each tick passes the common_btn_start_to_end_no_enable array to the
        // button helper, disables the button and shows whole seconds left, e.g. rightText 确定 with
        // 4,999 ms left reads 确定 (4s).
        countDownTimer = new CountDownTimer(countdownMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding != null) {
                    binding.btnRight.getHelper().a(PlayGameApplication.getInstance().getResources().getIntArray(R.array.common_btn_start_to_end_no_enable));
                    binding.btnRight.setText(rightText + " (" + millisUntilFinished / 1000 + "s)");
                    binding.btnRight.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                // Restores the common_btn_start_to_end array, the plain right text and the enabled
                // state; the FinishListener below fires whether or not binding is set.
                if (binding != null) {
                    binding.btnRight.getHelper().a(PlayGameApplication.getInstance().getResources().getIntArray(R.array.common_btn_start_to_end));
                    binding.btnRight.setText(rightText);
                    binding.btnRight.setEnabled(true);
                    if (!countdownClickable) {
                        binding.btnRight.setOnClickListener(this::onRightClick);
                    }
                }
                if (finishListener != null){
                    finishListener.onCountdownFinished();
                }
            }

            // Same effect as the right branch of onButtonClick, but without the fast-click guard
            // or the countdownClickable check.
            private void onRightClick(View view) {
                dismissDialog();
                if (rightClickListener != null)
                    rightClickListener.onClick(view);
            }
        };
        countDownTimer.start();
    }

    public void close() {
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks reaching the binding after destruction; the DismissCallback fires
        // here on destroy, not from dismiss or close.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }
}
