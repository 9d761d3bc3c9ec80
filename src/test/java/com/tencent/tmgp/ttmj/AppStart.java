/*
 * Runs the launch path once end to end and prints what happened instead of asserting. The Intent
 * that LaunchActivity starts is reused to build MainActivity, so MainActivity gets the same extras
 * and flags a real launch would give it.
 */
package com.tencent.tmgp.ttmj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Android's part of the game under Robolectric. The application is created,
 * LaunchActivity is launched, and the MainActivity that it asks for is started and resumed;
 * the log, with the Unity stand-in's lines, is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent started = shadowOf(launch).getNextStartedActivity();
        System.out.println("LaunchActivity started " + started.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Prints the stage recorded by the androidx lifecycle monitor, which is RESUMED once
        // setup() has run create, start and resume.
        System.out.println("MainActivity is " + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(main));
    }
}
