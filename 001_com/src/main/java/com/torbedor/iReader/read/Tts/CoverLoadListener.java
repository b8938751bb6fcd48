/*
 * Receives the result of the notification cover load that TTSService starts, puts a valid bitmap
 * into the service's shared RemoteViews, and then posts a CoverRefreshTask on the main handler 500
 * ms later. That task rebuilds the notification with the message, title and status captured in
 * this listener's fields. A failed load does nothing, so the notification keeps its current look.
 */
package com.torbedor.iReader.read.Tts;

import android.os.Handler;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

import app.util5.BitmapUtils;

public class CoverLoadListener implements ImageListener {

    public final TTSService service;
    public final String message;
    public final String title;
    public final int status;

    public CoverLoadListener(TTSService service, String message, String title, int status) {
        this.service = service;
        this.message = message;
        this.title = title;
        this.status = status;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Skips invalid bitmaps and a service whose remoteViews is still null, since that field is
        // only set once showNotification has run.
        if (BitmapUtils.isBitmapInvalid(response.mBitmap)) {
            return;
        }

        if (TTSService.getRemoteViews(service) == null) {
            return;
        }

        TTSService.getRemoteViews(service).setImageViewBitmap(R.ViewId.img_notification_cover, response.mBitmap);

        Handler handler = IreaderApplication.getInstance().getMainHandler();
        if (handler != null) {
            handler.postDelayed(new CoverRefreshTask(this), 500);
        }
    }
}
