/*
 * Robolectric tests of ZGameMediaPlayer. Each test builds a MainActivity and makes every data
 * source report a 2000 ms media with a 100 ms preparation delay through ShadowMediaPlayer. The
 * tests drive the player's SurfaceView by calling its holder callbacks by hand. Play is expected
 * to add a full-screen SurfaceView to the content view and to start only once the media is
 * prepared and the surface is valid. When the surface goes away it pauses; on completion or error
 * it removes the view, stops and notifies the callback exactly once with 0. Progress is read from
 * the PlayVideo log tag.
 */
package com.tencent.tkframe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tencent.tmgp.ttmj.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZGameMediaPlayerTest {

    private MainActivity activity;
    private ShadowMediaPlayer.MediaInfo mediaInfo;
    private final ZGameMediaPlayer player = new ZGameMediaPlayer();
    private int notified;
    /**
     * Fails the test on any code but 0 and counts the calls, so the tests can assert a single end
     * notification.
     */
    private final ICallback callback = code -> {
        assertEquals(0, code);
        notified++;
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mediaInfo = new ShadowMediaPlayer.MediaInfo(2000, 100);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> mediaInfo);
    }

    /**
     * Returns the first SurfaceView among the content view's direct children, or null once the
     * player has removed it.
     */
    private SurfaceView surfaceView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SurfaceView) {
                return (SurfaceView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The holder that the SurfaceView hands its callbacks, now with a valid surface. */
    private SurfaceHolder validHolder() {
        // Wraps a real Surface over a new SurfaceTexture, so the player sees a usable surface when
        // surfaceCreated hands it this holder.
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
    }

    private void createSurface() {
        SurfaceView view = surfaceView();
        SurfaceHolder holder = validHolder();
        // The callback list is copied first because a callback could add or remove callbacks while
        // it runs, which would disturb iteration over the live list.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
        }
    }

    private void destroySurface() {
        SurfaceView view = surfaceView();
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceDestroyed(shadowOf(view).getFakeSurfaceHolder());
        }
    }

    private List<String> playerLog() {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag("PlayVideo").forEach(item -> lines.add(item.msg));
        return lines;
    }

    @Test
    public void playsAnAssetVideoOverTheUnityActivityAndReportsItsEnd() throws IOException {
        player.Play("/movie.mp4", callback);
        SurfaceView view = surfaceView();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        createSurface();
        // Waits past the 100 ms preparation delay so the prepared event arrives with the surface
        // already valid, which lets playback start.
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(playerLog().contains("start"));
        assertTrue(player.IsPlaying());

        // Losing the surface pauses playback without ending it; no notification is counted at this
        // point.
        destroySurface();
        assertTrue(playerLog().contains("pause"));
        createSurface();
        // 2000 ms covers the rest of the 2000 ms media after the new surface resumes it, so
        // completion removes the view and notifies once.
        idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(null, surfaceView());
        assertFalse(player.IsPlaying());
        assertEquals(1, notified);
    }

    @Test
    public void startsWhenPreparedAndSurfaceValidInEitherOrder() throws IOException {
        // Order one: prepare first, then surface. After 100 ms the media is prepared, but with no
        // valid surface nothing may start; creating the surface then starts it at once. Both
        // "movie.mp4" and "/movie.mp4" are played in these tests, so a leading slash must not
        // matter.
        player.Play("movie.mp4", callback);
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(playerLog().contains("start"));
        createSurface();
        assertTrue(playerLog().contains("start"));

        // Clearing the log makes the second half see only its own start line.
        ShadowLog.clear();
        // Order two: surface first, then preparation; start must wait until the looper runs the
        // prepared event.
        player.Play("movie.mp4", callback);
        createSurface();
        assertFalse(playerLog().contains("start"));
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(playerLog().contains("start"));
    }

    @Test
    public void anErrorEndsPlaybackOnceAndAMissingAssetThrows() throws IOException {
        // Schedules a player error 500 ms after playback starts; 3000 ms of idling covers it, and
        // afterwards the view must be gone with exactly one notification.
        mediaInfo.scheduleErrorAtOffset(500, 1, -1004);
        player.Play("/movie.mp4", callback);
        createSurface();
        idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(null, surfaceView());
        assertFalse(player.IsPlaying());
        assertEquals(1, notified);

        // A missing file must surface as an IOException thrown by Play itself rather than as a
        // callback.
        assertThrows(IOException.class, () -> player.Play("/missing.mp4", callback));
    }
}
