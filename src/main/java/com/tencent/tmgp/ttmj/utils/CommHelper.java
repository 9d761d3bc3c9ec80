/*
 * Holds the activity passed to init in a static context field, replaced on each call.
 */
package com.tencent.tmgp.ttmj.utils;

import android.app.Activity;
import android.content.Context;

public class CommHelper {

    // the context that the helper serves
    private static Context context;

    public static void init(Activity activity) {
        context = activity;
    }
}
