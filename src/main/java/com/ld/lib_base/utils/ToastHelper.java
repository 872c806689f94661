/*
 * Static wrappers over Toaster. showAtLocation copies the current global style into a
 * LocationToastStyle anchored at bottom-end with offsets x and y, and showNothing drops its
 * message.
 */
package com.ld.lib_base.utils;

import android.view.Gravity;

import com.hjq.toast.ToastParams;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.LocationToastStyle;

/**
 * @description: Toast简单封装
 */

public class ToastHelper {

    public static void showShortRes(int res) {
        // Resolves the string resource id to text before showing it.
        Toaster.showShort(com.blankj.utilcode.util.StringUtils.getString(res));
    }

    public static void showShort(String msg) {
        Toaster.showShort(msg);
    }

    public static void showLong(String msg) {
        Toaster.showLong(msg);
    }

    public static void showAtLocation(String toastMsg, int x, int y){
        ToastParams params = new ToastParams();
        // The anchor is bottom-end, so x and y are offsets from that corner.
        params.style = new LocationToastStyle(Toaster.getStyle(), Gravity.BOTTOM | Gravity.END, x, y, 0.0F, 0.0F);
        params.text = toastMsg;
        Toaster.show(params);
    }

    /**
     * Accepts a message and displays nothing.
     */
    public static void showNothing(String msg) {

    }
}
