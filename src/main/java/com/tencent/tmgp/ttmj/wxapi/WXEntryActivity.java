/*
 * Receives WeChat callbacks; all behavior comes from BaseWXEntryActivity.
 */
package com.tencent.tmgp.ttmj.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
