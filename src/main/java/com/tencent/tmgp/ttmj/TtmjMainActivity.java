/*
 * Main game activity built on the Apollo player activity. It loads native libraries when the class
 * loads and hands app credentials to the base class from its constructor. It starts GrayService on
 * create and offers methods that open PhotoActivity or log the push token.
 */
package com.tencent.tmgp.ttmj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.android.tpush.XGPushConfig;
import com.tsf4g.apollo.ApolloPlayerActivity;
import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;
import com.tsf4g.apollo.plugin.msdk.ApolloPluginMsdk;

public class TtmjMainActivity extends ApolloPlayerActivity {
	static {
		// These loads run once when the class is loaded, before any instance exists, so the
		// constructor and base class can already call native code.
		System.loadLibrary("abase");
		System.loadLibrary("apollo");
		System.loadLibrary("MSDKSystem");
		System.loadLibrary("MsdkAdapter");
    }

	/**
	 * Filled in the constructor and handed to the base class through setAppInfo.
	 */
	private ApolloPlatformInfo info = new ApolloPlatformInfo();
	
	public TtmjMainActivity() {
		// The plugin is installed and info is filled before setAppInfo, and all of this runs
		// before onCreate.
		ApolloPluginMsdk.Instance.Install();
		
		info.qqAppId = "YOUR_QQ_APP_ID";
		info.qqAppKey = "YOUR_QQ_APP_KEY";
		info.wxAppId = "YOUR_WX_APP_ID";
		info.msdkKey = "YOUR_MSDK_KEY";
		info.offerId = "YOUR_OFFER_ID";

		super.setAppInfo(info);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TtmjMainActivity", "onCreate super ok"); 
        startService(new Intent(this, GrayService.class)); 
        
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TtmjMainActivity resultCode", Integer.toString(resultCode));
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("TtmjMainActivity", "onNewIntent");
		super.onNewIntent(intent);
	}
	
	public void startPhotoActivity(String ttmjPath) {
		Intent intent = new Intent(this, PhotoActivity.class);
		
		// The path travels under the key "ttmjPath", which the receiving activity must read with
		// that same key.
		intent.putExtra("ttmjPath", ttmjPath);
		startActivity(intent);
    }
	
	
	public void printDeviceToken(String txt){
		Log.i("TtmjMainActivity--",txt);
		
		// Logs the push token that XGPushConfig returns for this context, after the caller's text.
		Log.i("TtmjMainActivity--", XGPushConfig.getToken(this));
	}
}
