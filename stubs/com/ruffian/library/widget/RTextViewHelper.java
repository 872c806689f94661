/** Stand-in for the RWidgetHelper library (com.ruffian.library.widget), not served by any registry: an RTextView's rounded background. */
package com.ruffian.library.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class RTextViewHelper {
    /**
     * This stub always uses a fixed 4dp corner radius. RWidgetHelper takes the radius from the
     * view's attributes.
     */
    private static final float CORNER_RADIUS_DP = 4f;

    private final View view;
    private GradientDrawable background;
    private int backgroundColor;

    RTextViewHelper(View view) {
        this.view = view;
        Drawable current = view.getBackground();
        if (current instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) current).getColor();
        }
    }

    /** Sets the normal-state background to a left-to-right gradient of the colours; one colour is a solid fill. */
    public void a(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        if (colors.length == 1) {
            setBackgroundColor(colors[0]);
            return;
        }
        GradientDrawable drawable = background();
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(colors);
        backgroundColor = 0;
        apply(drawable);
    }

    /** Sets the normal-state background to a solid colour. */
    public void setBackgroundColor(int color) {
        GradientDrawable drawable = background();
        drawable.setColor(color);
        backgroundColor = color;
        apply(drawable);
    }

    /** The solid background colour last set, or 0 while a gradient is shown. */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    private GradientDrawable background() {
        if (background == null) {
            background = new GradientDrawable();
            background.setCornerRadius(CORNER_RADIUS_DP * view.getResources().getDisplayMetrics().density);
        }
        return background;
    }

    private void apply(GradientDrawable drawable) {
        if (view.getBackground() != drawable) {
            view.setBackground(drawable);
        } else {
            drawable.invalidateSelf();
        }
    }
}
