/*
 * Service that cannot be bound and that, only on API levels below 18, moves itself to the
 * foreground with id 1001 and an empty Notification before returning the default start result.
 */
package com.tencent.tmgp.ttmj;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class GrayService extends Service {

    private static final int GRAY_SERVICE_ID = 1001;

    public IBinder onBind(Intent intent) {

        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(GRAY_SERVICE_ID, new Notification());
            Log.i("GrayService","GrayService SDK_INT < 18");
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
