/** Stand-in for the XPopup library (com.lxj.xpopup), not served by any registry: the base of a popup view. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    public BasePopupView(Context context) {
        super(context);
    }

    /** Dismisses the popup: takes the view out of its parent. */
    public void s() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
