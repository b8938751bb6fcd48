/*
 * A list row whose left icon is loaded from a URL through VolleyLoader. The cache key derived from
 * the URL is stored as a view tag before the request, and a response is used only if its key still
 * matches that tag, so a row reused for another URL ignores late results.
 */
package com.torbedor.iReader.ui.view.discover;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.ui.view.widget.ItemLineView;

import app.util5.BitmapUtils;

public class DiscoverItemLineView extends ItemLineView {

    public DiscoverItemLineView(Context context) {
        super(context);
    }

    public DiscoverItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The argument is used directly as the icon URL; an empty or null value loads nothing and
     * clears the current icon.
     */
    public void loadIcon(String period) {
        if (TextUtils.isEmpty(period)) {
            // Clearing the tag makes any response still pending for an earlier URL fail the key
            // check.
            setTag(R.id.bitmap_str_key, null);
            setLeftIcon(null);
            return;
        }

        String url = period;
        final String cacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
        setTag(R.id.bitmap_str_key, cacheKey);
        VolleyLoader.getInstance().get(url, cacheKey, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {


            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Invalid bitmaps and responses for a key no longer in the tag are skipped.
                if (!BitmapUtils.isBitmapInvalid(response.mBitmap) && response.mCacheKey.equals(getTag(R.id.bitmap_str_key)))
                    setLeftIcon(new BitmapDrawable(response.mBitmap));
            }


        });

    }
}
