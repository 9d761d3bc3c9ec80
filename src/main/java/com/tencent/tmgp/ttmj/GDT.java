/*
 * Loads and shows a rewarded video ad through TangramRewardAD and relays its events to Unity.
 * loadAD creates the shared instance on first use, builds a new ad object with login and source
 * parameters, and starts loading, after which the SDK calls back this listener. onADLoad sets
 * adLoaded, which showAD requires, along with an ad that has not been shown and has not expired.
 * Events reach the Unity object "ApplicationObject" as onGDTEvent codes 1 load, 2 reward, 3
 * complete, 4 click and 5 close, and errors arrive as onGDTError text.
 */
package com.tencent.tmgp.ttmj;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.RewardResult;
import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.qq.e.tg.rewardAD.TangramRewardADListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class GDT implements TangramRewardADListener {
  /**
   * Singleton shared by the static methods; it is also the listener passed to each ad object.
   */
  public static GDT gdt = null;
  public static String TAG = "GDT";

  private TangramRewardAD rewardAD;
  
  private boolean adLoaded;
  private boolean adCached;
  
  public static void createGDT()
  {
    if( gdt == null )
    {
      gdt = new GDT();
    }
  }

  /**
   * Encrypts with DES in CBC mode with PKCS5 padding, using the key and IV strings' bytes in the
   * platform charset. The key needs at least 8 bytes, of which only the first 8 are used, and the
   * IV exactly 8; otherwise the exception is caught and null returned. Empty input also returns
   * null.
   */
  public static String encryptUserData(String userData, String iKey, String iIV) {
    if (TextUtils.isEmpty(userData) || TextUtils.isEmpty(iKey) || TextUtils.isEmpty(iIV))
      return null;

    String rlt = null;
    byte[] userBytes = null;
    try {
      DESKeySpec dks = new DESKeySpec(iKey.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey secretKey = keyFactory.generateSecret(dks);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      IvParameterSpec iv = new IvParameterSpec(iIV.getBytes());
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
      userBytes = cipher.doFinal(userData.getBytes());
    } catch (Throwable e) {
      e.printStackTrace();
    }
    if (userBytes != null) {
      // Prefix a version byte before encoding
      byte[] bytesWithVersion = new byte[userBytes.length + 1];
      bytesWithVersion[0] = 1;
      System.arraycopy(userBytes, 0, bytesWithVersion, 1, userBytes.length);
      rlt = Base64.encodeToString(bytesWithVersion, Base64.NO_WRAP);
    }
    return rlt;
  }


  public static void loadAD(String openid, String appid, int source, int loginType, String gdtAppID, String gdtPosID)
  {
    createGDT();
    Log.i(TAG,  "GDT loadAD type:"+ "QQ"+" openId:"+openid+" appid:"+appid+" source:"+source +" loginType:" + loginType);
    // Each call makes a new ad object that replaces the previous one, and both flags are cleared
    // so that showAD waits for this load.
    gdt.rewardAD = new TangramRewardAD( MainActivity.mainActivity, gdtAppID, gdtPosID, gdt);
    gdt.adLoaded = false;
    gdt.adCached = false;
  
    LoadAdParams params = new LoadAdParams();
    // loginType 1 means QQ; any other value falls back to WeiXin.
    if (loginType == 1)
    {
      params.setLoginType(LoginType.QQ);
    }
    else
    {
      params.setLoginType(LoginType.WeiXin);
    }
    params.setLoginAppId(appid);
    params.setLoginOpenid(openid);
    params.setFlowSourceId(source);//用于跟踪流量来源的 id
    params.setPassThroughInfo(new HashMap<String,Object>());
    params.setUid("ttmj");
    gdt.rewardAD.setLoadAdParams(params);
    gdt.rewardAD.loadAD();
  }
  
  /**
   * Needs loadAD to have run first, since it reads gdt without creating it. It shows a toast
   * instead of the ad when nothing is loaded, the ad has expired or it was already shown.
   */
  public static void showAD()
  {
    
    Log.i(TAG,  "GDT ShowAD adLoaded:"+gdt.adLoaded +" rewardAD:"+ (gdt.rewardAD!=null));
    if( !gdt.adLoaded || gdt.rewardAD == null)
    {
      Toast.makeText(MainActivity.mainActivity, "\u6210\u529f\u52a0\u8f7d\u5e7f\u544a\u540e\u518d\u8fdb\u884c\u5e7f\u544a\u5c55\u793a\uff01", Toast.LENGTH_LONG).show();
      return;
    }

    if(!gdt.rewardAD.hasShown())
    {
      long curTime = SystemClock.elapsedRealtime();
      // Keeps a one-second margin before the expiry time, compared on the elapsedRealtime clock:
      // with an expiry of 500000, the ad shows only while the clock is below 499000.
      if (curTime < (gdt.rewardAD.getExpireTimestamp() - 1000))
      {
        gdt.rewardAD.showAD();
      } else{
        Toast.makeText(MainActivity.mainActivity, "\u6fc0\u52b1\u5e7f\u544a\u5df2\u8fc7\u671f\uff0c\u8bf7\u518d\u6b21\u8bf7\u6c42\u5e7f\u544a\u540e\u8fdb\u884c\u5e7f\u544a\u5c55\u793a\uff01", Toast.LENGTH_LONG).show();
      }
    }
    else
    {
      Toast.makeText(MainActivity.mainActivity, "\u6b64\u6761\u5e7f\u544a\u5df2\u7ecf\u5c55\u793a\u8fc7\uff0c\u8bf7\u518d\u6b21\u8bf7\u6c42\u5e7f\u544a\u540e\u8fdb\u884c\u5e7f\u544a\u5c55\u793a\uff01", Toast.LENGTH_LONG).show();
    }
    

  }

  @Override
  public void onADLoad() {
    adLoaded = true;
    Log.i(TAG, "GDT onADLoad");
    UnityPlayer.UnitySendMessage("ApplicationObject","onGDTEvent","1");
  }

  @Override
  public void onADPlay(TangramRewardADData rewardADData) {
    Log.i(TAG, "GDT onADPlay");
  }

  @Override
  public void onADCached() {
    adCached = true;
    Log.i(TAG, "GDT onADCached");
  }

  @Override
  public void onADShow() {
    Log.i(TAG, "GDT onADShow");
  }

  @Override
  public void onADExpose() {
    Log.i(TAG, "GDT onADExpose");
  }

  @Override
  public void onReward() {
    Log.i(TAG, "GDT onReward p0");
    UnityPlayer.UnitySendMessage("ApplicationObject","onGDTEvent","2");
  }

  @Override
  public void onReward(RewardResult rewardResult) {
    Log.i(TAG, "GDT onReward p1");
  }

  @Override
  public void onADClick() {
    Log.i(TAG, "GDT onADClick");
    UnityPlayer.UnitySendMessage("ApplicationObject","onGDTEvent","4");
  }
  
  @Override
  public void onADComplete() {
    Log.i(TAG, "GDT onADComplete");
    UnityPlayer.UnitySendMessage("ApplicationObject","onGDTEvent","3");
  }
  
  @Override
  public void onADClose() {
    Log.i(TAG, "GDT onADClose");
    UnityPlayer.UnitySendMessage("ApplicationObject","onGDTEvent","5");
  }
  
  @Override
  public void onError(AdError adError) {
    Log.i(TAG,  "GDT error: ErrorCode:"+adError.getErrorCode() +" SubErrorCode:"+adError.getSubErrorCode() +" msg:"+adError.getErrorMsg());
    UnityPlayer.UnitySendMessage("ApplicationObject","onGDTError", String.format(Locale.getDefault(),
                    "onError, error code: %d,  sub error code: %d,error msg: %s", adError.getErrorCode(), adError.getSubErrorCode(), adError.getErrorMsg()));
  }

}
