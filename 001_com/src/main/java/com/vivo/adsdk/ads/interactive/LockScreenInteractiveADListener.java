/*
 * Declares the callbacks an ad host receives for lock-screen interactive ads: load success or
 * failure, preload info, scene exposure, clicks and other actions, video playback stages and view
 * errors. Most calls carry a leading map and string plus a trailing map, and the click and action
 * calls also pass a VivoEven with the touch's down and up data.
 */
package com.vivo.adsdk.ads.interactive;

import java.util.Map;

public interface LockScreenInteractiveADListener
{

  public abstract void doAction(Map map, String s, VivoEven vivoEven, String s1, int i, Map map1);

  public abstract void doAdClick(Map map, String s, VivoEven vivoEven, int i, String s1, int j, Map map1);

  public abstract void doOtherAction(Map map, String s, VivoEven vivoEven, int i, Map map1);

  public abstract void onInteractiveViewError(int i);

  public abstract void onLoadFailed(Map map, String s, Map map1);

  public abstract void onLoadSuccess(Map map, String s, int i, Map map1);

  public abstract void onSceneExpose(Map map, String s, String s1, int i, Map map1);

  public abstract void onVideoPause(Map map, String s, int i, int j, int k, Map map1);

  public abstract void onVideoPlayEnd(Map map, String s, int i, int j, int k, Map map1);

  public abstract void onVideoProgress(Map map, String s, int i, int j, int k, Map map1);

  public abstract void onVideoStart(Map map, String s, int i, int j, Map map1);

  public abstract void preLoadInfo(Map map, Map map1);
}
