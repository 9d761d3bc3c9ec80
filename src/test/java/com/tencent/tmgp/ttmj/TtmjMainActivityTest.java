/*
 * Robolectric checks of TtmjMainActivity and two small components. Setting the activity up must
 * install the plugin, fill appInfo, make the activity UnityPlayer.currentActivity and start
 * GrayService. startPhotoActivity must pass the folder as the ttmjPath extra, and printDeviceToken
 * logs its text followed by an empty line.
 */
package com.tencent.tmgp.ttmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.tencent.tmgp.ttmj.wxapi.WXEntryActivity;
import com.tsf4g.apollo.plugin.msdk.ApolloPluginMsdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TtmjMainActivityTest {

    @Test
    public void apolloScreenInstallsMsdkStartsGrayServiceAndServesUnity() {
        TtmjMainActivity activity = Robolectric.buildActivity(TtmjMainActivity.class).setup().get();
        assertTrue(ApolloPluginMsdk.Instance.installed);
        assertEquals("YOUR_QQ_APP_ID", activity.appInfo.qqAppId);
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(GrayService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        activity.startPhotoActivity("/sdcard/ttmj");
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("/sdcard/ttmj", photo.getStringExtra("ttmjPath"));

        ShadowLog.clear();
        activity.printDeviceToken("token please");
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag("TtmjMainActivity--").forEach(item -> lines.add(item.msg));
        assertEquals(List.of("token please", ""), lines);
    }

    @Test
    public void grayServiceAnswersAsAService() {
        GrayService service = Robolectric.buildService(GrayService.class).create().get();
        // START_STICKY tells the system to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
    }

    @Test
    public void weChatEntryIsHandledAndFinishes() {
        // Only create() runs, and any ACTION_VIEW intent is enough: the entry activity must
        // already be finishing after creation.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(Intent.ACTION_VIEW)).create().get();
        assertTrue(activity.isFinishing());
    }
}
