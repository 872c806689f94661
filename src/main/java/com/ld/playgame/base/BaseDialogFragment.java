/*
 * Subclasses supply the view, and onViewCreated hands it to initViews. Each time the dialog
 * starts, onStart applies the cancel rules and window layout. The hooks cancelable,
 * canceledOnTouchOutside, width and gravity default to cancelable, cancel on outside touch, wrap
 * content and centered. showLoading and hideLoading add and remove a single spinner over the
 * content, and subscriptions given to addDisposable live until onDestroy.
 */
package com.ld.playgame.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.ui.widget.RotatingLoadingDrawable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the game's dialogs: window size and gravity, cancel rules, a loading indicator and
 * subscriptions released with the dialog.
 */
public abstract class BaseDialogFragment extends com.ld.lib_base.ui.BaseDialogFragment {
    /**
     * Cleared in onDestroy; clear disposes every held subscription and leaves the container
     * usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Non-null exactly while a spinner is shown, which keeps showLoading from adding a second one.
     */
    private ImageView loadingView;

    public abstract void initViews(View view);

    public boolean cancelable() {
        return true;
    }

    public boolean canceledOnTouchOutside() {
        return true;
    }

    public int width() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int gravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before the window check, so the cancel rule holds even when there is no dialog
        // window to size.
        setCancelable(cancelable());
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside());
        Window window = getDialog().getWindow();
        // A transparent window background means only the layout's own drawing shows, not the
        // default window background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width();
        // Height always wraps content; only width and gravity are overridable.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity();
        window.setAttributes(params);
    }

    public void show(FragmentManager manager) {
        // Tags with the runtime class's simple name, so each subclass is shown under its own tag.
        show(manager, getClass().getSimpleName());
    }

    public void safeDismiss() {
        if (isAdded()) {
            // Allowing state loss lets this run after state is saved without throwing; isAdded
            // skips a dialog that is not attached.
            dismissAllowingStateLoss();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showLoading() {
        // Does nothing if a spinner is already shown or the root is not a ViewGroup; the spinner
        // is 40 dp square, e.g. 120 px at density 3, and centers only where the root honors
        // FrameLayout gravity.
        if (loadingView != null || !(getView() instanceof ViewGroup)) {
            return;
        }
        RotatingLoadingDrawable drawable = new RotatingLoadingDrawable();
        loadingView = new ImageView(requireContext());
        loadingView.setImageDrawable(drawable);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        ((ViewGroup) getView()).addView(loadingView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        drawable.start();
    }

    public void hideLoading() {
        if (loadingView == null) {
            return;
        }
        ((RotatingLoadingDrawable) loadingView.getDrawable()).stop();
        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        loadingView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
}
