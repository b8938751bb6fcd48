/*
 * Identifies an image by its MIME type, modification time and orientation, so a change in any one
 * of them gives a different cache key. equals and hashCode compare all three values for in-memory
 * lookups, and updateDiskCacheKey feeds the same three values into a digest for the disk cache.
 */
package com.torbedor.iReader.cache.glide.signature;

import com.torbedor.iReader.cache.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class MediaStoreSignature implements Key {
    private final String mimeType;
    private final long dateModified;
    private final int orientation;

    public MediaStoreSignature(String mimeType, long dateModified, int orientation) {
        this.mimeType = mimeType;
        this.dateModified = dateModified;
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaStoreSignature that = (MediaStoreSignature) o;

        if (dateModified != that.dateModified) return false;
        if (orientation != that.orientation) return false;
        return mimeType != null ? mimeType.equals(that.mimeType) : that.mimeType == null;
    }

    @Override
    public int hashCode() {
        int result = mimeType != null ? mimeType.hashCode() : 0;
        // Folds the 64-bit time into an int by XORing its high and low 32 bits.
        result = 31 * result + (int) (dateModified ^ (dateModified >>> 32));
        result = 31 * result + orientation;
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // Twelve bytes hold the 8-byte long and then the 4-byte int, in ByteBuffer's default
        // big-endian order.
        byte[] data = ByteBuffer.allocate(12).putLong(dateModified).putInt(orientation).array();
        messageDigest.update(data);
        // mimeType must be non-null on this path because it is dereferenced here, although equals
        // and hashCode accept null.
        messageDigest.update(mimeType.getBytes("UTF-8"));
    }
}
