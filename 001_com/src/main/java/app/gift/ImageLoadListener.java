/*
 * Receives the VolleyLoader result for one ImageLoadTask. It forwards a non-null bitmap, together
 * with the task's gift, to the task's callback. Download errors are only logged, so the callback
 * hears nothing when a download fails.
 */
package app.gift;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.LOG;

/**
 * 图片加载监听
 */
public class ImageLoadListener implements ImageListener
{
    public final ImageLoadTask task;

    public ImageLoadListener(ImageLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void onErrorResponse(ErrorVolley error)
    {
        LOG.e("user gift download error");
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate)
    {
        // A response with no bitmap is skipped without calling back.
        if (response.getBitmap() == null)
        {
            return;
        }
        GiftImageCallback callback = task.callback;
        if(callback != null)
        {
            callback.onGiftImageLoaded(task.gift, response.getBitmap());
        }
    }
}
