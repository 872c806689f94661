/** Stand-in for the Toaster library (com.hjq.toast), not served by any registry: one toast's text and optional style. */
package com.hjq.toast;

import com.hjq.toast.config.IToastStyle;

public class ToastParams {
    public CharSequence text;
    /** Null means the style set with Toaster.setStyle. */
    public IToastStyle style;
}
