/*
 * Collects an image source and an optional drawable and executor through chained setters, then
 * builds an AnimDrawable from them. Each setter that takes data wraps it in a Source2
 * implementation and replaces any source set before, so only the last one counts. build hands the
 * stored drawable and executor to that source's load. That method opens the data through an
 * AnimImage factory and passes the image, a length value and both arguments to the AnimDrawable
 * constructor. Sources that open data lazily, such as files, assets and content URIs, do so on
 * each load call.
 */
package anim;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Loader
 */
public class AnimLoader {
    /**
     * Null until a source setter runs; build refuses to proceed without it.
     */
    public Source2 source;
    public ScheduledThreadPoolExecutor executor;
    public AnimDrawable drawable;

    /**
     * Throws NullPointerException when no source was set; an IOException from opening or decoding
     * propagates unchanged.
     */
    public AnimDrawable build() throws IOException {
        if (source == null) {
            throw new NullPointerException("Source is not set");
        } else {
            return source.load(drawable, executor);
        }
    }

    public AnimLoader setAsset(AssetManager assetManager, String assetPath) {
        source = new AssetSource(assetManager, assetPath);
        return this;
    }

    public AnimLoader setAssetFileDescriptor(AssetFileDescriptor assetFileDescriptor) {
        source = new FileDescriptorSource(assetFileDescriptor);
        return this;
    }

    public AnimLoader setByteArray(byte[] byteArray) {
        source = new ByteArraySource(byteArray);
        return this;
    }

    public AnimLoader setByteBuffer(ByteBuffer byteBuffer) {
        source = new ByteBufferSource(byteBuffer);
        return this;
    }

    public AnimLoader setInputStream(InputStream inputStream) {
        source = new InputStreamSource(inputStream);
        return this;
    }

    public AnimLoader setFile(File file) {
        source = new FileSource(file);
        return this;
    }

    public AnimLoader setPath(String pathName) {
        source = new FileSource(pathName);
        return this;
    }

    public AnimLoader setFileDescriptor(FileDescriptor fileDescriptor) {
        source = new FileDescriptorSource(fileDescriptor);
        return this;
    }

    public AnimLoader setRawResource(Resources res, int resId) {
        // The raw resource stream is opened here, not at build. It is handed to fromInputStream,
        // which rejects it with IllegalArgumentException unless it supports mark.
        source = new InputStreamSource(res.openRawResource(resId));
        return this;
    }

    public AnimLoader setContentUri(ContentResolver contentResolver, Uri contentUri) {
        source = new UriSource(contentResolver, contentUri);
        return this;
    }

    public AnimLoader setDrawable(AnimDrawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public AnimLoader setExecutor(ScheduledThreadPoolExecutor executor) {
        this.executor = executor;
        return this;
    }

    /**
     * Creates a fresh pool of count core threads on each call, replacing any executor set before.
     */
    public AnimLoader setThreadCount(int count) {
        this.executor = new ScheduledThreadPoolExecutor(count);
        return this;
    }

    /**
     * The stream must support mark, or load fails with IllegalArgumentException; -1 is passed on
     * as the length value.
     */
    public static class InputStreamSource implements Source2 {
        public final InputStream inputStream;

        public InputStreamSource(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        @Override
        public AnimDrawable load(AnimDrawable drawable, ScheduledThreadPoolExecutor executor)
            throws IOException {
            return new AnimDrawable(AnimImage.fromInputStream(inputStream, false), -1L, drawable,
                executor);
        }
    }

    public static class FileDescriptorSource implements Source2 {
        /**
         * -1 when built from a bare descriptor; otherwise the asset's length from
         * AssetFileDescriptor.
         */
        public final long length;
        public final long offset;
        public final FileDescriptor fileDescriptor;

        public FileDescriptorSource(AssetFileDescriptor assetFileDescriptor) {
            // Only the descriptor, length and start offset are kept; the AssetFileDescriptor
            // object itself is not retained, and load goes through fromFileDescriptor rather than
            // fromAssetFileDescriptor.
            this.fileDescriptor = assetFileDescriptor.getFileDescriptor();
            this.length = assetFileDescriptor.getLength();
            this.offset = assetFileDescriptor.getStartOffset();
        }

        public FileDescriptorSource(FileDescriptor fileDescriptor) {
            this.fileDescriptor = fileDescriptor;
            // A bare descriptor is read from offset 0 with length -1.
            this.length = -1L;
            this.offset = 0L;
        }


        public FileDescriptorSource(Resources res, int resId) {
            this(res.openRawResourceFd(resId));
        }

        @Override
        public AnimDrawable load(AnimDrawable drawable, ScheduledThreadPoolExecutor executor)
            throws IOException {
            return new AnimDrawable(
                AnimImage.fromFileDescriptor(fileDescriptor, offset, false),
                length,
                drawable,
                executor);
        }
    }


    public static class AssetSource implements Source2 {
        public final AssetManager assetMgr;
        public final String assetPath;

        public AssetSource(AssetManager mgr, String path) {
            this.assetMgr = mgr;
            this.assetPath = path;
        }

        @Override
        public AnimDrawable load(AnimDrawable drawable, ScheduledThreadPoolExecutor executor)
            throws IOException {
            // Opens a new asset descriptor on every load and delegates, so repeated builds each
            // open the asset again.
            return new FileDescriptorSource(assetMgr.openFd(assetPath)).load(drawable, executor);
        }
    }

    public static class UriSource implements Source2 {
        public final ContentResolver resolver;
        public final Uri uri;

        public UriSource(ContentResolver resolver, Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        @Override
        public AnimDrawable load(AnimDrawable drawable, ScheduledThreadPoolExecutor executor)
            throws IOException {
            // Wrapped in BufferedInputStream so the stream supports mark, which fromInputStream
            // requires.
            return new InputStreamSource(new BufferedInputStream(resolver.openInputStream(uri)))
                .load(drawable, executor);
        }
    }

    public static class FileSource implements Source2 {
        public final File file;

        public FileSource(String filePath) {
            this.file = new File(filePath);
        }

        public FileSource(File file) {
            this.file = file;
        }

        @Override
        public AnimDrawable load(AnimDrawable drawable, ScheduledThreadPoolExecutor executor)
            throws IOException {
            // The length value is the file's size from File.length, read after the image has been
            // opened.
            return new AnimDrawable(AnimImage.fromPath(file.getPath(), false),
                file.length(), drawable, executor);
        }
    }

    public static class ByteArraySource implements Source2 {
        public final byte[] bytes;

        public ByteArraySource(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public AnimDrawable load(AnimDrawable drawable, ScheduledThreadPoolExecutor executor)
            throws IOException {
            // The array's full length is the length value; a null array fails in fromByteArray
            // first.
            return new AnimDrawable(AnimImage.fromByteArray(bytes, false),
                bytes.length, drawable, executor);
        }
    }

    public static class ByteBufferSource implements Source2 {
        public final ByteBuffer byteBuffer;

        public ByteBufferSource(ByteBuffer byteBuffer) {
            this.byteBuffer = byteBuffer;
        }

        @Override
        public AnimDrawable load(AnimDrawable drawable, ScheduledThreadPoolExecutor executor)
            throws IOException {
            // capacity, not remaining, is the length value, and fromByteBuffer moves the buffer's
            // position forward by 12 bytes while probing.
            return new AnimDrawable(AnimImage.fromByteBuffer(byteBuffer, false),
                byteBuffer.capacity(), drawable, executor);
        }
    }


    /**
     * Turns stored source data into an AnimDrawable using the caller's drawable and executor; each
     * implementation chooses the AnimImage factory and the length value.
     */
    public interface Source2 {
        AnimDrawable load(AnimDrawable drawable, ScheduledThreadPoolExecutor executor) throws IOException;
    }
}
