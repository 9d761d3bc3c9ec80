/*
 * Plays a video packaged in the app's assets over the current Unity activity. Play clears any
 * earlier playback, opens the asset into a new MediaPlayer that prepares asynchronously, then adds
 * a full-screen SurfaceView. Playback starts only once the player is prepared and the surface is
 * valid; onPrepared and surfaceCreated each check the other's flag, so whichever arrives second
 * calls start. Completion or an error releases the player, removes the view and notifies the
 * callback with 0 in both cases.
 */
package com.tencent.tkframe.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class ZGameMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback
{
  private SurfaceView mSurfaceView = null;
  private MediaPlayer mMediaPlayer = null;
  /**
   * Set by onPrepared; together with mSurfaceValid it decides which callback starts playback.
   */
  private boolean mPrepared;
  private boolean mSurfaceValid;
  private ICallback mCallback;
  private String mPath;
  private Activity mActivity;
  
  /**
   * True from Play until completion or error, including while preparing or paused, because only a
   * non-null player is checked.
   */
  public boolean IsPlaying()
  {
    return mMediaPlayer != null;
  }
  
  private void Reset()
  {
    // The activity is read afresh on each Play, before InitMediaPlayer and InitSurface use it for
    // assets and views.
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
      mSurfaceView.setVisibility(View.GONE);
      mSurfaceView = null;
    }
  }
  
  /**
   * Expects mPath to be stored and mActivity set by Reset; an empty path throws at charAt(0).
   * Listeners are attached before prepareAsync so that onPrepared or onError reaches this object.
   */
  private void InitMediaPlayer()
    throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
  {
    mMediaPlayer = new MediaPlayer();
    mMediaPlayer.setOnPreparedListener(this);
    mMediaPlayer.setOnCompletionListener(this);
    mMediaPlayer.setOnErrorListener(this);
    AssetFileDescriptor assetFileDescriptor;
    
    // Asset paths are relative, so a leading slash is stripped
    if (mPath.charAt(0) == '/') {
      // For example "/video/intro.mp4" opens as "video/intro.mp4".
      assetFileDescriptor = mActivity.getAssets().openFd(mPath.substring(1));
    } else {
      assetFileDescriptor = mActivity.getAssets().openFd(mPath);
    }
    
    try {
      mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor
        .getLength());
    } finally {
      // The descriptor is closed whether or not setDataSource throws.
      assetFileDescriptor.close();
    }
    // Returns at once; onPrepared or onError follows later through the listeners.
    mMediaPlayer.prepareAsync();
  }
  
  private void InitSurface()
  {
    mSurfaceView = new SurfaceView(mActivity);
    mSurfaceView.setVisibility(View.VISIBLE);
    // Layers the video surface above the activity's ordinary surface views; surfaceCreated sets
    // this again.
    mSurfaceView.setZOrderMediaOverlay(true);
    mSurfaceView.getHolder().addCallback(this);
    
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    
    // Adding the view leads to surfaceCreated, which binds the display and may start playback.
    mActivity.addContentView(mSurfaceView, layoutParams);
  }
  
  public void Play(String path, ICallback callback)
    throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
  {
    Log.i("PlayVideo", "Play");
    mCallback = callback;
    mPath = path;
    
    Reset();
    InitMediaPlayer();
    // Reset must run before InitMediaPlayer, since it sets the mActivity that opening the asset
    // needs.
    InitSurface();
  }
  
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    Log.i("PlayVideo", "OnCompletion");
    // Tears down as Reset does but leaves mPrepared and mSurfaceValid untouched; the callback gets
    // the same 0 as in onError.
    mMediaPlayer.release();
    mMediaPlayer = null;
    ((ViewGroup)mSurfaceView.getParent()).removeView(mSurfaceView);
    mSurfaceView.setVisibility(View.GONE);
    mSurfaceView = null;
    if (mCallback != null) {
      mCallback.OnNotify(0);
    }
  }
  
  public void onPrepared(MediaPlayer mediaPlayer)
  {
    Log.i("PlayVideo", "OnPrepared");
    mPrepared = true;
    // If the surface is not ready yet, surfaceCreated starts playback instead.
    if (mSurfaceValid)
    {
      Log.i("PlayVideo", "start");
      mMediaPlayer.start();
    }
  }
  
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
  {
    Log.i("PlayVideo", "onError: what = " + what + ", extra = " + extra);
    Reset();
    if (mCallback != null) {
      mCallback.OnNotify(0);
    }
    // handled: MediaPlayer then calls no onCompletion on the player that Reset let go
    return true;
  }
  
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.i("PlayVideo", "surfaceChanged");
  }
  
  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.i("PlayVideo", "surfaceCreated");
    Surface surface = holder.getSurface();
    if (surface == null || !surface.isValid())
    {
      Log.e("PlayVideo", "surfaceCreated failed");
    }
    else
    {
      mSurfaceValid = true;
      
      DisplayMetrics displayMetrics = new DisplayMetrics();
      mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      // Sizes the buffer to the display's full pixel size, for example 1080 by 2340 on such a
      // screen.
      holder.setFixedSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
      mSurfaceView.setZOrderMediaOverlay(true);
      if (mMediaPlayer != null)
      {
        mMediaPlayer.setDisplay(holder);
        // While preparation is still running, onPrepared starts playback instead; after a pause
        // from surfaceDestroyed, this start resumes it.
        if (mPrepared)
        {
          Log.i("PlayVideo", "start");
          mMediaPlayer.start();
        }
      }
    }
  }
  
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    Log.i("PlayVideo", "surfaceDestroyed");
    // Clearing the flag keeps onPrepared from starting into a surface that is gone. Playback is
    // only paused, and surfaceCreated resumes it.
    mSurfaceValid = false;
    if (mMediaPlayer != null && mMediaPlayer.isPlaying())
    {
      Log.i("PlayVideo", "pause");
      mMediaPlayer.pause();
    }
  }
}
