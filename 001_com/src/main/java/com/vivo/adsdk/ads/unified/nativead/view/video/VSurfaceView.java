/*
 * Builds either a TextureView or a SurfaceView from a type code and relays its surface lifecycle
 * events to one SurfaceListener. V_TEXTURE selects the TextureView; any other value, including
 * V_SURFACE, selects the SurfaceView. Only creation and destruction are forwarded, while size
 * changes and frame updates are dropped. Each callback reads the listener field when it fires, so
 * the listener may be set after construction, but events that arrive while it is null are lost.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

/**
 * 视频播放surface view封装
 *
 */
public class VSurfaceView {
    public static final int V_TEXTURE = 1;
    public static final int V_SURFACE = 2;
    private TextureView textureView;
    private SurfaceView surfaceView;
    private SurfaceListener surfaceListener;
    /**
     * Relays only the texture's availability and destruction to the listener.
     */
    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surfaceListener != null) {
                surfaceListener.onSurfaceTextureAvailable(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (surfaceListener != null) {
                surfaceListener.onSurfaceTextureDestroyed(surface);
            }
            // Returning false tells the TextureView not to release the SurfaceTexture itself, so
            // releasing it is left to the receiver of this event.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    /**
     * SurfaceView counterpart of the texture listener: it relays creation and destruction and
     * drops format or size changes.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (surfaceListener != null) {
                surfaceListener.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (surfaceListener != null) {
                surfaceListener.surfaceDestroyed(holder);
            }
        }
    };

    public VSurfaceView(Context context, int type) {
        if (type == V_TEXTURE) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(textureListener);
        } else {
            surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(callback);
        }
    }

    /**
     * Exactly one of the two views is created, so this returns whichever one exists.
     */
    public View getView() {
        if (textureView != null) {
            return textureView;
        }
        return surfaceView;
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }
}
