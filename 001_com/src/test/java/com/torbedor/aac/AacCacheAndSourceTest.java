package com.torbedor.aac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.aac.datasource.AacFileDataSource;
import com.torbedor.aac.net.AacBuffer;
import com.torbedor.aac.net.AacDownloadCache;
import com.torbedor.aac.player.EnumError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The AAC player's sources: a local file read by offset, and the range cache of a download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AacCacheAndSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] bytes(int from, int count) {
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++) {
            b[i] = (byte) (from + i);
        }
        return b;
    }

    @Test
    public void fileSourceReadsByOffsetAndReportsBadDataAtTheEnd() throws Exception {
        File f = tmp.newFile("a.aac");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes(0, 100));
        }
        AacFileDataSource source = new AacFileDataSource(f.getPath());
        assertArrayEquals(bytes(10, 20), source.readAt(10, 20));
        assertNull(source.getReadAtError());
        // Only what is left is returned near the end; past it nothing, with DATA_BAD.
        assertEquals(5, source.readAt(95, 20).length);
        assertNull(source.readAt(100, 20));
        assertEquals(EnumError.DATA_BAD, source.getReadAtError().mErrorType);
        source.release();
    }

    @Test
    public void downloadCacheKnowsTheWrittenRangesAndTheGapToFetch() throws Exception {
        AacBuffer buffer = new AacBuffer(tmp.newFolder("stream"));
        buffer.setContentLength(300);
        buffer.write(0, bytes(0, 100), 0, 100);
        buffer.write(200, bytes(200, 100), 0, 100);

        byte[] read = new byte[30];
        assertEquals(30, buffer.read(20, read));
        assertArrayEquals(bytes(20, 30), read);
        assertEquals(-1, buffer.read(150, read));

        AacBuffer.BufferInfo gap = buffer.getDownloadBuffer(new AacBuffer.BufferInfo(50, 50));
        assertEquals(100, gap.mStart);
        assertEquals(200, gap.mEnd);
        assertFalse(buffer.isDownloadAll());

        AacDownloadCache cache = new AacDownloadCache(buffer);
        assertFalse(cache.needWaitEnoughDataToPlay(0, 64));
        assertTrue(cache.needWaitEnoughDataToPlay(90, 64));
        cache.writeOver();
        assertFalse(cache.needWaitEnoughDataToPlay(90, 64));

        buffer.write(100, bytes(100, 100), 0, 100);
        assertTrue(buffer.isDownloadAll());
        buffer.release();
    }

    @Test
    public void aWriteOverAnEarlierSmallerRangeIsNotCountedTwice() throws Exception {
        AacBuffer buffer = new AacBuffer(tmp.newFolder("stream"));
        buffer.setContentLength(200);
        buffer.write(100, bytes(100, 50), 0, 50);
        buffer.write(50, bytes(50, 150), 0, 150);
        // Bytes 0 to 50 are still missing.
        assertFalse(buffer.isDownloadAll());
        assertEquals(1, buffer.getCacheInfo().mBufferList.size());
        buffer.release();
    }
}
