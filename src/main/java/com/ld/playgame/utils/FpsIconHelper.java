package com.ld.playgame.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.ld.playgame.R;
import com.ld.playgame.view.DragFloatActionButton;

/**
 * FPS 状态图标统一管理工具
 *
 * fps &lt;= 100  → 绿色
 * 100 < fps < 400 → 黄色
 * fps >= 400 → 红色
 */
public class FpsIconHelper {

    /**
     * 根据 fps 值设置浮标和菜单的角标图标
     *
     * @param dragFloatActionButton 浮标 DragFloatActionButton
     * @param fpsIcon 菜单 DragFloatActionButton
     * @param fps 当前 FPS 值
     */
    public static void setFpsIcon(Context context,
                                   DragFloatActionButton dragFloatActionButton,
                                   DragFloatActionButton fpsIcon,
                                   int fps) {
        // Both buttons are required; if either is null neither icon is updated.
        if (dragFloatActionButton == null || fpsIcon == null) return;

        Drawable drawable = resolveFpsDrawable(context, fps);
        dragFloatActionButton.setImageDrawable(drawable);
        fpsIcon.setImageDrawable(drawable);
    }

    /**
     * 纯判断，不操作 View，返回当前 fps 对应的 Drawable 对象。
     */
    private static Drawable resolveFpsDrawable(Context context, int fps) {
        // Bounds are inclusive: 100 is green, 400 is red, 101 to 399 yellow. Keep these thresholds
        // in step with getFpsDrawableName.
        if (fps <= 100) return ContextCompat.getDrawable(context, R.drawable.ic_fps_green);
        if (fps >= 400) return ContextCompat.getDrawable(context, R.drawable.ic_fps_red);
        return ContextCompat.getDrawable(context, R.drawable.ic_fps_yellow);
    }

    /**
     * 根据 fps 值返回对应的图片资源名称
     */
    public static String getFpsDrawableName(int fps) {
        // Same ranges as resolveFpsDrawable, returned as a resource name instead of a Drawable.
        if (fps <= 100) return "drag_fps_green";
        if (fps >= 400) return "drag_fps_red";
        return "drag_fps_yellow";
    }
}
