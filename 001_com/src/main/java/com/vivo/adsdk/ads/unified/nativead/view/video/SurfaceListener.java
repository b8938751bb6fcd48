package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * Surface life cycle of VSurfaceView, for a TextureView or a SurfaceView underneath.
 */
public interface SurfaceListener {
    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureDestroyed(SurfaceTexture surface);

    void surfaceCreated(SurfaceHolder holder);

    void surfaceDestroyed(SurfaceHolder holder);
}
