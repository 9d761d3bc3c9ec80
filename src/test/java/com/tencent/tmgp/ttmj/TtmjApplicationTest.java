/*
 * Checks that the application's onCreate starts the dual-SIM SDK initialisation only in the main
 * process. Each run is judged by counting "getGuid-onfinished" lines under the TtmjApplication
 * tag.
 */
package com.tencent.tmgp.ttmj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TtmjApplicationTest {

    private int dualSimInits(String processName) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = processName;
        // The shadow ActivityManager reports this process's pid under the given name, so onCreate
        // sees that name as its own process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        ShadowLog.clear();
        // onCreate runs again on the same application for each case, so the log is cleared just
        // before each run.
        app.onCreate();
        return (int) ShadowLog.getLogsForTag("TtmjApplication").stream()
                .filter(item -> item.msg.startsWith("getGuid-onfinished")).count();
    }

    @Test
    public void initialisesDualSimSdkInTheMainProcessOnly() {
        assertEquals(1, dualSimInits("com.tencent.tmgp.ttmj"));
        assertEquals(0, dualSimInits("com.tencent.tmgp.ttmj:push"));
    }
}
