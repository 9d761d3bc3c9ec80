// Stand-in for the Unity engine's player activity (not rebuilt here): it shows no game, and only makes
// itself UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        // Unity's own activity creates a UnityPlayer here and makes it the content view.
        super.onCreate(bundle);
        UnityPlayer.currentActivity = this;
        Log.i("UnityPlayer", "currentActivity is " + getClass().getSimpleName());
    }
}
