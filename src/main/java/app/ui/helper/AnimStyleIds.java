/*
 * Animation style ids. NONE (-1) and DEFAULT (0) are sentinels rather than style resources; the
 * rest point at the platform toast style or at styles in the imported R class.
 */
package app.ui.helper;

import com.ld.dialog.R;

public interface AnimStyleIds {
    int NONE = -1;


    int DEFAULT = 0;
    int TOAST_STYLE = android.R.style.Animation_Toast;
    int SCALE_STYLE = R.style.ScaleAnimStyle;
    int IOS_STYLE = R.style.IOSAnimStyle;
    int TOP_STYLE = R.style.TopAnimStyle;
    int BOTTOM_STYLE = R.style.BottomAnimStyle;
    int LEFT_STYLE = R.style.LeftAnimStyle;
    int RIGHT_STYLE = R.style.RightAnimStyle;
}
