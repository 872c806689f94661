/** Stand-in for the RWidgetHelper library (com.ruffian.library.widget), not served by any registry: a plain ConstraintLayout. */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Unlike RWidgetHelper, this stub ignores the library's corner, border and state attributes.
 */
public class RConstraintLayout extends ConstraintLayout {

    public RConstraintLayout(Context context) {
        super(context);
    }

    public RConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
