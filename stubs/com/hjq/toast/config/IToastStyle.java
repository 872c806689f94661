/** Stand-in for the Toaster library (com.hjq.toast), not served by any registry: how a toast looks and where it sits. */
package com.hjq.toast.config;

import android.content.Context;
import android.view.View;

public interface IToastStyle {

    /** The toast's view; a TextView, or a layout holding a TextView with id android.R.id.message. */
    View createView(Context context);

    /** 0 means "use the gravity set with Toaster.setGravity". */
    default int getGravity() {
        return 0;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 0;
    }

    default float getHorizontalMargin() {
        return 0f;
    }

    default float getVerticalMargin() {
        return 0f;
    }
}
