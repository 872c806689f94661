/*
 * Draws a spinner of 12 capsule-shaped bars around the bounds' center and turns it in 30-degree
 * jumps while a repeating ValueAnimator runs. start() attaches this object as update listener, and
 * each update stores a snapped angle and invalidates. draw() rebuilds the bar path only when the
 * size changes, then paints the bars with rising alpha.
 */
package app.ui.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class RotatingLoadingDrawable extends BasePaintDrawable implements ValueAnimator.AnimatorUpdateListener, Animatable {
    protected int lastWidth = 0;
    protected int lastHeight = 0;
    protected int sweepAngle = 0;
    protected Path path = new Path();
    protected int alpha = 255;

    protected ValueAnimator animator;

    public RotatingLoadingDrawable() {
        super();

        // Runs linearly (a null interpolator means linear) from 30 to 3600 over 7 s, nearly ten
        // turns per cycle, and repeats forever.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(7000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division snaps the angle to whole 30° steps (95 → 3 → 90), so the spinner ticks
        // rather than glides.
        sweepAngle = ((int) animation.getAnimatedValue()) / 30 * 30;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Bar thickness scales with width but is at least 1; a width of 44 gives 2.
        float strokeWidth = Math.max(1, width / 22f);
        if ((lastWidth != width) || (lastHeight != height)) {
            path.reset();
            // One bar: circles of radius strokeWidth at x = width - sw and width - 5sw, joined by
            // a rectangle. For width 44 the bar spans x 32 to 44 at the vertical center.
            path.addCircle(width - strokeWidth, height / 2f, strokeWidth, Path.Direction.CW);
            path.addRect(width - strokeWidth * 5, height / 2f - strokeWidth, width - strokeWidth, height / 2f + strokeWidth, Path.Direction.CW);
            path.addCircle(width - strokeWidth * 5, height / 2f, strokeWidth, Path.Direction.CW);

            lastWidth = width;
            lastHeight = height;
        }

        canvas.save();
        canvas.rotate(sweepAngle, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // The first bar gets 85 and each next one 17 more, all scaled by this drawable's
            // alpha; alpha 128 makes the first bar 42.
            paint.setAlpha((5 + i) * 17 * alpha / 255);
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept here rather than on the Paint, because draw() overwrites the Paint's alpha for
        // every bar.
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            // The listener is added only when not running, so repeated start() calls do not
            // register it twice; stop() removes it again.
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
