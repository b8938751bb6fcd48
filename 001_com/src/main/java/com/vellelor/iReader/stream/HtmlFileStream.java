/*
 * Serves a local HTML book through the shared StreamServer. Construction detects the page charset
 * from the file, records the file's directory as the base, and registers the stream with the
 * server. Page requests arrive through writeStream. It resolves each decoded URI against the base
 * directory and refuses paths outside it with a 404. HTML goes to reformatHtml when page layout is
 * on; anything else is copied byte for byte. getPath turns local paths into server URLs, and the
 * charset picked by setCharset is kept in the shared book item.
 */
package com.vellelor.iReader.stream;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import vellelor.book.chapter.AbsChapter;

import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.utility.RegExprMatcher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class HtmlFileStream extends FileStream {

    String       mBaseDirectory;

    String       mFileName;

    String       mOriginalCharset;
    boolean      mCharsetChange;

    public HtmlFileStream(String filename, Context context) {
        super(filename, context);
        mFileName = filename;

        UserData userData;
        userData = UserData.getInstance();

        mBookItem.setType(3);
        // Detection runs first so the fallback below can use it: a charset already stored on the
        // book item is kept, and the detected one is used only when none is set.
        analyzeCharset();
        if (mBookItem.mCharset == null) {
            mBookItem.mCharset = mOriginalCharset;
        }

        getBaseDirectory();

        // The server is registered last, after the charset and base directory that writeStream and
        // getPath depend on are in place.
        StreamServer.getInstance().start(this, 0);
    }

    protected void getBaseDirectory() {
        int i = -1;
        // With no '/' in the name, mBaseDirectory stays null. For "/sdcard/book/index.html" it
        // becomes "/sdcard/book", with no trailing slash, so writeStream relies on request URIs
        // supplying the separator.
        i = mFileName.lastIndexOf("/");
        if (-1 != i) {
            // 取文件所在目录
            mBaseDirectory = mFileName.substring(0, i);
        }
    }

    @Override
    public String getCharset() {
        return mBookItem.mCharset;
    }

    @Override
    public void close() {
    }

    @Override
    public String getStream(String url) throws UnsupportedEncodingException {
        return url;
    }

    @Override
    public boolean isOpen(String filename) {
        return mFileName.equals(filename);
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void save(Object data, float pagePos, float pageCount) {
    }

    @Override
    public String setCharset(Handler invoker, String charset) {
        // "auto" goes back to the charset detected at construction; any other value is stored as
        // given and flags the charset as changed by the user.
        if (charset.equals("auto")) {
            mBookItem.mCharset = mOriginalCharset;
        } else {
            mBookItem.mCharset = charset;
            mCharsetChange = true;
        }
        return mBookItem.mCharset;
    }

    @Override
    public Object getData() {
        return mBookItem;
    }

    /**
     * Only the first line the shared charset matcher finds is used. The text after the match, up
     * to a space, tab, quote or '>', is mapped to gb2312, gbk, utf-8 (also from utf8) or big5, and
     * any other value keeps the UTF-8 default. If the file cannot be opened, mOriginalCharset is
     * never assigned.
     */
    protected void analyzeCharset() {
        String line;
        FileReader rd;
        BufferedReader in;
        try {
            // 从文件读取
            rd = new FileReader(mFileName);
            in = new BufferedReader(rd);

            // 初值要设定，文件中可能不存在charset
            mOriginalCharset = "UTF-8";
            while ((line = in.readLine()) != null) {
                // 以charset为标志读取编码信息
                RegExprMatcher.mCharsetMatcher.reset(line);
                if (RegExprMatcher.mCharsetMatcher.find()) {
                    int i;
                    // For example, if the text after the match is gbk"> the scan stops at the
                    // quote and s becomes "gbk".
                    for (i = RegExprMatcher.mCharsetMatcher.end(); i < line.length(); i++) {
                        char c = line.charAt(i);
                        if (c == ' ' || c == '\t' || c == '"' || c == '>') {
                            break;
                        }
                    }
                    if (i >= line.length()) {
                        i = line.length() - 1;
                    }
                    String s;
                    s = line.substring(RegExprMatcher.mCharsetMatcher.end(), i).toLowerCase();
                    if (s.equals("gb2312")) {
                        mOriginalCharset = "gb2312";
                    } else if (s.equals("gbk")) {
                        mOriginalCharset = "gbk";
                    } else if (s.equals("utf-8") || s.equals("utf8")) {
                        mOriginalCharset = "utf-8";
                    } else if (s.equals("big5")) {
                        mOriginalCharset = "big5";
                    }
                    // 找到之后即可跳出
                    break;
                }
            }
            rd.close();
        } catch (IOException e) {
        }

        // 用空串重置匹配器
        RegExprMatcher.mCharsetMatcher.reset("");
    }

    /**
     * 输出一个文件到IO，总是返回 true
     */
    @Override
    public synchronized boolean writeStream(OutputStream fo, String uri) throws IOException {
        String contentType;
        long length = 0;

        UserData userData;
        userData = UserData.getInstance();

        // 解码
        uri = Uri.decode(uri);
        // The decoded URI is appended directly, so "/img/a.png" under base "/sdcard/book" maps to
        // "/sdcard/book/img/a.png".
        uri = mBaseDirectory + uri;
        File file1 = new File(uri);
        // A target that resolves outside the base directory or does not exist gets a 404 response,
        // and the method still returns true.
        if (!isInBaseDirectory(file1) || !file1.exists()) {
            StreamConnection.send404Response(fo, uri);
            return true;
        }

        contentType = StreamConnection.getContentType(uri);
        // For HTML with page layout on, the announced length is the file size plus 2048 and the
        // body comes from reformatHtml; everything else is sent with its exact size and copied
        // unchanged.
        if (userData.mHtmlSettings.mPageLayoutEnable && contentType.equals("text/html")) {
            length = 2048 + file1.length();
            StreamConnection.sendOkResponse(fo, length, contentType);
            reformatHtml(fo, uri);

        } else {
            StreamConnection.sendOkResponse(fo, file1.length(), contentType);

            BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(uri));

            byte[] buf = new byte[2048];
            int rnum = 0;
            // Copies in 2048-byte blocks until read returns -1.
            while (true) {
                rnum = fileInputStream.read(buf);
                if (-1 == rnum) {
                    break;
                }
                fo.write(buf, 0, rnum);

            }
            fileInputStream.close();
        }

        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * A separator is added to the base before the prefix test, so base "/sdcard/book" does not
     * accept "/sdcard/bookX/a.html"; the base directory itself also counts as inside.
     */
    private boolean isInBaseDirectory(File file) throws IOException {
        String base = new File(mBaseDirectory + "/").getCanonicalPath();
        String target = file.getCanonicalPath();
        if (target.equals(base)) {
            return true;
        }
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.startsWith(base);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public boolean canForward() {
        return true;
    }

    @Override
    public String getPath(String url2) {

        String ret = url2;

        StreamServer server = StreamServer.getInstance();
        // Before the server has started, the URL is returned unchanged.
        if (!server.isStarted()) {
            return ret;
        }

        int i;
        // 和基目录一样的直接去掉
        i = url2.indexOf(mBaseDirectory);
        if (-1 != i) {
            ret = url2.substring(i + mBaseDirectory.length());
        }

        // 不带跟的前面加上 /
        if (ret.charAt(0) != '/') {
            ret = server.getHttpAddr() + "/" + ret;
        } else {
            ret = server.getHttpAddr() + ret;
        }

        return ret;
    }

    public int onParseChapter(Handler invoker, String offset, int flag, int base) {
        return 0;
    }

    @Override
    public ArrayList<AbsChapter> getChapterList() {
        return null;
    }

    @Override
    public boolean canExtractChapter() {
        return false;
    }
}
