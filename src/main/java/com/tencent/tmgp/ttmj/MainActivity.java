/*
 * Unity host activity that loads native plugins, forwards each lifecycle callback to
 * GCloudAppLifecycle after the superclass call, and offers static permission helpers to Unity. The
 * constructor stores the instance in mainActivity, which every static helper relies on.
 * requestPermission checks the grant, applies a 48-hour throttle kept per permission in
 * SharedPreferences, asks the system through RequestPermission with code 100 and records the time.
 * onRequestPermissionsResult later passes each tracked permission's result back to Unity.
 */
package com.tencent.tmgp.ttmj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.tmgp.ttmj.adapt.AdaptUtil;
import com.tencent.tmgp.ttmj.utils.CommHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

    private final static String TAG = "MainActivity";
    public static MainActivity mainActivity;
    public SharedPreferences sp;
    /**
     * Request code shared by requestPermission and the check in onRequestPermissionsResult.
     */
    private final int PermissionRequestCode = 100;

    /**
     * Runs when the class loads, before any instance exists, so the libraries are present before
     * onCreate.
     */
    static
    {
    	//加载插件so库
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("gcloud");
        loadPluginByReflection("MSDKCore");
        loadPluginByReflection("MSDKUnityAdapter");
        loadPluginByReflection("tersafe");
        loadPluginByReflection("HttpDnsPlugin");
        loadPluginByReflection("GVoice");
    }

    public MainActivity()
    {
        mainActivity = this;
    }

	/**
	 * Tries PluginUtils.loadLibrary through reflection first; if the class or method is missing or
	 * the call throws an exception, it falls back to System.loadLibrary with the same name.
	 */
	public static void loadPluginByReflection(String so_name)
	{
		try
		{
			Class<?> pluginUtilsClass = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
			Method loadLibrary = pluginUtilsClass.getDeclaredMethod("loadLibrary", String.class);
			loadLibrary.invoke(pluginUtilsClass, so_name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				System.loadLibrary(so_name);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
	}

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        /*1、设置显示模式*/
        AdaptUtil.setCutoutDisplayModeShortEdges(this);

        if (AdaptUtil.safeVerticalPadding() > 0)    // 刘海屏不隐藏状态栏
        {
            AdaptUtil.getAdaptStrategy().setUIVisibilityNormal(this);
        }else {                                     // 其他屏幕隐藏状态栏
            AdaptUtil.getAdaptStrategy().setUIVisibilityNotch(this,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,true);
        }

        /*2、注册观察者，根据业务需求实现*/
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");
        
        CommHelper.init(this);

        /*3、执行 onCreate*/
        GCloudAppLifecycle.Instance.onCreate(this,bundle);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    	Log.i("MainActivity", "onRequestPermissionsResult requestCode="+requestCode +", permissions="+permissions +", grantResults="+grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for request code 100 are relayed. Each string sent is the grant value, 0
        // for granted and -1 for denied; companion permissions added by requestPermission, such as
        // READ_EXTERNAL_STORAGE, are not relayed.
        if(requestCode == PermissionRequestCode){
            for(int i = 0; i < permissions.length; i++){
                if(android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])){
                    UnityPlayer.UnitySendMessage("ApplicationObject","onRequestLBSPermissionsResult", ""+grantResults[i]);
                }
                else if(android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])){
                    UnityPlayer.UnitySendMessage("ApplicationObject","onRequestStoragePermissionsResult", ""+grantResults[i]);
                }
                else if(android.Manifest.permission.RECORD_AUDIO.equals(permissions[i])){
                    UnityPlayer.UnitySendMessage("ApplicationObject","onRequestMicPermissionsResult", ""+grantResults[i]);
                }
            }
        }
    }

    /**
     * Drops null entries and permissions already granted, and asks the system only when at least
     * one remains, so an all-granted list brings no dialog and no result callback.
     */
    private void RequestPermission(Activity activity, List<String> permissions, int requestcode) {
        if (activity == null || permissions == null)
            return;

        List<String> request_permissions = new ArrayList<String>();
        for (int i = 0; i < permissions.size(); i++) {
            String str = permissions.get(i);
            if (str != null && ContextCompat.checkSelfPermission(activity.getApplicationContext(), str) != PackageManager.PERMISSION_GRANTED)//PERMISSION_GRANTED=0
            {
                request_permissions.add(str);
            }
        }

        if ( request_permissions.size() > 0  ) {
            ActivityCompat.requestPermissions(activity, request_permissions.toArray(new String[request_permissions.size()]),requestcode);
        }
    }

    /**
     * Returns true if the permission is already granted or a request was just sent, and false only
     * inside the 48-hour window. The user's answer arrives later through
     * onRequestPermissionsResult, not through this return value.
     */
    public static boolean requestPermission(String permission){
        if ( hasPermission(permission) )
            return true;

        if ( canPermission(permission) == false)
            return false;

        List<String> permissions = new ArrayList<String>();

        // Storage requests also ask for READ_EXTERNAL_STORAGE, and microphone requests for
        // MODIFY_AUDIO_SETTINGS, ahead of the named permission.
        if( android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ){
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        else if( android.Manifest.permission.RECORD_AUDIO.equals(permission) ){
            permissions.add(android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }

        permissions.add(permission);
        mainActivity.RequestPermission(mainActivity, permissions, mainActivity.PermissionRequestCode);
        // Records the time under the named permission only, so a companion permission has no
        // throttle of its own.
        setRequestPermissionTime(permission);
        return true;
    }

    public static boolean hasPermission(String permission){
        int nPermission = ContextCompat.checkSelfPermission(mainActivity, permission);

        if (nPermission != PackageManager.PERMISSION_GRANTED) //PERMISSION_GRANTED=0
            return false;
        else
            return true;
    }

    // A permission may be requested again only 48 hours after the last request
    public static boolean canPermission(String permission){
        Log.i(TAG, "canPermission permission="+permission);
        // Each permission gets its own preferences file named after it, holding one long under the
        // same key. A missing value reads as 0, meaning never requested, so the request is
        // allowed.
        mainActivity.sp =  mainActivity.getSharedPreferences(permission,Context.MODE_PRIVATE);
        if(mainActivity.sp != null){
            long timeStamp = mainActivity.sp.getLong(permission, 0);
            Log.i(TAG, "canPermission timeStamp="+timeStamp);
            if( timeStamp > 0 ){
                long currTime = System.currentTimeMillis();

                // Counts whole hours at 3600000 ms each: a stamp 180000000 ms old gives 50 and
                // allows a request, while one 100000000 ms old gives 27 and blocks it.
                int nHours = (int) ((currTime - timeStamp) / (1000 * 60 * 60));

                Log.i(TAG, "canPermission hours="+nHours);
                if( nHours < 48) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void setRequestPermissionTime(String permission) {
        Log.i(TAG, "setRequestPermissionTime permission="+permission);
        long currTime = System.currentTimeMillis();
        mainActivity.sp =  mainActivity.getSharedPreferences(permission, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mainActivity.sp.edit();
        if (editor != null) {
            Log.i(TAG, "setRequestPermissionTime currTime="+currTime);
            editor.putLong(permission, currTime);
            // commit writes synchronously, so the stamp is stored before requestPermission
            // returns.
            editor.commit();
        }
    }

    /**
     * Starts PhotoActivity with the file name under the extra key "ttmjPath".
     */
    public void startPhotoActivity(String fileName)
    {
        Intent intent = new Intent(this,PhotoActivity.class);
        intent.putExtra("ttmjPath", fileName);
        startActivity(intent);
    }
}
