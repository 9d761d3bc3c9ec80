// Stand-in for MSDK's WeChat entry activity (MSDK and WeChat sign-in are not rebuilt here): it takes
// WeChat's answer and finishes.
package com.tencent.msdk.weixin;

import android.app.Activity;
import android.os.Bundle;

public class BaseWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        finish();
    }
}
