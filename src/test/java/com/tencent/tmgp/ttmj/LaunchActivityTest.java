/*
 * Checks LaunchActivity's two branches on create. As the task root it starts MainActivity; when it
 * is not the task root it finishes without starting anything. Both tests use a MAIN/LAUNCHER
 * intent like the one a home screen sends.
 */
package com.tencent.tmgp.ttmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void startsMainActivity() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).create().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishesWithoutStartingWhenNotTaskRoot() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launcher);
        // The flag must be set on the controller's activity before create(), since LaunchActivity
        // makes its task-root decision while it is being created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        LaunchActivity activity = controller.create().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
