/*
 * Keeps one text file per named directory under the app's private files directory and reads back
 * the newest one by modification time. saveWithTimestamp writes a new file named after the current
 * millisecond time, then prunes every other file in that directory, so readLatest normally finds a
 * single candidate. readLatest decodes the chosen file as UTF-8 and strips every whitespace
 * character before returning it. Failures come back as false or an empty string instead of being
 * thrown.
 */
package com.vivo.adsdk.common.web.whitelist;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件缓存工具： 适用于 固定目录文件缓存， 只保留一个最新文件，更新时清理老文件
 */
public class FileStorage {

    /**
     * Subdirectory name under Context.getFilesDir(); an instance reads and writes only inside this
     * one directory.
     */
    private String dirName;

    private FileStorage(String dirName) {
        this.dirName = dirName;
    }

    /**
     * 以文件形式存储
     *
     * @param dirName 缓存目录名
     */
    public static FileStorage forDirectory(String dirName) {
        return new FileStorage(dirName);
    }


    /**
     * 删除老文件
     */
    private void pruneOldFiles(Context context) {
        if (context == null) {
            return;
        }
        File wxPostDir = new File(context.getFilesDir(), dirName);
        File[] files = wxPostDir.listFiles();
        if (files != null && files.length > 0) {
            // Sorting oldest to newest by lastModified and deleting all but the last entry keeps
            // the most recent file, normally the one just written by saveWithTimestamp; a failed
            // delete is ignored.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return Long.compare(file1.lastModified(), file2.lastModified());
                }
            });
            // 保留一个新的缓存文件，删掉老文件
            for (int i = 0; i < files.length - 1; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * 保存白名单文件
     */
    public boolean saveWithTimestamp(Context context, String content) {
        // The file name is the decimal text of System.currentTimeMillis(). Pruning runs even when
        // the write failed, and then the newest older file is the one that survives.
        boolean saved = writeFile(context, String.valueOf(System.currentTimeMillis()), content);
        pruneOldFiles(context);
        return saved;
    }

    /**
     * 最新的文件
     */
    public String readLatest(Context context) {
        if (context == null) {
            return "";
        }

        File wxPostDir = new File(context.getFilesDir(), dirName);
        File[] files = wxPostDir.listFiles();
        // listFiles returns null when the directory does not exist yet, such as before the first
        // save, and the result is then an empty string.
        if (files == null || files.length == 0) {
            return "";
        }

        // Linear scan for the greatest lastModified; on equal times the earlier array entry wins,
        // and listFiles gives no guaranteed order.
        File latest = files[0];
        for (int i = 1; i < files.length; i++) {
            if (files[i].lastModified() > latest.lastModified()) {
                latest = files[i];
            }
        }
        return stripWhitespace(readFile(latest));
    }


    /**
     * 过滤空格 /r /n  /t
     */
    private String stripWhitespace(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        //正则获取去除空格、回车、换行符
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(message);
        return m.replaceAll("");
    }

    /**
     * 保存文本内容
     */
    private boolean writeFile(Context context, String filename, String content) {
        FileOutputStream fos = null;
        if (context == null) {
            return false;
        }
        try {
            File wxPostDir = new File(context.getFilesDir(), dirName);
            // mkdir creates only the last path level, so getFilesDir() must already exist; if
            // creation fails the method returns false without writing.
            if (!wxPostDir.exists() && !wxPostDir.mkdir()) {
                return false;
            }

            File file = new File(context.getFilesDir() + "/" + dirName, filename);
            fos = new FileOutputStream(file);
            // content must be non-null; a null would throw NullPointerException, which this catch
            // block does not handle.
            byte[] buf = content.getBytes();
            fos.write(buf);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * 读取文件内容
     */
    private String readFile(File file) {
        //建立输入流
        FileInputStream fis = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            String res = "";
            StringBuilder buffer = new StringBuilder();
            fis = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fis, Charset.forName("UTF-8"));
            br = new BufferedReader(inputStreamReader);
            String line = br.readLine();
            while (line != null) {
                // Line terminators are normalized to '\n' here and removed later by
                // stripWhitespace. Any read error falls through to the empty-string return.
                buffer.append(line).append('\n');
                line = br.readLine();
            }
            res += buffer;
            return res;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
