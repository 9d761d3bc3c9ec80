/*
 * Single-method callback that receives an integer notification code from the player.
 */
package com.tencent.tkframe.utils;

/**
 * Implemented by Unity's scripts and handed in to ZGameMediaPlayer.Play.
 */
public interface ICallback
{
  void OnNotify(int code);
}
