/*
 * Builds the toast view the toast library shows. It is a single TextView with id
 * android.R.id.message, 0xCC-alpha black rounded background, and white 14sp centered text. Its
 * corner radius and padding scale with screen density.
 */
package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.config.IToastStyle;

/**
 * The app's plain toast look: white text on a dark, rounded background.
 */
public class ToastStyle implements IToastStyle {

    @Override
    public View createView(Context context) {
        // At density 2 the corner radius is 16 px and the padding is 32 by 20 px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);

        TextView textView = new TextView(context);
        textView.setId(android.R.id.message);
        textView.setBackground(background);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        // The cast truncates: at density 1.5 the padding is 24 and 15 px.
        int horizontal = (int) (16 * density);
        int vertical = (int) (10 * density);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        return textView;
    }
}
