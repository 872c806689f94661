/*
 * Registers the implementer itself as click listener on views, found by id through its
 * findViewById or passed directly. onClick does nothing until overridden.
 */
package app.ui.helper;

import android.view.View;

import androidx.annotation.IdRes;

public interface ClickBinder extends View.OnClickListener {
    default void bindClicks(@IdRes int... ids) {
        for (int id : ids) {
            // findViewById returns null for an id with no view, which makes this call throw
            // NullPointerException.
            findViewById(id).setOnClickListener(this);
        }
    }

    default void bindClicks(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    <V extends View> V findViewById(@IdRes int id);


    @Override
    default void onClick(View v) {
    }
}
