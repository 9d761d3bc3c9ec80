/*
 * Adjusts an activity's window for display cutouts and the status bar. setUIVisibilityNotch sets
 * the cutout layout mode and then, if asked, adds the fullscreen flag. setUIVisibilityNormal only
 * clears that flag and leaves whatever cutout mode was set before.
 */
package com.tencent.tmgp.ttmj.adapt;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class AdaptStrategy {

    /** Status bar shown. */
    public void setUIVisibilityNormal(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Lays the window out with the given cutout mode; hideStatusBar hides the status bar. */
    public void setUIVisibilityNotch(Activity activity, int cutoutMode, boolean hideStatusBar) {
        setCutoutMode(activity, cutoutMode);
        if (hideStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    void setCutoutMode(Activity activity, int cutoutMode) {
        // layoutInDisplayCutoutMode exists only from API 28 (P); on older releases the call
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = cutoutMode;
            window.setAttributes(params);
        }
    }
}
