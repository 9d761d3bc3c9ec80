/*
 * Entry activity that forwards to MainActivity. When it is not the root of its task and has an
 * intent, another activity is already below it, so it finishes without starting anything;
 * otherwise it starts MainActivity.
 */
package com.tencent.tmgp.ttmj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class LaunchActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Log.i("LaunchActivity","join");
		if (!isTaskRoot()) {
            Log.i("LaunchActivity","join2");
			//判断当前Activity是否是任务栈的根Activity
			Intent intent = getIntent();
			if (intent != null) {
                Log.i("LaunchActivity","join3");
				String action = intent.getAction();
				Log.i("LaunchActivity","join:"+action+"  []"+intent.hasCategory(Intent.CATEGORY_LAUNCHER));
				finish();//主Activity重复执行直接finish掉
                Log.i("LaunchActivity","join4");
				return;
			}
		}
        Log.i("LaunchActivity","join5");
        
        startActivity(new Intent(this, MainActivity.class)); 
	}
}
