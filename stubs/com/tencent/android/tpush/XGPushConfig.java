// Stand-in for the XG push SDK's config (the push SDK is not rebuilt here): no push server registered a
// token, so the token is empty.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static String getToken(Context context) {
        return "";
    }
}
