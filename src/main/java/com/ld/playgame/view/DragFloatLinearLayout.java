package com.ld.playgame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 可拖动的悬浮条：拖动时跟随手指（不超出父布局），松手后回调新的 x/y；几乎没有移动的触摸算作点击。
 */
public class DragFloatLinearLayout extends LinearLayout {

    private final int touchSlop;
    private Function2<? super Float, ? super Float, Unit> dragChangeListener;

    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragFloatLinearLayout(Context context) {
        this(context, null);
    }

    public DragFloatLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 拖动结束时以新的 x/y 回调。
     */
    public void setDragChangeListener(Function2<? super Float, ? super Float, Unit> listener) {
        dragChangeListener = listener;
    }

    /**
     * 放到父布局中的 x/y 位置；尚未布局时等布局后再放。
     */
    public void setPosition(final float x, final float y) {
        if (isLaidOut()) {
            moveTo(x, y);
        } else {
            post(() -> moveTo(x, y));
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging) {
                    moveTo(downX + dx, downY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (dragging) {
                    dragging = false;
                    notifyDragChange();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (dragging) {
                    dragging = false;
                    notifyDragChange();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyDragChange() {
        if (dragChangeListener != null) {
            dragChangeListener.invoke(getX(), getY());
        }
    }

    /**
     * 移动到 x/y，父布局已有尺寸时限制在父布局内。
     */
    private void moveTo(float x, float y) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            if (parent.getWidth() > 0 && parent.getHeight() > 0) {
                x = Math.max(0f, Math.min(x, parent.getWidth() - getWidth()));
                y = Math.max(0f, Math.min(y, parent.getHeight() - getHeight()));
            }
        }
        setX(x);
        setY(y);
    }
}
