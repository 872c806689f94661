/*
 * Draws a horizontal bar as a reached segment, a gap, the percentage text, another gap and an
 * unreached segment, so the label rides at the end of the progress. setProgress and setMax keep
 * progress within 0..max, and each change calls invalidate() so onDraw repaints. onMeasure takes
 * the whole offered width. Its height is the taller of the text and the bar plus the vertical
 * padding.
 */
package com.ld.lib_common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 下载进度条：一条横条，已完成部分为蓝色，后面跟着百分比文字。
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xFF19A3FE;
    private static final int UNREACHED_COLOR = 0xFFE1E1E1;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textGap;

    private int progress = 0;
    private int max = 100;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(3);
        textGap = dp(4);
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        // Clamps to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        // A max of zero or less is ignored, which keeps the divisions by max in onDraw away from
        // zero.
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float textHeight = textPaint.descent() - textPaint.ascent();
        // resolveSize uses wanted as is under UNSPECIFIED, caps it at the spec size under AT_MOST,
        // and takes the spec size under EXACTLY.
        int wanted = (int) Math.ceil(Math.max(textHeight, barHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer math truncates: 37 of 120 gives 3700/120 = 30%.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float barTop = centerY - barHeight / 2f;
        float barBottom = centerY + barHeight / 2f;

        // 横条总长度要留出文字及两侧间隔
        float barLength = Math.max(0f, right - left - textWidth - textGap * 2);
        float reachedEnd = left + barLength * progress / max;
        if (reachedEnd > left) {
            canvas.drawRect(left, barTop, reachedEnd, barBottom, reachedPaint);
        }

        // At zero progress no reached segment is drawn and the text starts at the left edge with
        // no leading gap.
        float textStart = reachedEnd + (reachedEnd > left ? textGap : 0f);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down and
        // centers the text on centerY.
        float textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, textStart, textBaseline, textPaint);

        // At full progress this equals left + barLength + textWidth + 2 * gap, which is right, so
        // no unreached segment is drawn.
        float unreachedStart = textStart + textWidth + textGap;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, barTop, right, barBottom, unreachedPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
