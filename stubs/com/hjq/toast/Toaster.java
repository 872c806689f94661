/** Stand-in for the Toaster library (com.hjq.toast), not served by any registry: shows android.widget.Toast on the main thread. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.config.IToastStyle;

public final class Toaster {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Application application;
    private static IToastStyle style;
    private static int gravity;
    private static Toast current;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setGravity(int value) {
        gravity = value;
    }

    public static void setStyle(IToastStyle value) {
        style = value;
    }

    public static IToastStyle getStyle() {
        return style;
    }

    public static void showShort(CharSequence text) {
        show(text, null, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, null, Toast.LENGTH_LONG);
    }

    public static void show(ToastParams params) {
        show(params.text, params.style, Toast.LENGTH_SHORT);
    }

    private static void show(CharSequence text, IToastStyle toastStyle, int duration) {
        if (application == null) {
            throw new IllegalStateException("Toaster.init(Application) has not been called");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IToastStyle used = toastStyle != null ? toastStyle : style;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, used, duration);
        } else {
            MAIN.post(() -> showNow(text, used, duration));
        }
    }

    @SuppressWarnings("deprecation")
    private static void showNow(CharSequence text, IToastStyle used, int duration) {
        if (current != null) {
            current.cancel();
        }
        View view = used == null ? null : used.createView(application);
        TextView message = null;
        if (view instanceof TextView) {
            message = (TextView) view;
        } else if (view != null && view.findViewById(android.R.id.message) instanceof TextView) {
            message = view.findViewById(android.R.id.message);
        }
        Toast toast;
        if (message != null) {
            toast = new Toast(application);
            toast.setView(view);
            message.setText(text);
            toast.setDuration(duration);
        } else {
            // With no style set, this stub falls back to the platform's plain toast, whereas
            // Toaster after init applies its own default black style.
            toast = Toast.makeText(application, text, duration);
        }
        int styleGravity = used == null ? 0 : used.getGravity();
        int usedGravity = styleGravity != 0 ? styleGravity : gravity;
        if (usedGravity != 0) {
            toast.setGravity(usedGravity, used == null ? 0 : used.getXOffset(),
                    used == null ? 0 : used.getYOffset());
        }
        if (used != null) {
            toast.setMargin(used.getHorizontalMargin(), used.getVerticalMargin());
        }
        current = toast;
        toast.show();
    }
}
