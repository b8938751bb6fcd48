package app.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.base.ErrorVolley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Finishes a network image load: keeps the downloaded bytes in the cache file, decodes them to the
 * requested size and hands the bitmap (or the error) to the request.
 */
public class ImageResponseCallback implements Callback {

    public final ImageLoader loader;
    public final BitmapRequest request;
    public final int maxWidth;
    public final int maxHeight;
    public final String cachePath;

    public ImageResponseCallback(ImageLoader loader, BitmapRequest request, int maxWidth, int maxHeight, String cachePath) {
        this.loader = loader;
        this.request = request;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.cachePath = cachePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        request.deliverError(new ErrorVolley(String.valueOf(e.getMessage())));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        byte[] data;
        try {
            if (!response.isSuccessful() || response.body() == null) {
                request.deliverError(new ErrorVolley("http " + response.code()));
                return;
            }
            data = response.body().bytes();
        } finally {
            response.close();
        }
        Bitmap bitmap = new BitmapDecoder().decodeBytes(data, Bitmap.Config.RGB_565, maxWidth, maxHeight);
        if (bitmap == null) {
            request.deliverError(new ErrorVolley("can not decode " + request.getUrl()));
            return;
        }
        if (cachePath != null && cachePath.length() > 0) {
            File file = new File(cachePath);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException ignored) {
                // the bitmap is still delivered; only the file cache misses it
            }
        }
        request.deliverResponse(bitmap);
    }
}
