/*
 * Robolectric tests of MainActivity's window setup on create and of its static permission helpers.
 * requestPermission asks for a permission together with a companion permission under request code
 * 100. onRequestPermissionsResult turns the results for code 100 into ApplicationObject calls,
 * seen here as Unity log lines. The GCloud log tag shows that lifecycle events are passed on.
 */
package com.tencent.tmgp.ttmj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("Unity").forEach(item -> messages.add(item.msg));
        return messages;
    }

    @Test
    public void onCreateSetsShortEdgesHidesStatusBarAndHandsOnLifecycle() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
        // FLAG_FULLSCREEN being set shows the status bar was hidden on top of the short-edges
        // cutout mode.
        assertNotEquals(0, params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        List<String> events = new ArrayList<>();
        ShadowLog.getLogsForTag("GCloud").forEach(item -> events.add(item.msg));
        // containsAll rather than equality, so extra or repeated lifecycle lines do not fail the
        // test.
        assertTrue(events.containsAll(List.of("onCreate", "onStart", "onResume")));
    }

    @Test
    public void requestsWithCompanionAndSendsResultsToUnity() {
        // Asking for write storage also asks for read storage, read first, in one request with
        // code 100.
        assertTrue(MainActivity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);

        // One granted and one denied permission give -1 for the storage group: a single denial
        // makes the combined result -1.
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("ApplicationObject.onRequestStoragePermissionsResult(-1)"), unityMessages());
    }

    @Test
    public void grantedPermissionIsNotRequested() {
        // A permission that is already granted returns true without any request being made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(MainActivity.hasPermission(Manifest.permission.RECORD_AUDIO));
        assertTrue(MainActivity.requestPermission(Manifest.permission.RECORD_AUDIO));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void asksAgainOnlyAfter48Hours() {
        // Record audio is requested together with modify audio settings, which comes first in the
        // array.
        assertTrue(MainActivity.requestPermission(Manifest.permission.RECORD_AUDIO));
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO},
                first.requestedPermissions);

        // Within 48 hours of the last request, requestPermission returns false and makes no new
        // request; 47 hours is one short.
        ShadowSystemClock.advanceBy(Duration.ofHours(47));
        assertFalse(MainActivity.requestPermission(Manifest.permission.RECORD_AUDIO));
        assertSame(first, shadowOf(activity).getLastRequestedPermission());

        // 47 + 1 = 48 hours asks again, so the 48-hour boundary counts as elapsed.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertTrue(MainActivity.requestPermission(Manifest.permission.RECORD_AUDIO));
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void routesEachResultToItsUnityMethod() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        int[] results = {0, 0, -1, 0};
        // Results for any request code other than 100 are ignored, so Unity gets nothing.
        activity.onRequestPermissionsResult(7, permissions, results);
        assertTrue(unityMessages().isEmpty());

        // Under code 100 each group goes to its own Unity method, in this order: location to LBS,
        // the two audio permissions to one Mic line whose -1 comes from the denied RECORD_AUDIO,
        // and write storage to Storage.
        activity.onRequestPermissionsResult(100, permissions, results);
        assertEquals(List.of("ApplicationObject.onRequestLBSPermissionsResult(0)",
                "ApplicationObject.onRequestMicPermissionsResult(-1)",
                "ApplicationObject.onRequestStoragePermissionsResult(0)"), unityMessages());
    }
}
