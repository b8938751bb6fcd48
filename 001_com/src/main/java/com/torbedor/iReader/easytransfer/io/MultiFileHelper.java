/*
 * Singleton that turns a list of file paths into a zip byte stream handed out in bounded chunks,
 * and unpacks such a stream back into files. Sending: prepareRead allocates the buffers, then each
 * readFiles call writes STORED entries from the files in fileList until the chunk is nearly full
 * and returns those bytes. Receiving: prepareWrite creates a pipe; writeFiles pushes received
 * bytes into its write end, and UnzipStreamThread, started by the first write, reads entries from
 * the other end and writes each one to the path in its name. close resets the cursor and stream
 * state shared by both directions.
 */
package com.torbedor.iReader.easytransfer.io;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

public class MultiFileHelper {
    /**
     * 40960 bytes, the bound on one readFiles chunk; bufferBytes is a tenth of it (4096), and the
     * unzip buffer uses the full size.
     */
    private final int CHUNK_SIZE = 30 * 1024 + 10 * 1024;
    private ChunkedZipOutputStream out;
    private ByteArrayOutputStreamWithoutCopy os;
    private UnzipStreamThread unzipStreamThread;
    /**
     * volatile because the unzip thread writes it and the thread calling writeFiles reads it.
     */
    private volatile IOException unzipError;
    private byte[] bufferBytes;
    private InputStream inputStream;
    private OutputStream outputStream;
    private List<String> fileList = new ArrayList<>();
    private final String TAG = MultiFileHelper.class.getSimpleName();
    /**
     * Turns false when fileList runs out; close sets it back to true.
     */
    private boolean hasNext = true;
    /**
     * True when the next existing file still needs its zip entry header before its bytes.
     */
    private boolean bNewFile = true;
    private BufferedInputStream bufferInput = null;
    /**
     * Index of the next path to take from fileList.
     */
    private int currentPos = 0;
    private File currentFile;
    private CRC32 crc32 = new CRC32();
    private ZipEntry entry = null;
    /**
     * os.size() just after the latest entry header; readFiles adds it to its loop bound, which
     * reserves that much room in every later chunk too.
     */
    private int curZipEntrySize = 0;
    private static MultiFileHelper instance;

    private MultiFileHelper() {
    }

    /**
     * Created lazily without synchronization; both transfer directions share this one instance.
     */
    public static MultiFileHelper getInstance() {
        if (instance == null) {
            instance = new MultiFileHelper();
        }
        return instance;
    }

    /**
     * True for any non-empty string that doesn't contain "iReader".
     */
    private boolean isLocalBook(String book) {
        if (!TextUtils.isEmpty(book)) {
            return !book.contains("iReader");
        }
        return false;
    }

    public void addFileList(List<String> listPath) {
        if (listPath != null && listPath.size() > 0) {
            fileList.addAll(listPath);
        }
    }

    public void close() throws IOException {
        unzipStreamThread = null;
        // Resetting the cursor makes the next send start from the first path again; fileList
        // itself is kept.
        currentPos = 0;
        hasNext = true;
        currentFile = null;
        bNewFile = true;
        if (os != null) {
            os.close();
        }
        if (out != null) {
            // Closes only the byte buffer underneath, because ChunkedZipOutputStream.close doesn't
            // finish the archive.
            out.close();
        }
        if (bufferInput != null) {
            bufferInput.close();
        }
        bufferInput = null;
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
    }

    public void prepareRead() {
        os = new ByteArrayOutputStreamWithoutCopy(CHUNK_SIZE);
        out = new ChunkedZipOutputStream(os);
        // Each pass of readFiles reads at most CHUNK_SIZE / 10 = 4096 bytes of a file.
        bufferBytes = new byte[CHUNK_SIZE / 10];
    }

    public void prepareWrite() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        // The database is closed before database files can be overwritten;
        // BackupRestoreDataChunkFiles.onWriteFinish reopens it.
        DBAdapter.getInstance().close();
        fileList.clear();
        // pipe[0] is the read end used by the unzip thread; pipe[1] is the write end fed by
        // writeFiles.
        inputStream = new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]);
        outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
        unzipError = null;
        // Created here but only started by the first writeFiles.
        unzipStreamThread = new UnzipStreamThread();
    }

    public int readFiles(byte[] readBuffer) throws Exception {
        int readLen;
        os.reset();
        // Fills os while one more 4096-byte read still fits; for example, on the first call with
        // os empty and curZipEntrySize 0, the loop runs while os.size() < 36864.
        while (os.size() + bufferBytes.length + curZipEntrySize < CHUNK_SIZE) {
            // With no current file or one that has vanished, the next path is taken; a vanished
            // file is skipped, and -1 is returned once no path is left.
            if (currentFile == null || !currentFile.exists()) {
                if (bNewFile) {
                    bNewFile = true;
                    if (currentPos < fileList.size()) {
                        String filePath = fileList.get(currentPos++);
                        currentFile = new File(filePath);
                    } else {
                        hasNext = false;
                        return -1;
                    }
                } else {
                    // The file disappeared after its entry was opened, so filling stops and the
                    // bytes gathered so far are returned.
                    break;
                }
            } else {
                if (bNewFile) {
                    String stringfilePath = currentFile.getAbsolutePath();
                    // The entry name is the absolute path, which the receiving thread uses as the
                    // destination.
                    entry = new ZipEntry(stringfilePath);
                    long fileSize = currentFile.length();
                    // STORED entries need their sizes before the data; the header is written now
                    // with CRC 0, and the real CRC is set only before closeEntry, so the header's
                    // CRC doesn't match the data, which is why the receiver reads with
                    // ZipInputStreamWithoutCRC.
                    entry.setCompressedSize(fileSize);
                    entry.setSize(fileSize);
                    entry.setCrc(0);
                    long lastTime = currentFile.lastModified();
                    // The modification time goes into the extra field as decimal text.
                    byte[] bytesTime = Long.toString(lastTime).getBytes("UTF-8");
                    entry.setExtra(bytesTime);
                    crc32.reset();
                    entry.setMethod(ZipEntry.STORED);
                    out.putNextEntry(entry);
                    curZipEntrySize = os.size();
                    bufferInput = new BufferedInputStream(new FileInputStream(currentFile));
                    bNewFile = false;
                }
                // Returns -1 at end of file, which closes the entry and moves on to the next path.
                int readedBytes = bufferInput.read(bufferBytes);
                if (readedBytes == -1) {
                    bNewFile = true;
                    bufferInput.close();
                    bufferInput = null;
                    entry.setCrc(crc32.getValue());
                    out.closeEntry();
                    if (currentPos < fileList.size()) {
                        String filePath = fileList.get(currentPos++);
                        currentFile = new File(filePath);
                    } else {
                        // List exhausted: the check below ends the stream for good.
                        hasNext = false;
                    }
                } else {
                    crc32.update(bufferBytes, 0, readedBytes);
                    out.write(bufferBytes, 0, readedBytes);
                }
            }
            if (!hasNext) {
                currentFile = null;
                // Frees the deflater; no central directory is written, because finish is never
                // called, so the stream is a plain sequence of entries.
                out.endDeflater();
                break;
            }
        }
        out.flush();
        // Copied to the start of readBuffer, so readBuffer must be at least this long or arraycopy
        // throws.
        byte[] writeBuffer = os.toByteArray();
        os.reset();
        System.arraycopy(writeBuffer, 0, readBuffer, 0, writeBuffer.length);
        readLen = writeBuffer.length;

        return readLen;
    }

    public void writeFiles(byte[] bytes, int off, int len) throws IOException {
        // Once the thread has ended, whether it finished or failed, each further write throws with
        // unzipError as its cause; before the first start its state is NEW and the check passes.
        if (unzipStreamThread.getState() == Thread.State.TERMINATED) {
            throw new IOException("Receiving thread has terminated", unzipError);
        }
        outputStream.write(bytes, off, len);
        if (unzipStreamThread.getState() == Thread.State.NEW) {
            // Started only after the first bytes are in the pipe.
            unzipStreamThread.start();
        }
    }

    /**
     * Reads entries from the pipe until the stream ends; every file entry is written to the path
     * in its name, creating parent folders and overwriting any existing file, and each resulting
     * path is added to fileList.
     */
    public class UnzipStreamThread extends Thread {
        @Override
        public void run() {
            ZipInputStreamWithoutCRC mZin = new ZipInputStreamWithoutCRC(inputStream);
            ZipEntry entry = null;

            OutputStream mOutputStream = null;
            try {
                File resFile = null;
                while ((entry = mZin.getNextEntry()) != null) {
                    String filePath = entry.getName();
                    // Each name is the path the file had on the sending phone; one that climbs
                    // out of its folder through ".." is no such file and is skipped.
                    if (("/" + filePath + "/").contains("/../")) {
                        continue;
                    }
                    resFile = new File(filePath);
                    if (!entry.isDirectory()) {
                        // 指定的文件必须指定目录位置
                        try {
                            if (!resFile.exists()) {
                                File dir = resFile.getParentFile();
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                resFile.createNewFile();
                            }
                            mOutputStream = new BufferedOutputStream(
                                    new FileOutputStream(resFile));
                            int readLen;
                            byte[] buffer = new byte[CHUNK_SIZE];
                            // Reads the entry until ZipInputStreamWithoutCRC reports -1 at its
                            // end.
                            while ((readLen = mZin.read(buffer)) != -1) {
                                mOutputStream.write(buffer, 0, readLen);
                            }
                        } catch (Throwable ex) {
                            // Rethrown so the finally block still closes the file, and the
                            // exception ends the loop through the outer catch.
                            throw ex;
                        } finally {
                            if (null != mOutputStream) {
                                mOutputStream.close();
                            }
                            if (resFile.exists()) {
                                // The path is recorded whenever the file exists, including after a
                                // write that failed partway.
                                fileList.add(resFile.getAbsolutePath());
                            }
                        }
                    } else {
                        if (!resFile.exists()) {
                            resFile.mkdirs();
                        }
                    }
                }
            } catch (IOException e) {
                // Kept for writeFiles, which reports it as the cause once it sees this thread has
                // terminated.
                unzipError = e;
                e.printStackTrace();

            }

        }
    }

    public static String getTag(MultiFileHelper multifilehelper){
        return multifilehelper.TAG;
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List getFileListOf(MultiFileHelper multifilehelper){
        return multifilehelper.fileList;
    }

    public static InputStream getInputStream(MultiFileHelper multifilehelper){
        return multifilehelper.inputStream;
    }

    public void addFile(String path) {
        // Appended as given; duplicates are not checked.
        fileList.add(path);
    }

    public void readFinish(int i) {
    }

    public void writeFinish(int i) {
    }

    /**
     * The live list; clearing it, as onInit mode 2 does, empties the helper's own paths.
     */
    public List<String> getFileList() {
        return fileList;
    }


}
