package com.tencent.tkframe.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class ZGameMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback
{
  private SurfaceView mSurfaceView = null;
  private MediaPlayer mMediaPlayer = null;
  private boolean mPrepared;
  private boolean mSurfaceValid;
  private ICallback mCallback;
  private String mPath;
  private Activity mActivity;
  
  public boolean IsPlaying()
  {
    return mMediaPlayer != null;
  }
  
  private void Reset()
  {
    mActivity = UnityPlayer.currentActivity;
    mPrepared = false;
    mSurfaceValid = false;
    if (mMediaPlayer != null)
    {
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
    if (mSurfaceView != null)
    {
      ((ViewGroup)mSurfaceView.getParent()).removeView(mSurfaceView);
      mSurfaceView.setVisibility(8);
      mSurfaceView = null;
    }
  }
  
  private void InitMediaPlayer()
    throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
  {
    mMediaPlayer = new MediaPlayer();
    mMediaPlayer.setOnPreparedListener(this);
    mMediaPlayer.setOnCompletionListener(this);
    mMediaPlayer.setOnErrorListener(this);
    AssetFileDescriptor localAssetFileDescriptor;
    
    // Asset paths are relative, so a leading slash is stripped
    String fn2;
    if (mPath.charAt(0) == '/') {
        fn2 = mPath.substring(1);
        localAssetFileDescriptor = mActivity.getAssets().openFd(fn2);
    } else {
        localAssetFileDescriptor = mActivity.getAssets().openFd(mPath);
    }
    
    try {
      mMediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(), localAssetFileDescriptor.getStartOffset(), localAssetFileDescriptor
        .getLength());
    } finally {
      localAssetFileDescriptor.close();
    }
    mMediaPlayer.prepareAsync();
  }
  
  private void InitSurface()
  {
    mSurfaceView = new SurfaceView(mActivity);
    mSurfaceView.setVisibility(0);
    mSurfaceView.setZOrderMediaOverlay(true);
    mSurfaceView.getHolder().addCallback(this);
    
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
    
    mActivity.addContentView(mSurfaceView, localLayoutParams);
  }
  
  public void Play(String paramString, ICallback paramICallback)
    throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
  {
    Log.i("PlayVideo", "Play");
    mCallback = paramICallback;
    mPath = paramString;
    
    Reset();
    InitMediaPlayer();
    InitSurface();
  }
  
  public  void onCompletion(MediaPlayer paramMediaPlayer)
  {
    Log.i("PlayVideo", "OnCompletion");
    mMediaPlayer.release();
    mMediaPlayer = null;
    ((ViewGroup)mSurfaceView.getParent()).removeView(mSurfaceView);
    mSurfaceView.setVisibility(8);
    mSurfaceView = null;
    if (mCallback != null) {
      mCallback.OnNotify(0);
    }
  }
  
  public  void onPrepared(MediaPlayer paramMediaPlayer)
  {
    Log.i("PlayVideo", "OnPrepared");
    mPrepared = true;
    if (mSurfaceValid)
    {
      Log.i("PlayVideo", "start");
      mMediaPlayer.start();
    }
  }
  
  public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    Log.i("PlayVideo", "onError: what = " + paramInt1 + ", extra = " + paramInt2);
    Reset();
    if (mCallback != null) {
      mCallback.OnNotify(0);
    }
    // handled: MediaPlayer then calls no onCompletion on the player that Reset let go
    return true;
  }
  
  public  void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
  {
    Log.i("PlayVideo", "surfaceChanged");
  }
  
  public  void surfaceCreated(SurfaceHolder paramSurfaceHolder)
  {
    Log.i("PlayVideo", "surfaceCreated");
    Surface localSurface = paramSurfaceHolder.getSurface();
    if ((localSurface == null) || (!localSurface.isValid()))
    {
      Log.e("PlayVideo", "surfaceCreated failed");
    }
    else
    {
      mSurfaceValid = true;
      
      DisplayMetrics localDisplayMetrics = new DisplayMetrics();
      mActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
      paramSurfaceHolder.setFixedSize(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
      mSurfaceView.setZOrderMediaOverlay(true);
      if (mMediaPlayer != null)
      {
        mMediaPlayer.setDisplay(paramSurfaceHolder);
        if (mPrepared)
        {
          Log.i("PlayVideo", "start");
          mMediaPlayer.start();
        }
      }
    }
  }
  
  public  void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
  {
    Log.i("PlayVideo", "surfaceDestroyed");
    mSurfaceValid = false;
    if ((mMediaPlayer != null) && (mMediaPlayer.isPlaying()))
    {
      Log.i("PlayVideo", "pause");
      mMediaPlayer.pause();
    }
  }
}
