/*
 * Initializes the dual-SIM SDK only when the running process's name equals the package name, so
 * any other process of the app skips it. The process name is found by matching the current pid
 * against the running-process list from ActivityManager. The two init callbacks only log the GUID
 * and adapter status, and the elapsed time is logged after init returns.
 */
package com.tencent.tmgp.ttmj;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dualsim.common.DualSimManager;
import dualsim.common.InitCallback;

import java.util.List;

import tmsdk.common.TMDUALSDKContext;

public final class TtmjApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		// 获取当前包名
		String packageName = this.getPackageName();
		// 获取当前进程名
		String processName = getCurrentProcessName();

		// An empty name means the lookup failed, and that case also skips init, so a process that
		// cannot be identified never initializes the SDK.
		if (!TextUtils.isEmpty(processName) && processName.equals(packageName)) {
            // 本进程的处理逻辑
			// 记录TMSDK 初始化时间
			long start = System.currentTimeMillis();
			// 初始化TMSDK
			TMDUALSDKContext.init(getApplicationContext(), new InitCallback()
			{

				@Override
				public void onInitFinished()
				{
					Log.i("TtmjApplication","getGuid-onfinished:"+DualSimManager.getSinglgInstance().getGuid());
					
				}

				@Override
				public void onAdapterFetchFinished(boolean isSuc) {
					Log.i("TtmjApplication", "isAdapter-onfinished:" + DualSimManager.getSinglgInstance().isAdapter() + ", issuc:" + isSuc);
					Log.i("TtmjApplication", "2 done after starup:" +DualSimManager.getSinglgInstance().isAdapterFetchSuccessAfterStartup());
				}
			});
			// Logged as soon as init returns; the line labeled "2" inside onAdapterFetchFinished
			// reports the same flag from the callback, so the two can be compared.
			Log.i("TtmjApplication", "1 done after starup:" +DualSimManager.getSinglgInstance().isAdapterFetchSuccessAfterStartup());
			// 记录TMSDK 结束初始化时间
			long end = System.currentTimeMillis();
			// 输出TMSDK 初始化时间
			Log.v("TtmjApplication", "TMSDK init spend =" + (end - start));
        }
	}

	public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> listProcess = activityManager.getRunningAppProcesses();
  
        if (listProcess != null) {
        	for (ActivityManager.RunningAppProcessInfo appProcess : listProcess) {
        		if (appProcess.pid == pid) {
        			return appProcess.processName;
        		}
        	}
        }
  
        // Returned when getRunningAppProcesses gives null or no entry has this pid, and onCreate
        // then treats the process as not the main one.
        return "";
	}
}
