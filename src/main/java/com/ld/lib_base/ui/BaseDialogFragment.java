package com.ld.lib_base.ui;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Dismisses, allowing state loss when the fragment manager has already saved its state.
     */
    @SuppressWarnings("deprecation")
    public void dismissDialog() {
        // Already removed, or destroyed along with its parent: nothing left to dismiss, and
        // dismiss() would throw without a fragment manager.
        if (getFragmentManager() == null) {
            return;
        }
        // After the state is saved, plain dismiss() throws IllegalStateException. Allowing state
        // loss means the dismissal may not be restored.
        if (isStateSaved()) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /**
     * False before the dialog is created or after it is gone.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
