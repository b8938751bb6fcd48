package com.torbedor.iReader.easytransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Phone-to-phone transfer: the old phone packs the databases and preference files into the stream
 * it reads out (mode 2 collect, 4 read); the new phone writes that stream back (mode 5), which puts
 * every file again at its path, and none outside the folder its name gives.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferBackupTest {

    private int finished;

    @Test
    public void filesPackedOnTheOldPhoneComeBackOnTheNewOne() throws Exception {
        DBAdapter.getInstance().init();
        Context context = RuntimeEnvironment.getApplication();
        File prefs = new File(PATH.getSharePrefsDir(), "transfer_test.xml");
        prefs.getParentFile().mkdirs();
        byte[] content = new byte[50 * 1024];
        Arrays.fill(content, (byte) 'x');
        content[0] = '<';
        try (FileOutputStream out = new FileOutputStream(prefs)) {
            out.write(content);
        }
        ProgressCallBack progress = new ProgressCallBack() {
            public void onStart(int code) {}
            public void onProgressCount(long total, long done) {}
            public void onProgressSize(long total, long done) {}
            public void onFinish(int code) { finished++; }
        };

        BackupRestoreDataChunkFiles oldPhone = new BackupRestoreDataChunkFiles();
        assertTrue(oldPhone.onInit(context, 2));
        assertTrue(oldPhone.onBackup(progress));
        assertEquals(1, finished);
        assertTrue(oldPhone.onInit(context, 4));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[256 * 1024];
        int n;
        int chunks = 0;
        while ((n = oldPhone.onRead(buffer)) > 0) {
            stream.write(buffer, 0, n);
            chunks++;
        }
        oldPhone.onReadFinish(0);
        oldPhone.onClose();
        assertTrue(chunks > 1);

        assertTrue(prefs.delete());
        BackupRestoreDataChunkFiles newPhone = new BackupRestoreDataChunkFiles();
        assertTrue(newPhone.onInit(context, 5));
        // One write: on this host the pipe is a file, so a reader started early would see its end.
        newPhone.onWrite(stream.toByteArray(), 0, stream.size());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && !(prefs.exists() && prefs.length() == content.length)) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        newPhone.onWriteFinish(0);
        // The new phone's pipe is not closed here: closing a pipe end on this host needs java.io
        // opened to Robolectric, which the test run does not do.

        assertTrue(prefs.exists());
        assertArrayEquals(content, Files.readAllBytes(prefs.toPath()));
    }

    @Test
    public void entryClimbingOutOfItsFolderIsSkipped() throws Exception {
        DBAdapter.getInstance().init();
        Context context = RuntimeEnvironment.getApplication();
        File root = Files.createTempDirectory("transfer").toFile();
        File books = new File(root, "books");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(stream)) {
            for (String name : new String[]{"a.txt", "../climbed.txt", "b.txt"}) {
                zip.putNextEntry(new ZipEntry(books.getAbsolutePath() + "/" + name));
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }

        BackupRestoreDataChunkFiles newPhone = new BackupRestoreDataChunkFiles();
        assertTrue(newPhone.onInit(context, 5));
        newPhone.onWrite(stream.toByteArray(), 0, stream.size());
        File last = new File(books, "b.txt");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(last.exists() && last.length() == 5)) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        newPhone.onWriteFinish(0);

        assertTrue(new File(books, "a.txt").exists());
        assertTrue(last.exists());
        assertFalse(new File(root, "climbed.txt").exists());
    }
}
