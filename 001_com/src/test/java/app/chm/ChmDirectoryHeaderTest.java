package app.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Reads an "ITSP" directory header laid out as a CHM file stores it. */
public class ChmDirectoryHeaderTest {

    @Test
    public void readsEachFieldAfterTheDensity() throws Exception {
        ByteBuffer itsp = ByteBuffer.allocate(ChmDirectoryHeader.HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        // signature, version, header length, unknown, chunk size, density, depth, root index chunk,
        // first PMGL, last PMGL, unknown, directory chunk count, language
        itsp.put("ITSP".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0x54).putInt(10).putInt(0x1000).putInt(2)
                .putInt(1).putInt(-1).putInt(0).putInt(3).putInt(-1).putInt(4).putInt(0x409);
        File f = File.createTempFile("itsp", ".chm");
        f.deleteOnExit();
        Files.write(f.toPath(), itsp.array());

        ChmDirectoryHeader header = new ChmDirectoryHeader();
        try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
            assertTrue(header.readHeader(file));
        }
        assertEquals(0x1000, header.blockSize);
        assertEquals(1, header.indexTreeDepth);
        assertEquals(-1, header.rootIndex);
        assertEquals(0, header.firstPmglBlock);
        assertEquals(3, header.lastPmglBlock);
        assertEquals(4, header.blockCount);
        assertEquals(0x409, header.lastHeaderValue);
    }
}
