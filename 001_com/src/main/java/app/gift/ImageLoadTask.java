/*
 * Runnable that asks VolleyLoader to fetch the gift image URL and store it at the gift's imagePath
 * as ARGB_8888. It passes itself to an ImageLoadListener so the result can reach the gift and the
 * callback.
 */
package app.gift;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * 新用户有礼
 *
 */
public class ImageLoadTask implements Runnable
{
    public final GiftInfo2 gift;
    public final GiftImageCallback callback;

    public ImageLoadTask(GiftInfo2 gift, GiftImageCallback callback)
    {
        this.gift = gift;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        VolleyLoader loader = VolleyLoader.getInstance();
        loader.get(gift.imgUrl, gift.imagePath, new ImageLoadListener(this), Bitmap.Config.ARGB_8888);
    }
}
