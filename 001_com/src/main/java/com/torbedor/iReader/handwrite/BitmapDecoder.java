/*
 * Turns a stored handwriting image into an Android Bitmap, either through NBPBitmap or through a
 * fallback format that this class decodes itself. The fallback file is raw-deflate compressed;
 * decodeFile inflates it, checks a type field in the header and hands the bytes to decodeBitmap.
 * decodeBitmap reads a header and a color palette, then expands one-byte run-length codes into an
 * int pixel buffer from BitmapPool. loadBitmap ties the two paths together by asking NBPBitmap
 * first and only falling back to decodeFile when NBPBitmap reports a format error.
 */
package com.torbedor.iReader.handwrite;

import android.graphics.Bitmap;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.bitmap.BitmapPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

public class BitmapDecoder {

    /**
     * Sixteen ARGB entries each, filled once when the class loads, so any 4-bit value 0 to 15 is a
     * valid index.
     */
    public static final int grayPalette[];
    public static final int alphaPalette[];
    static {
        grayPalette = new int[16];
        grayPalette[0] = 0x00000000;
        grayPalette[1] = 0xFF000000;
        grayPalette[2] = 0xFF111111;
        grayPalette[3] = 0xFF222222;
        grayPalette[4] = 0xFF333333;
        grayPalette[5] = 0xFF444444;
        grayPalette[6] = 0xFF555555;
        grayPalette[7] = 0xFF666666;
        grayPalette[8] = 0xFF777777;
        grayPalette[9] = 0xFF999999;
        grayPalette[10] = 0xFFAAAAAA;
        grayPalette[11] = 0xFFBBBBBB;
        grayPalette[12] = 0xFFCCCCCC;
        grayPalette[13] = 0xFFDDDDDD;
        grayPalette[14] = 0xFFEEEEEE;
        grayPalette[15] = 0xFFFFFFFF;

        alphaPalette = new int[16];
        alphaPalette[0] = 0x00000000;
        alphaPalette[1] = 0x0F000000;
        alphaPalette[2] = 0x1F000000;
        alphaPalette[3] = 0x2F000000;
        alphaPalette[4] = 0x3F000000;
        alphaPalette[5] = 0x4F000000;
        alphaPalette[6] = 0x5F000000;
        alphaPalette[7] = 0x6F000000;
        alphaPalette[8] = 0x7F000000;
        alphaPalette[9] = 0x8F000000;
        alphaPalette[10] = 0x9F000000;
        alphaPalette[11] = 0xAF000000;
        alphaPalette[12] = 0xBF000000;
        alphaPalette[13] = 0xDF000000;
        alphaPalette[14] = 0xEF000000;
        alphaPalette[15] = 0xFF000000;
    }

    // Layout: width, height, type, palette size, palette colors, then run-length pixels
    // (high nibble = repeat count - 1, low nibble = palette index).
    public static Bitmap decodeBitmap(byte[] data) {
        // IOException from any FILE.readInt, for example when the buffer is too short for a header
        // field, ends decoding with null instead of propagating.
        try {
            int pos = 0;
            int w = FILE.readInt(data, pos);
            pos += 4;
            int h = FILE.readInt(data, pos);
            pos += 4;
            // The product is computed in long so that a large width times height cannot wrap into
            // a small or negative int before size is taken. For example, 70000 by 70000 is 4.9e9,
            // which is rejected here.
            if (w <= 0 || h <= 0 || (long) w * h > Integer.MAX_VALUE) {
                return null;
            }
            int size = w * h;
            // The int at offset 8 is skipped here; decodeFile reads the same offset as the type
            // and only calls this method when it equals 2.
            FILE.readInt(data, pos);
            pos += 4;
            int palette_size = FILE.readInt(data, pos);
            pos += 4;
            // Dividing the bytes left by 4 caps the palette at what the buffer can actually hold,
            // so the palette loop below cannot read past the end of data.
            if (palette_size < 0 || palette_size > (data.length - pos) / 4) {
                return null;
            }

            int[] clrs = new int[palette_size];
            for (int i = 0; i < palette_size; i++) {
                int clr = FILE.readInt(data, pos);
                pos += 4;
                clrs[i] = clr;
            }

            // Everything after the palette up to the end of data is treated as pixel codes.
            int[] pixels = BitmapPool.obtainIntBuffer(size);
            int index = 0;
            int length = data.length;
            while (pos < length) {
                byte b = data[pos];
                // The mask is applied after the byte widens to int, so a negative byte still gives
                // a count of 1 to 16. For example, 0x32 gives repeat 4 and palette index 2,
                // filling four pixels with clrs[2].
                int repeat = ((b & 0xF0) >>> 4) + 1;
                int ci = (b & 0x0F);
                pos++;
                // A code pointing outside the palette fails the whole image; with an empty
                // palette, any pixel byte at all ends here.
                if (ci >= clrs.length) {
                    return null;
                }

                for (int i = 0; i < repeat; i++) {
                    // Runs that extend past the buffer are dropped, but index keeps counting, so
                    // any later run only advances index and is dropped as well.
                    if (index < pixels.length) {
                        pixels[index] = clrs[ci];
                    }
                    index++;
                }
            }

            Bitmap result = BitmapPool.obtainBitmap(w, h, Bitmap.Config.ARGB_8888, false);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;

        } catch (IOException e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Returns null when reading or inflating throws, or when the type int at offset 8 of the
     * inflated bytes is not 2.
     */
    public static Bitmap decodeFile(final String path) {
        byte[] origin;
        byte[] zlib;
        ByteArrayOutputStream baos = null;
        InflaterOutputStream iis = null;
        Inflater inflater = null;
        try {
            origin = FILE.read(path, 0, -1);
            baos = new ByteArrayOutputStream();
            // The true flag makes the Inflater expect raw deflate data with no zlib header or
            // checksum.
            inflater = new Inflater(true);
            iis = new InflaterOutputStream(baos, inflater);
            iis.write(origin, 0, origin.length);
            zlib = baos.toByteArray();
            int type = FILE.readInt(zlib, 8);
            if (type == 2) {
                Bitmap ret = decodeBitmap(zlib);
                return ret;
            }
        } catch (IOException e) {
            LOG.e(e);
        } finally {
            // All three resources are released in the finally block, so the same cleanup runs on
            // success, on an early return and after an exception.
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
            if (iis != null) {
                try {
                    iis.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
            if (inflater != null) {
                // end() frees the Inflater's native memory; closing the stream alone does not do
                // this for an Inflater passed in by the caller.
                inflater.end();
            }
        }
        return null;
    }

    public static Bitmap loadBitmap(final String path) {
        // NBPBitmap builds its output in pooled ARGB_8888 bitmaps of whatever size it asks for,
        // and onFormatError retries the same path with decodeFile.
        return NBPBitmap.load(path, new NBPBitmap.LoadCallback() {
            @Override
            public Bitmap onCreateBitmap(int width, int height) {
                return BitmapPool.obtainBitmap(width, height, Bitmap.Config.ARGB_8888, false);
            }
            @Override
            public Bitmap onFormatError() {
                return decodeFile(path);
            }
        });
    }
}
