/*
 * Receives the result of loading a push message's notification image, then shows the notification
 * through FcmMessagingService. A failed load shows it without an icon right away, and a loaded
 * bitmap shows it with the icon through APP.post. A response without a bitmap shows nothing from
 * this listener.
 */
package app.push;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fcm.FcmMessagingService;

import java.util.HashMap;

import push.PushMessage;

public class FcmImageListener implements ImageListener {
        public final HashMap params;
        public final PushMessage listener;
        public final FcmMessagingService service;

        public FcmImageListener(FcmMessagingService service, PushMessage listener, HashMap hashMap) {
            this.service = service;
            this.listener = listener;
            this.params = hashMap;
        }

        @Override
        public void onErrorResponse(ErrorVolley errorVolley) {
            FcmMessagingService.notifyFromService(service, listener, params);
        }

        @Override
        public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
            if (imageContainer != null && imageContainer.getBitmap() != null) {
                APP.post(() -> FcmMessagingService.notifyWithIconFromService(service, listener, params, imageContainer.getBitmap()));
            }
        }
    }
