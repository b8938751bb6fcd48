package anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.AssetFileDescriptor;
import android.graphics.Movie;
import android.os.ParcelFileDescriptor;

import com.torbedor.widget.anim.utils.AnimGif;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** Building an animation image from the sources the loader hands it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnimImageTest.GifHeaderMovie.class)
public class AnimImageTest {
    /** A 1 x 1 GIF. */
    static final byte[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0,
            0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0,
            2, 2, 0x44, 1, 0, 0x3B};

    /**
     * The host has no GIF decoder behind Movie: this one takes the image size from the GIF's
     * header, and no movie from bytes that are not a GIF.
     */
    @Implements(Movie.class)
    public static class GifHeaderMovie {
        int width;
        int height;

        @Implementation
        protected static Movie decodeByteArray(byte[] data, int offset, int length) {
            if (length < 10 || data[offset] != 'G' || data[offset + 1] != 'I' || data[offset + 2] != 'F') {
                return null;
            }
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            GifHeaderMovie shadow = Shadow.extract(movie);
            shadow.width = (data[offset + 6] & 0xFF) | (data[offset + 7] & 0xFF) << 8;
            shadow.height = (data[offset + 8] & 0xFF) | (data[offset + 9] & 0xFF) << 8;
            return movie;
        }

        @Implementation
        protected int width() {
            return width;
        }

        @Implementation
        protected int height() {
            return height;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aGifFromAnAssetDescriptorIsDecoded() throws Exception {
        File file = folder.newFile("anim.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(GIF);
        }
        AssetFileDescriptor asset = new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, GIF.length);
        AnimImage image = AnimImage.fromAssetFileDescriptor(asset, false);
        assertFalse(image.webp);
        assertEquals(1, ((AnimGif) image.decoder).getWidth());
        assertEquals(1, ((AnimGif) image.decoder).getHeight());
    }
}
