/*
 * Abstract ImageView base for reader images: subclasses decide through canHandle whether a URL
 * applies to them and map it with resolveUrl, while setListener stores the listener the view
 * reports to.
 */
package app.magazine;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

public abstract class ReaderImageView extends ImageView implements Runnable {

    public ImageViewListener listener;

    public static final byte MODE_DEFAULT = 0x00;

    public static final byte MODE_ZOOMED = 0x02;

    public ReaderImageView(Context context) {
        super(context);
    }

    public static ReaderImageView create(Context context, Point point) {
        return null;
    }

    // 是否可以处理
    public abstract boolean canHandle(String url);

    // 计算url
    public abstract String resolveUrl(String url);

    public void setListener(ImageViewListener listener) {
        this.listener = listener;

    }
}
