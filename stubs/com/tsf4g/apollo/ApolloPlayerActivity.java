// Stand-in for the Apollo SDK's player activity (the Apollo SDK is not rebuilt here): a Unity player
// activity that keeps the platform info that it is given.
package com.tsf4g.apollo;

import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;
import com.unity3d.player.UnityPlayerActivity;

public class ApolloPlayerActivity extends UnityPlayerActivity {
    public ApolloPlatformInfo appInfo;

    public void setAppInfo(ApolloPlatformInfo info) {
        appInfo = info;
    }
}
