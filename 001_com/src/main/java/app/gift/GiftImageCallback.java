/*
 * Receives a gift together with its downloaded, non-null bitmap, handed over by ImageLoadListener.
 */
package app.gift;

import android.graphics.Bitmap;

public interface GiftImageCallback
{
    /**
     * 礼品图片返回成功
     */
    void onGiftImageLoaded(GiftInfo2 gift, Bitmap bitmap);
}
