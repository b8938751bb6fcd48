package app.stats.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The scrambling of the behaviour log file, written by EventQueue and read back for upload. */
public class XorStreamTest {

    private static byte[] scramble(byte[] plain) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XorOutputStream x = new XorOutputStream(out)) {
            x.write(plain);
        }
        return out.toByteArray();
    }

    @Test
    public void logLineReadsBackAfterScrambling() throws Exception {
        byte[] plain = "{\"type\":\"sessions\",\"sn\":0}\n".getBytes("UTF-8");
        byte[] stored = scramble(plain);
        assertEquals(plain.length, stored.length);
        assertFalse(Arrays.equals(plain, stored));

        byte[] back = new byte[plain.length];
        try (XorInputStream in = new XorInputStream(new ByteArrayInputStream(stored))) {
            assertEquals(plain.length, in.read(back));
        }
        assertArrayEquals(plain, back);
    }

    @Test
    public void singleReadsStayBytesAndEndWithMinusOne() throws Exception {
        byte[] stored = scramble(new byte[]{0, (byte) 0xFF, 'a'});
        XorInputStream in = new XorInputStream(new ByteArrayInputStream(stored));
        assertEquals(0, in.read());
        assertEquals(0xFF, in.read());
        assertEquals('a', in.read());
        assertEquals(-1, in.read());
    }
}
