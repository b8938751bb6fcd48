/*
 * Attaches animated drawables to an ImageView and checks image formats from their leading bytes.
 * getResourceIds reads the src and background attributes from layout attrs and passes each one to
 * getResourceId. getResourceId tries setAnimatedResource, which builds an AnimDrawable from the
 * resource. An id comes back only when that attempt fails, so the caller can still apply it in the
 * ordinary way. setAnimatedUri does the same for a content Uri, isWebpStream peeks at a stream's
 * first bytes with mark and reset, and two compressors wrap byte arrays in gzip or single-entry
 * zip form.
 */
package image.anim;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import anim.AnimDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AnimImageUtils {
    public static final String TAG = "AnimUtils";
    public static final String ATTR_SRC = "src";
    public static final String ATTR_BACKGROUND = "background";

    public static final String RES_TYPE_RAW = "raw";
    public static final String RES_TYPE_DRAWABLE = "drawable";
    public static final String RES_TYPE_MIPMAP = "mipmap";
    /**
     * Header checks need these exact lengths: isGifHeader and isWebpHeader reject arrays of any
     * other size, including a longer prefix of the file.
     */
    public static final int WEBP_HEADER_LENGTH = 12;
    public static final int GIF_HEADER_LENGTH = 3;
    public static final int FRAME_HEADER_LENGTH = 24;

    /**
     * These are the signature bytes the header checks compare. The GIF check uses G, I, F and the
     * WebP check uses R, I, F, F and then W, E, B, P.
     */
    public static final byte MAGIC_G = (byte) 'G'; // 0x47
    public static final byte MAGIC_R = (byte) 'R'; // 0x52
    public static final byte MAGIC_I = (byte) 'I'; // 0x49
    public static final byte MAGIC_F = (byte) 'F'; // 0x46
    public static final byte MAGIC_W = (byte) 'W'; // 0x57
    public static final byte MAGIC_E = (byte) 'E'; // 0x45
    public static final byte MAGIC_B = (byte) 'B'; // 0x42
    public static final byte MAGIC_P = (byte) 'P'; // 0x50


    public static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * These are the resource type names that getResourceId will try to animate; a resource of any
     * other type makes it return 0.
     */
    public static final List<String> RES_TYPES = Arrays.asList(RES_TYPE_RAW, RES_TYPE_DRAWABLE, RES_TYPE_MIPMAP);

    /**
     * Returns true only for an array of exactly three bytes spelling G, I, F.
     */
    public static boolean isGifHeader(final byte[] header) {
        return header != null && header.length == GIF_HEADER_LENGTH
                && header[0] == MAGIC_G
                && header[1] == MAGIC_I
                && header[2] == MAGIC_F;
    }

    /**
     * Follows the RIFF container layout: bytes 0 to 3 must spell RIFF and bytes 8 to 11 must spell
     * WEBP. Bytes 4 to 7 hold the chunk size and are not compared.
     */
    public static boolean isWebpHeader(final byte[] header) {
        return header != null && header.length == WEBP_HEADER_LENGTH
                && header[0] == MAGIC_R
                && header[1] == MAGIC_I
                && header[2] == MAGIC_F
                && header[3] == MAGIC_F
                && header[8] == MAGIC_W
                && header[9] == MAGIC_E
                && header[10] == MAGIC_B
                && header[11] == MAGIC_P;
    }

    /**
     * Returns the gzip-compressed copy of src, or null when any step throws; the exception is only
     * printed.
     */
    public static byte[] gzipCompress(byte[] src) {
        byte[] dst = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();  //字节输出流
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(src);
            // The gzip trailer has to be written before toByteArray copies the buffer. Otherwise
            // the copy would lack the final block and checksum.
            gzip.finish();
            gzip.close();
            dst = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    /**
     * Stores src as a single entry named "zip" in an in-memory archive. It returns null when any
     * step throws; a null src, for example, fails at setSize.
     */
    public static byte[] zipBytes(byte[] src) {
        byte[] dst = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();  //字节输出流
            ZipOutputStream zip = new ZipOutputStream(out);
            ZipEntry zipEntry = new ZipEntry("zip");
            zipEntry.setSize(src.length);
            zip.putNextEntry(zipEntry);
            zip.write(src);
            zip.closeEntry();
            // Closing writes the archive's central directory, so the bytes are copied only after
            // this call.
            zip.close();
            dst = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    /**
     * Replaces the view's image with an AnimDrawable read through the content resolver. It returns
     * false for a null uri or when the constructor throws IOException, and in both cases the view
     * keeps its old drawable.
     */
    public static boolean setAnimatedUri(ImageView imageView, Uri uri) {
        try {
            if (uri != null) {
                ContentResolver resolver = imageView.getContext().getContentResolver();
                imageView.setImageDrawable(new AnimDrawable(resolver, uri));
                return true;
            }
            return false;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Opens path only when it names an existing regular file. A null or empty path, a directory or
     * a missing file gives null, and the caller must close any stream returned.
     */
    public static InputStream openFileStream(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    return new FileInputStream(path);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads android:src when isSrc is set and android:background otherwise; a value of 0 means the
     * attribute is absent or is not a resource reference. Example: if the attribute is a drawable
     * that AnimDrawable can decode, it is set on the view and 0 is returned. If decoding fails,
     * the drawable's id is returned so the caller can apply it the usual way.
     */
    public static int getResourceId(ImageView imageView, AttributeSet attrs, boolean isSrc) {
        int resourceId = attrs.getAttributeResourceValue(ANDROID_NS, isSrc ? ATTR_SRC : ATTR_BACKGROUND, 0);
        if (resourceId > 0) {
            String resourceTypeName = imageView.getResources().getResourceTypeName(resourceId);
            if (RES_TYPES.contains(resourceTypeName)) {
                if (!setAnimatedResource(imageView, isSrc, resourceId)) {
                    return resourceId;
                }
            }
        }
        return 0;
    }

    /**
     * Holds the two results of getResourceId. A 0 in either field means nothing is left for the
     * caller to apply for that attribute.
     */
    public static class ResourceIdPair {
        public final int srcResId;
        public final int backgroundResId;

        public ResourceIdPair(int src, int bg) {
            srcResId = src;
            backgroundResId = bg;
        }
    }

    /**
     * When attrs is null or the view is in the layout editor's preview, both ids are reported as 0
     * and no drawable is set. The src attribute is handled before background.
     */
    public static ResourceIdPair getResourceIds(ImageView imageView, AttributeSet attrs) {
        if (attrs != null && !imageView.isInEditMode()) {
            int srcResId = getResourceId(imageView, attrs, true);
            int bgResId = getResourceId(imageView, attrs, false);

            return new ResourceIdPair(srcResId, bgResId);
        }
        return new ResourceIdPair(0, 0);
    }

    /**
     * Returns true once the drawable is set as the image (isSrc) or as the background. It returns
     * false when the view has no Resources, or when the resource cannot be found or decoded, and
     * then the view is left untouched.
     */
    public static boolean setAnimatedResource(final ImageView imageView, final boolean isSrc, final int resId) {
        Resources resources = imageView.getResources();
        if (resources != null) {
            try {
                Log.e(TAG, "setResource: ");
                AnimDrawable drawable = new AnimDrawable(resources, resId);
                if (isSrc) {
                    imageView.setImageDrawable(drawable);
                } else {
                    imageView.setBackground(drawable);
                }
                return true;
            } catch (IOException | Resources.NotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads up to 12 bytes and then rewinds, so the stream has to support mark and reset. If fewer
     * bytes arrive, the zeros left in header make the match fail. With closeWhenFinished set, the
     * stream is closed even when reading throws.
     */
    public static boolean isWebpStream(InputStream inputStream, boolean closeWhenFinished) throws IOException {
        try {
            byte[] header = new byte[WEBP_HEADER_LENGTH];
            inputStream.mark(WEBP_HEADER_LENGTH);
            inputStream.read(header);
            inputStream.reset();
            return isWebpHeader(header);
        } finally {
            if (closeWhenFinished && inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
