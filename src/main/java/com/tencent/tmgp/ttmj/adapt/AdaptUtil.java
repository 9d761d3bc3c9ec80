/*
 * Static entry points for cutout handling. setCutoutDisplayModeShortEdges remembers the activity
 * and applies the short-edges mode through the one shared AdaptStrategy. safeVerticalPadding later
 * reads the top cutout inset of that remembered activity, so it returns 0 until the setter has
 * run.
 */
package com.tencent.tmgp.ttmj.adapt;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

public class AdaptUtil {

    private static Activity activity;
    private static final AdaptStrategy adaptStrategy = new AdaptStrategy();

    public static void setCutoutDisplayModeShortEdges(Activity act) {
        activity = act;
        adaptStrategy.setCutoutMode(act, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }

    /** The top safe inset, in pixels, that the display cutout takes; 0 with none. */
    public static int safeVerticalPadding() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        DisplayCutout cutout;
        // From API 29 the cutout is read from the display; on API 28 it comes from the decor
        // view's root insets, which are null before the view is attached, and that gives 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        } else {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            cutout = insets == null ? null : insets.getDisplayCutout();
        }
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static AdaptStrategy getAdaptStrategy() {
        return adaptStrategy;
    }
}
