/*
 * Frame layout that wraps one SDK-rendered view at its content size. It forwards pause, resume,
 * release, mute and skip calls to the ZkViewSDK singleton for that view, with a null check before
 * each. The picture path is only stored and returned.
 */
package com.vivo.adsdk.ads.interactive.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.wrapper.ZkViewSDK;

public class InteractiveView extends FrameLayout
{
  private final View view;
  private final String picPath;

  public InteractiveView(Context paramContext, View paramView, String paramString) {
    super(paramContext);
    this.view = paramView;
    this.picPath = paramString;
    addView(paramView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
  }

  public void pause()
  {
    if (this.view != null)
      ZkViewSDK.getInstance().pause(this.view);
  }

  public void release()
  {
    if (this.view != null)
      ZkViewSDK.getInstance().release(this.view);
  }

  public void resume()
  {
    if (this.view != null)
      ZkViewSDK.getInstance().resume(this.view);
  }

  public void setVideoMute(boolean paramBoolean)
  {
    if (this.view != null)
      ZkViewSDK.getInstance().setVideoMute(this.view, paramBoolean);
  }

  public void showSkip(int paramInt)
  {
    if (this.view != null)
      ZkViewSDK.getInstance().showSkip(this.view, paramInt);
  }

  public String getPicPath() {
    return this.picPath;
  }
}
