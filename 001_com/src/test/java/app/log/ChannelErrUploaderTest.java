package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HttpChannel error log files: numbered files in the channel_err folder, a new one once the
 * latest passes 40 KB, at most five kept (the oldest goes), and the uploader sends what is there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelErrUploaderTest {
    private File dir;

    @Before
    public void setUp() {
        dir = new File(PATH.getMonitorHttpChannelErrLogPath());
        dir.mkdirs();
    }

    private void write(String name, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void smallLatestFileIsAppendedTo() throws Exception {
        write("0", 41 * 1024);
        write("1", 10);
        OutputStream out = new ChannelErrUploader().openLogFile();
        out.write(new byte[5]);
        out.close();
        assertEquals(15, new File(dir, "1").length());
        assertFalse(new File(dir, "2").exists());
    }

    @Test
    public void fullLogRollsOverAndOldestGoes() throws Exception {
        for (int i = 0; i < 5; i++) {
            write(String.valueOf(i), 41 * 1024);
        }
        OutputStream out = new ChannelErrUploader().openLogFile();
        out.write(new byte[5]);
        out.close();
        assertFalse(new File(dir, "0").exists());
        assertEquals(5, new File(dir, "5").length());
        assertEquals(5, new ReturnConfig().listFiles().size());
    }
}
