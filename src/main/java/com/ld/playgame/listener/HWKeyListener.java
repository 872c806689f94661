package com.ld.playgame.listener;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Reports backspace only when the field is empty (or no field is held), debouncing key repeats.
 */
public class HWKeyListener implements View.OnKeyListener {

    private EditText editText;
    private long lastKeyTime;
    private final KeyListenerCallBack callback;

    public HWKeyListener(EditText editText, KeyListenerCallBack callback) {
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A press counts on its key-down; the key-up that ends it is never a second press.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = SystemClock.elapsedRealtime();
            // Ignores DEL key-downs within 150 ms of the last accepted one (key repeats).
            if (now - lastKeyTime < 150) return false;
            lastKeyTime = now;
            if (callback != null &&
                    (editText == null || TextUtils.isEmpty(editText.getText().toString()))) {
                callback.notifyDelete();
            }
        }
        // Always returns false so the EditText still handles the key itself.
        return false;
    }

    public void clear() {
        // Drops the field reference; afterwards every accepted backspace triggers the callback,
        // since a null field counts as empty.
        this.editText = null;
    }

    public interface KeyListenerCallBack {
        void notifyDelete();
    }
}
