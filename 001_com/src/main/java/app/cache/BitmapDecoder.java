/*
 * Decodes images from a stream, a file path or a byte array into bitmaps, optionally shrunk to fit
 * a maximum width and height. The stream path reads everything into memory and then reuses
 * decodeBytes. When both bounds are nonzero, decoding takes three steps. A bounds-only pass reads
 * the image size, and calculateTargetSize fits that size inside the bounds keeping the aspect
 * ratio. calculateSampleSize then picks a power-of-two subsample for the real decode, and an exact
 * scale follows only if the result is still too large.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.cache.VUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
	public BitmapDecoder() {
	}

	/**
	 * Any exception or out-of-memory error yields null, and the stream is closed either way.
	 */
	public Bitmap decodeStream(InputStream is, Bitmap.Config decodeConfig,
			int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		try {
			byte[] data = VUtil.readBytes(is, is.available());
			bitmap = decodeBytes(data, decodeConfig, maxWidth, maxHeight);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				// A failed close returns null even after a successful decode, because a return in
				// finally replaces the earlier result.
				return null;
			}
		}
		return bitmap;
	}

    /**
     * Returns null for a null or empty path, a missing file or an out-of-memory error; other
     * exceptions are not caught here.
     */
    public Bitmap decodeFile(String pathName, Bitmap.Config decodeConfig, int maxWidth, int maxHeight) {
        try{
            if(pathName == null || pathName.equals(""))
                return null;
            File file = new File(pathName);
            if(!file.exists())
                    return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bitmap = null;
            if (maxWidth == 0 || maxHeight == 0) {
                opts.inPreferredConfig = decodeConfig;
                bitmap = BitmapFactory.decodeFile(pathName, opts);
            } else {
                // This pass allocates no pixels; it only fills outWidth and outHeight.
                opts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(pathName, opts);
                int actualWidth = opts.outWidth;
                int actualHeight = opts.outHeight;
                // Example: bounds 400x300 and an image of 1600x1000 give a desired size of
                // 400x250, because a width of 400 keeps the height at 250, within 300.
                int desiredWidth = calculateTargetSize(maxWidth,  maxHeight,
                        actualWidth, actualHeight);
                int desiredHeight = calculateTargetSize(maxHeight,  maxWidth,
                        actualHeight, actualWidth);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = calculateSampleSize(actualWidth, actualHeight,
                        desiredWidth, desiredHeight);
                Bitmap tempBitmap = BitmapFactory.decodeFile(pathName, opts);
                int targetWidth = desiredWidth == 0 ? maxWidth : desiredWidth;
                int targetHeight = desiredHeight == 0 ? maxHeight : desiredHeight;
                // Subsampling only divides by powers of two, so the bitmap can still exceed the
                // target; it is then scaled exactly and the intermediate bitmap is recycled.
                if (tempBitmap != null
                        && (tempBitmap.getWidth() > targetWidth || tempBitmap
                                .getHeight() > targetHeight)) {
                    bitmap = Bitmap.createScaledBitmap(tempBitmap,
                            targetWidth, targetHeight, true);
                    tempBitmap.recycle();
                } else {
                    bitmap = tempBitmap;
                }
            }
            return bitmap;
        } catch(OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * Same steps as decodeFile on an in-memory array; only out-of-memory errors are caught.
     */
    public  Bitmap decodeBytes(byte[] data, Bitmap.Config decodeConfig, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = null;
        try{
            if (maxWidth == 0 || maxHeight == 0) {
                opts.inPreferredConfig = decodeConfig;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } else {
                opts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                int actualWidth = opts.outWidth;
                int actualHeight = opts.outHeight;
                int desiredWidth = calculateTargetSize(maxWidth,  maxHeight,
                        actualWidth, actualHeight);
                int desiredHeight = calculateTargetSize(maxHeight,  maxWidth,
                        actualHeight, actualWidth);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = calculateSampleSize(actualWidth, actualHeight,
                        desiredWidth, desiredHeight);
                Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length, opts);
                int targetWidth = desiredWidth == 0 ? maxWidth : desiredWidth;
                int targetHeight = desiredHeight == 0 ? maxHeight : desiredHeight;
                if (tempBitmap != null
                        && (tempBitmap.getWidth() > targetWidth || tempBitmap
                                .getHeight() > targetHeight)) {
                    bitmap = Bitmap.createScaledBitmap(tempBitmap,
                            targetWidth, targetHeight, true);
                    tempBitmap.recycle();
                } else {
                    bitmap = tempBitmap;
                }
            }
        } catch(OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the largest power of two not above the smaller shrink ratio, so the decoded image
     * stays at least the desired size on both sides. For 1600x1000 to 400x250 both ratios are 4,
     * giving 4; ratios below 2 give 1.
     */
    private int calculateSampleSize(int actualWidth, int actualHeight,
                                    int desiredWidth, int desiredHeight){
        double wr = (double)actualWidth/desiredWidth;
        double hr = (double)actualHeight/desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * With both bounds zero the actual size is kept. With only this bound zero, the side follows
     * the other bound by the aspect ratio. With only the other bound zero, this bound is used.
     * Otherwise this bound shrinks if the other side would overflow its bound.
     */
    public static int calculateTargetSize(int srcSize, int dstSize, int actualSrcSize, int actualDstSize) {
        if(srcSize==0&&dstSize==0){
            return actualSrcSize;
        }else if(srcSize==0){
            return (int) (actualSrcSize*((double)dstSize/actualDstSize));
        }else if(dstSize==0){
            return srcSize;
        }else{
            double ratio = (double)actualDstSize/actualSrcSize;
            if((srcSize*ratio)>dstSize){
                return (int) (dstSize/ratio);
            }else{
                return srcSize;
            }
        }
    }
}
