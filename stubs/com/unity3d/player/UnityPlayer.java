// Stand-in for the Unity engine's UnityPlayer (not rebuilt here): a message to Unity's scripts is logged
// under the tag "Unity", one line naming the game object, the method and the text.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Unity itself calls the named method on that game object's scripts, rather than logging the
     * call.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
