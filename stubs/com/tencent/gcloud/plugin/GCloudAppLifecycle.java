// Stand-in for the GCloud SDK's lifecycle dispatcher (not rebuilt here): no GCloud observer exists, so it
// logs each observer name and each lifecycle event that it is handed, under the tag "GCloud".
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GCloudAppLifecycle {
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    private void log(String event) {
        Log.i("GCloud", event);
    }

    public void addObserverByName(String name) { log("observer " + name); }
    public void onCreate(Activity activity, Bundle bundle) { log("onCreate"); }
    public void onStart() { log("onStart"); }
    public void onResume() { log("onResume"); }
    public void onPause() { log("onPause"); }
    public void onStop() { log("onStop"); }
    public void onDestroy() { log("onDestroy"); }
    public void onRestart() { log("onRestart"); }
    public void onNewIntent(Intent intent) { log("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { log("onActivityResult"); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult");
    }
}
