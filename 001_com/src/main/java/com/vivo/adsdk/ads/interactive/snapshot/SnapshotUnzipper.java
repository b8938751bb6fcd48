/*
 * Extracts a zip snapshot, fetched from MaterialHelper by key, into a folder beside a given file,
 * through one shared instance from the holder class. unzipSnapshot reads the entries in order:
 * directory entries become folders through makeDirs, and file entries replace any existing file,
 * get their parent folders from createFile and are copied in chunks. It returns true only when
 * every entry is written, and false on an entry name holding ".." or on any Exception. The streams
 * and the snapshot are closed on every exit.
 */
package com.vivo.adsdk.ads.interactive.snapshot;

import android.content.Context;
import android.os.Build;

import com.vivo.adsdk.common.marterial.MaterialHelper;
import com.vivo.adsdk.common.marterial.SnapshotHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SnapshotUnzipper
{

    private SnapshotUnzipper()
    {
    }

    // Creates every missing directory from the outermost one inwards; stops creating after the first failure.
    private boolean makeDirs(File file)
    {
        try
        {
            // Walks up from file collecting each missing level, then pops them so parents are made
            // first: for a/b/c with only a present, the stack holds c then b, and b is made before
            // c. When file already exists, nothing is made and it returns true.
            Stack<File> stack = new Stack<>();
            while (file != null && !file.exists())
            {
                stack.push(file);
                file = file.getParentFile();
            }
            boolean flag = true;
            while (stack.size() > 0)
            {
                File file2 = stack.pop();
                if (flag && !file2.mkdir())
                    flag = false;
            }
            return flag;
        }
        catch (Exception _ex)
        {
            // A SecurityException from exists or mkdir lands here and reports failure.
            return false;
        }
    }

    public static SnapshotUnzipper getInstance()
    {
        return SingletonHolder.getInstance();
    }

    private boolean createFile(File file)
        throws IOException
    {
        // The result of makeDirs is not checked, so if the parent is still missing, createNewFile
        // throws an IOException that unzipSnapshot turns into false.
        File file1 = file.getParentFile();
        if (file1 != null && !file1.exists())
            makeDirs(file1);
        return file.createNewFile();
    }

    public boolean unzipSnapshot(Context context, String s, String s1, String s2)
    {
        // The target folder is the sibling s2 of the file s: for s = /data/x/a.zip and s2 = snap,
        // it is /data/x/snap. When s has no parent, s3 is empty and its absolute path resolves to
        // the working directory.
        File file3 = (new File(s)).getParentFile();
        String s3;
        if (file3 != null)
            s3 = file3.getAbsolutePath() + "/" + s2;
        else
            s3 = "";
        File file1 = new File(s3);
        OutputStream outputstream = null;
        ZipInputStream zipinputstream = null;
        SnapshotHelper.Snapshot snapshot = null;
        boolean flag;
        try
        {
            // Entries are read from stream 0 of the snapshot stored under key s1, and a failure
            // here is caught below and returns false.
            snapshot = MaterialHelper.from().getInteractiveSnapshot(s1);
            InputStream inputstream = snapshot.openStream(0);
            if (!file1.exists())
                makeDirs(file1);
            String dirPath = file1.getAbsolutePath() + "/";
            // From API 24 on, entry names are decoded as GBK, while older devices use
            // ZipInputStream's default UTF-8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                zipinputstream = new ZipInputStream(inputstream, Charset.forName("gbk"));
            else
                zipinputstream = new ZipInputStream(inputstream);
            byte abyte0[] = new byte[20480];
            flag = true;
            ZipEntry zipentry;
            while ((zipentry = zipinputstream.getNextEntry()) != null)
            {
                File file2 = new File(dirPath + zipentry.getName());
                // Reject entries that could escape the target directory
                if (zipentry.getName().contains(".."))
                {
                    // Stopping here returns false, but the entries written before this one stay on
                    // disk.
                    flag = false;
                    break;
                }
                if (zipentry.isDirectory())
                {
                    makeDirs(file2);
                    continue;
                }
                try
                {
                    // An old file is removed first so createFile can make a fresh one; if the
                    // delete fails, FileOutputStream still truncates and overwrites it.
                    if (file2.exists())
                        file2.delete();
                }
                catch (Exception _ex) { }
                createFile(file2);
                outputstream = new FileOutputStream(file2);
                while (true)
                {
                    // A read of zero is retried once, and a second zero ends the whole unzip with
                    // false. A negative count marks the end of the entry.
                    int i = zipinputstream.read(abyte0, 0, 4096);
                    if (i == 0)
                        i = zipinputstream.read(abyte0, 0, 4096);
                    if (i < 0)
                    {
                        outputstream.flush();
                        outputstream.close();
                        outputstream = null;
                        break;
                    }
                    if (i == 0)
                    {
                        outputstream.close();
                        throw new IOException("can't read when unzip inputstream");
                    }
                    outputstream.write(abyte0, 0, i);
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // Closes whatever is still open, including the snapshot when it had been obtained.
            if (outputstream != null)
            {
                try
                {
                    outputstream.flush();
                    outputstream.close();
                }
                catch (Exception _ex) { }
            }
            if (zipinputstream != null)
            {
                try
                {
                    zipinputstream.close();
                }
                catch (Exception _ex) { }
            }
            SnapshotHelper.closeQuietly(snapshot);
            return false;
        }
        catch (Throwable throwable)
        {
            // Errors that are not Exceptions get the same cleanup but are rethrown.
            if (outputstream != null)
            {
                try
                {
                    outputstream.flush();
                    outputstream.close();
                }
                catch (Exception _ex) { }
            }
            if (zipinputstream != null)
            {
                try
                {
                    zipinputstream.close();
                }
                catch (Exception _ex) { }
            }
            SnapshotHelper.closeQuietly(snapshot);
            throw throwable;
        }
        try
        {
            // On success each output stream was already closed inside the loop, so only the zip
            // stream and the snapshot remain open.
            zipinputstream.close();
        }
        catch (Exception _ex) { }
        SnapshotHelper.closeQuietly(snapshot);
        return flag;
    }

    public static class SingletonHolder
    {
        private static final SnapshotUnzipper INSTANCE = new SnapshotUnzipper();

        public static SnapshotUnzipper getInstance()
        {
            return INSTANCE;
        }
    }
}
