package avatar;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.vellelor.iReader.R;

/** Shows a placeholder, then the image at url once loaded (if the view still wants that url). */
public class AvatarLoader {
    public static void load(final ImageView view, final String url, int placeholderRes) {
        view.setImageResource(placeholderRes);
        view.setTag(R.id.store_volley_image_tag, url);
        if (url == null || url.isEmpty()) {
            return;
        }
        VolleyLoader.getInstance().get(url, FileDownloadConfig.getDownloadFullIconPathHashCode(url), new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                if (!VUtil.isRecycled(container.bitmap) && url.equals(view.getTag(R.id.store_volley_image_tag))) {
                    view.setImageBitmap(container.bitmap);
                }
            }
        });
    }
}
