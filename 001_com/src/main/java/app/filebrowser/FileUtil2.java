/*
 * Recursive copy, delete and move helpers for files and directories. They share one volatile
 * cancelled flag that the copy and delete loops check between entries or buffer chunks, so
 * setCancelled from another thread stops a running operation early. Static helpers build a regex
 * that matches file suffixes and read or write whole text files. The text file contents are passed
 * through ZipExtractor's encode and decode around UTF-8 conversion, so readTextFile only reads
 * what writeTextFile wrote.
 */
package app.filebrowser;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.util2.StringUtil;
import app.util5.ZipExtractor;

public final class FileUtil2
{
    public static String sEmpty = "";

    /**
     * volatile so that a flag set by another thread is seen by loops already running.
     */
    public volatile boolean cancelled = false;

    public FileUtil2()
    {
    }

    /**
     * Recreates each directory at dest and copies every child under the same name, stopping at the
     * first failing child. When cancelled, the loop ends and the directory still reports true.
     */
    public boolean copyRecursive(final File source, final File dest)
    {
        if (source.isDirectory())
        {
            final File targetFile = new File(dest.getPath() + "/");
            if (!targetFile.exists())
            {
                if (!targetFile.mkdirs())
                    return (false);
            }

            // listFiles returns null for an unreadable directory, which returns false here.
            final File[] children = source.listFiles();
            if (null == children)
                return (false);

            for (final File child : children)
            {
                if (cancelled)
                    break;

                if (!copyRecursive(child, new File(dest.getPath() + "/" + child.getName())))
                    return (false);
            }
            return (true);
        }

        // else ...
        return copyFile(source, dest);
    }

    /**
     * Copies through one 4096-byte buffer. flip limits each write to the bytes just read, and
     * clear readies the buffer for the next read. Returns false on IOException, or when cancelled
     * midway, in which case dest holds only the chunks written so far.
     */
    public boolean copyFile(final File source, final File dest)
    {
        final ByteBuffer _buffer = ByteBuffer.allocate(4096);
        FileInputStream _inStream = null;
        FileOutputStream _outStream = null;

        try
        {
            _inStream = new FileInputStream(source.getPath());
            _outStream = new FileOutputStream(dest.getPath());

            final FileChannel _inChannel = _inStream.getChannel();
            final FileChannel _outChannel = _outStream.getChannel();

            boolean success = true;

            while (true)
            {
                // read returns -1 only at end of file, which ends the loop with success still
                // true.
                final int numRead = _inChannel.read(_buffer);

                if (-1 == numRead)
                    break;

                if (cancelled)
                {
                    success = false;
                    break;
                }

                ((Buffer) _buffer).flip();
                _outChannel.write(_buffer);
                ((Buffer) _buffer).clear();
            }

            // Streams are closed here on the success path and again in finally on any exception.
            _inChannel.close();
            _outChannel.close();
            _inStream.close();
            _outStream.close();

            return (success);
        } catch (final IOException ex)
        {
            return (false);
        } finally
        {
            FILE.close(_inStream);
            FILE.close(_outStream);
        }
    }

    /**
     * Empties a directory but keeps it, recursing into subdirectories with deleteAllIf(..., true).
     * The path itself is deleted only when it is a file. A missing path counts as success, and an
     * unlistable directory gives false.
     */
    public boolean deleteAll(final File dir)
    {
        if (!dir.exists())
            return (true);

        if (dir.isDirectory())
        {
            final File[] children = dir.listFiles();
            if (null == children)
                return (false);

            for (final File file : children)
            {
                if (cancelled)
                    break;

                if ((file.isDirectory()) && (!deleteAllIf(file, true)))
                    return (false);

                file.delete();
            }
        }

        if ((dir.isFile()) && !dir.delete())
            return (false);

        return (true);
    }

    /**
     * Like deleteAll, but the root directory is also deleted when _deleteRoot is true; a file root
     * is always deleted.
     */
    public boolean deleteAllIf(final File dir, final boolean _deleteRoot)
    {
        if (!dir.exists())
            return (true);

        if (dir.isDirectory())
        {
            final File[] children = dir.listFiles();
            if (null == children)
                return (false);

            for (final File file : children)
            {
                if (cancelled)
                    break;

                if ((file.isDirectory()) && (!deleteAllIf(file, true)))
                    return (false);

                file.delete();
            }
        }

        if (((dir.isFile()) || _deleteRoot) && !dir.delete())
            return (false);

        return (true);
    }

    /**
     * Same walk as deleteAllIf but reports nothing: unlistable directories and failed deletes are
     * passed over silently.
     */
    public void clearDirectory(final String cache, final boolean _deleteRoot)
    {
        final File dir = new File(cache);

        if (!dir.exists())
            return;

        if (dir.isDirectory())
        {
            final File[] children = dir.listFiles();
            if (null == children)
                return;

            for (final File file : children)
            {
                if (cancelled)
                    break;

                if (file.isDirectory())
                    clearDirectory(file.getAbsolutePath(), true);

                file.delete();
            }
        }

        if (_deleteRoot)
            dir.delete();
    }

    public boolean moveFile(final File fromFile, final File toFile)
    {
        if (fromFile.renameTo(toFile))
        {
            // After a successful rename the source path normally no longer exists, so deleteAllIf
            // returns true at once.
            deleteAllIf(fromFile, true);
            return (true);
        }
        return (false);
    }

    /**
     * Counts only immediate entries; gives 0 for a plain file or a directory that cannot be
     * listed.
     */
    public static final int countChildren(final File file)
    {
        if (file.isDirectory())
        {
            final File[] children = file.listFiles();
            return (null == children) ? 0 : children.length;
        }

        return 0;
    }

    // ----------------------------------------------------------------------
    // ROUTINE: removeDirectoryTree
    // ----------------------------------------------------------------------
    // Recursively removes an entire directory tree.

    public static void removeDirectoryTree(final File aDirectoryToRemove) throws IOException
    {

        // listFiles is used only for the filter's side effect. Each entry is deleted as it is
        // visited, and subdirectories are emptied first. The returned array is not used, and the
        // directory passed in is not itself deleted.
        aDirectoryToRemove.listFiles(new FileFilter()
        {
            public boolean accept(final File aPath)
            {
                try
                {
                    if (aPath.isDirectory())
                    {
                        removeDirectoryTree(aPath);
                    }

                    aPath.delete();

                } catch (final IOException ex)
                {
                }

                return (true);
            }
        });
    }

    /**
     * True only for a non-empty name that names an existing entry that is not a directory.
     */
    public static boolean isExistingFile(final String _name)
    {
        if (TextUtils.isEmpty(_name))
            return (false);

        final File file = new File(_name);
        if (file.isDirectory())
            return (false);

        if (!file.exists())
            return (false);

        return (true);
    }

    /**
     * Example: prefix "ab" with suffixes {"txt","epub"} gives ".*ab.*([.]txt$|[.]epub$)". A null
     * or empty prefix gives ".*(...)", and an empty suffix list leaves only the prefix part.
     * Suffixes are inserted verbatim, so regex characters in them take effect.
     */
    public static String buildSuffixRegex(String _prefix, final String[] _suffixList)
    {
        String text;

        if ((null == _prefix) || ("".equals(_prefix)))
            text = "" + ".*";
        else
            text = ".*" + _prefix + ".*";

        if (_suffixList.length > 0)
            text += "(";

        for (int i = 0; i < _suffixList.length; ++i)
        {
            if (i > 0)
                text += "|";

            text += "[.]" + _suffixList[i] + "$";
        }

        if (_suffixList.length > 0)
            text = text + ")";

        return text;
    }

    static public String readTextFile(final String pathName)
    {
        String textBuffer = "";
        final File jsonFile = new File(pathName);
        BufferedInputStream bufferInput = null;
        ByteArrayOutputStream byteOutput = null;

        try
        {
            if (jsonFile.exists())
            {
                final byte temp[] = new byte[4096];
                int read = 0;

                bufferInput = new BufferedInputStream(new FileInputStream(jsonFile));
                byteOutput = new ByteArrayOutputStream();

                while ((read = bufferInput.read(temp, 0, temp.length)) > 0)
                {
                    byteOutput.write(temp, 0, read);
                }

                final int size = byteOutput.size();
                if (size > 0)
                {
                    // The bytes are passed through ZipExtractor.decode before UTF-8 conversion; a
                    // missing or empty file returns "".
                    textBuffer = new String(ZipExtractor.decode(byteOutput.toByteArray()), "UTF-8");
                }
            }
        } catch (final Exception e)
        {
            LOG.e(e);
            // On any read or decode failure the file is deleted, so the next read finds no file
            // and returns "".
            if (jsonFile.exists())
            {
                jsonFile.delete();
            }
        } finally
        {
            FILE.close(bufferInput);
            FILE.close(byteOutput);
        }
        return textBuffer;
    }

    /**
     * Does nothing when the text or path is empty; otherwise writes the UTF-8 bytes after
     * ZipExtractor.encode, which readTextFile reverses.
     */
    public static void writeTextFile(final String pathName, final String json)
    {
        if (StringUtil.isEmpty(json) || StringUtil.isEmpty(pathName))
        {
            return;
        }

        final File file = new File(pathName);
        BufferedOutputStream bufferOutput = null;
        try
        {
            // mkdirs creates the target path itself as a directory along with its parents. The
            // delete below removes that empty leaf (or an older file), so createNewFile can create
            // the file in its place.
            file.mkdirs();

            final byte[] bytes = json.getBytes("UTF-8");
            final byte[] buff = ZipExtractor.encode(bytes);

            if (file.exists())
            {
                file.delete();
            }

            if (file.createNewFile())
            {
                bufferOutput = new BufferedOutputStream(new FileOutputStream(file));
                bufferOutput.write(buff);
            }
        } catch (final Exception e)
        {
            LOG.e(e);
            if (file.exists())
            {
                file.delete();
            }
        } finally
        {
            FILE.close(bufferOutput);
        }
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Setting true stops copy and delete loops at their next check; the flag is never reset by
     * those loops, so it must be set false before reuse.
     */
    public void setCancelled(final boolean cancelled)
    {
        this.cancelled = cancelled;
    }

} // END FileUtil2
