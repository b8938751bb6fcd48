// Stand-in for the native layout engine (no native library is here). It opens the book file the
// reader hands it (plain text in any of its usual encodings, EPUB, a serialized book's header and
// its chapter files: see loadSerialized), splits it into chapters and paragraphs, lays the
// paragraphs out into pages for the surface size and settings it was given (a simple line breaker
// over Paint widths), and answers the page, chapter, position, highlight
// and search calls from that layout. Positions are "chapter,paragraph,offset". Other formats fail
// to open with an error, as an engine without that parser would.
package com.torbedor.iReader.JNI;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class core extends UICore {

    public static final int ERROR_FILE = 101;
    public static final int ERROR_FORMAT = 102;

    // ---------------------------------------------------------------- document

    /** A book as the layout works on it: chapters of paragraphs. */
    public static class Doc {
        public String title = "";
        public String author = "";
        public int id;
        public int type;
        public String path;
        public final List<Chapter> chapters = new ArrayList<>();
    }

    public static class Chapter {
        public String title;
        public int level;
        public String file;
        public final List<String> paras = new ArrayList<>();

        int chars() {
            int n = 0;
            for (String p : paras) {
                n += p.length();
            }
            return n;
        }
    }

    static final Pattern CHAPTER_LINE = Pattern.compile(
            "^\\s*(第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇]|chapter\\s+[0-9ivxlc]+\\b|序[章言]?$|楔子|前言|后记|尾声).{0,40}$",
            Pattern.CASE_INSENSITIVE);

    /** Book type numbers the reader uses (FileItem.getBookType). */
    public static int typeOf(String path) {
        String name = path == null ? "" : path.toLowerCase();
        if (name.endsWith(".txt") || name.endsWith(".text")) return 1;
        if (name.endsWith(".umd")) return 2;
        if (name.endsWith(".chm")) return 3;
        if (name.endsWith(".epub")) return 5;
        if (name.endsWith(".ebk2")) return 8;
        if (name.endsWith(".ebk3")) return 9;
        if (name.endsWith(".zyepub")) return 24;
        return 0;
    }

    /** Reads the file into chapters; null with error filled in when it cannot be read. */
    public static Doc load(String path, ZLError error) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            fail(error, ERROR_FILE, "no such file: " + path);
            return null;
        }
        try {
            int type = typeOf(path);
            Doc doc;
            if (type == 1) {
                doc = loadText(file);
            } else if (type == 24) {
                doc = loadSerialized(file);
            } else if (type == 5 || isZip(file)) {
                doc = loadEpub(file);
            } else {
                fail(error, ERROR_FORMAT, "format not supported: " + file.getName());
                return null;
            }
            doc.type = type;
            doc.path = path;
            if (doc.chapters.isEmpty()) {
                fail(error, ERROR_FORMAT, "no text in " + file.getName());
                return null;
            }
            return doc;
        } catch (Exception e) {
            fail(error, ERROR_FORMAT, String.valueOf(e.getMessage()));
            return null;
        }
    }

    static void fail(ZLError error, int code, String msg) {
        if (error != null) {
            error.code = code;
            error.msg = msg;
        }
    }

    static boolean isZip(File file) throws IOException {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Text bytes to a string: a BOM decides, else strict UTF-8, else GB18030 (GBK's superset). */
    public static String decodeText(byte[] b) {
        if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
            return new String(b, 3, b.length - 3, Charset.forName("UTF-8"));
        }
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
            return new String(b, 2, b.length - 2, Charset.forName("UTF-16LE"));
        }
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
            return new String(b, 2, b.length - 2, Charset.forName("UTF-16BE"));
        }
        try {
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, Charset.forName("GB18030"));
        }
    }

    static Doc loadText(File file) throws IOException {
        String text;
        try (FileInputStream in = new FileInputStream(file)) {
            text = decodeText(readAll(in));
        }
        Doc doc = new Doc();
        String name = file.getName();
        doc.title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        Chapter chapter = null;
        for (String raw : text.split("\r\n|\r|\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (CHAPTER_LINE.matcher(line).matches() || chapter == null) {
                chapter = new Chapter();
                chapter.title = CHAPTER_LINE.matcher(line).matches() ? line : doc.title;
                doc.chapters.add(chapter);
            }
            chapter.paras.add(line);
        }
        return doc;
    }

    static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    static Map<String, String> attrs(String tag) {
        Map<String, String> map = new HashMap<>();
        Matcher m = ATTR.matcher(tag);
        while (m.find()) {
            String v = m.group(2);
            map.put(m.group(1), v.substring(1, v.length() - 1));
        }
        return map;
    }

    /** A path inside the EPUB, relative to the file that names it: "../", "./" and %xx resolved. */
    public static String resolvePath(String base, String href) {
        int hash = href.indexOf('#');
        if (hash >= 0) {
            href = href.substring(0, hash);
        }
        try {
            href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception ignored) {
        }
        if (href.startsWith("/")) {
            href = href.substring(1);
            base = "";
        }
        String dir = base.contains("/") ? base.substring(0, base.lastIndexOf('/') + 1) : "";
        ArrayList<String> parts = new ArrayList<>();
        for (String p : (dir + href).split("/")) {
            if (p.isEmpty() || p.equals(".")) {
                continue;
            }
            if (p.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else {
                parts.add(p);
            }
        }
        return TextUtils.join("/", parts);
    }

    static String entryText(ZipFile zip, String name) throws IOException {
        ZipEntry e = zip.getEntry(name);
        if (e == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(e)) {
            return decodeText(readAll(in));
        }
    }

    static String unescape(String s) {
        s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&#160;", " ");
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int cp = Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(cp))));
        }
        m.appendTail(sb);
        return sb.toString().replace("&amp;", "&");
    }

    static String tagText(String xml, String tag) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + tag + "\\b[^>]*>(.*?)</(?:\\w+:)?" + tag + ">",
                Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(xml);
        return m.find() ? unescape(m.group(1).replaceAll("<[^>]+>", "")).trim() : null;
    }

    static Doc loadEpub(File file) throws IOException {
        Doc doc = new Doc();
        try (ZipFile zip = new ZipFile(file)) {
            String container = entryText(zip, "META-INF/container.xml");
            String opfPath = null;
            if (container != null) {
                Matcher m = Pattern.compile("<rootfile\\b[^>]*>").matcher(container);
                if (m.find()) {
                    opfPath = attrs(m.group()).get("full-path");
                }
            }
            String opf = opfPath == null ? null : entryText(zip, opfPath);
            if (opf == null) {
                throw new IOException("no package document");
            }
            String title = tagText(opf, "title");
            doc.title = title != null ? title : file.getName();
            String author = tagText(opf, "creator");
            doc.author = author != null ? author : "";
            Map<String, String> hrefs = new HashMap<>();
            Matcher items = Pattern.compile("<(?:\\w+:)?item\\b[^>]*>").matcher(opf);
            while (items.find()) {
                Map<String, String> a = attrs(items.group());
                if (a.get("id") != null && a.get("href") != null) {
                    hrefs.put(a.get("id"), resolvePath(opfPath, a.get("href")));
                }
            }
            Matcher refs = Pattern.compile("<(?:\\w+:)?itemref\\b[^>]*>").matcher(opf);
            while (refs.find()) {
                String path = hrefs.get(attrs(refs.group()).get("idref"));
                String html = path == null ? null : entryText(zip, path);
                if (html == null) {
                    continue;
                }
                Chapter chapter = new Chapter();
                chapter.file = path;
                String body = html.replaceAll("(?is)<head\\b.*?</head>", "")
                        .replaceAll("(?is)<(script|style)\\b.*?</\\1>", "");
                String text = body.replaceAll("(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr|blockquote)>", "\n")
                        .replaceAll("<[^>]+>", "");
                for (String line : unescape(text).split("\n")) {
                    String para = line.replaceAll("\\s+", " ").trim();
                    if (!para.isEmpty()) {
                        chapter.paras.add(para);
                    }
                }
                if (chapter.paras.isEmpty()) {
                    continue;
                }
                String heading = null;
                for (int h = 1; h <= 3 && heading == null; h++) {
                    heading = tagText(body, "h" + h);
                }
                if (heading == null) {
                    heading = tagText(html, "title");
                }
                chapter.title = TextUtils.isEmpty(heading) ? chapter.paras.get(0) : heading;
                doc.chapters.add(chapter);
            }
        }
        return doc;
    }

    /**
     * A serialized book (type 24): its .zyepub header in the plain form the stand-in server writes
     * (server/StoreHandlers.epubHeader; the native header format is not held): the line
     * "zyepub-header", then key=value lines: id, name, author and "chapter=<name>" for chapters 1,
     * 2, ... Chapter n is at index n (index 0 shows the book's name and author) and its text is the
     * chapter EPUB downloaded beside the header (<n>.epub); a chapter not downloaded has no text.
     */
    static Doc loadSerialized(File file) throws IOException {
        String[] lines;
        try (FileInputStream in = new FileInputStream(file)) {
            lines = decodeText(readAll(in)).split("\r?\n");
        }
        if (!"zyepub-header".equals(lines[0].trim())) {
            throw new IOException("not a serialized book header");
        }
        Doc doc = new Doc();
        Chapter front = new Chapter();
        doc.chapters.add(front);
        for (String line : lines) {
            int eq = line.indexOf('=');
            String key = eq < 0 ? "" : line.substring(0, eq);
            String value = eq < 0 ? "" : line.substring(eq + 1).trim();
            if (key.equals("id")) {
                doc.id = Integer.parseInt(value);
            } else if (key.equals("name")) {
                doc.title = value;
            } else if (key.equals("author")) {
                doc.author = value;
            } else if (key.equals("chapter")) {
                Chapter chapter = new Chapter();
                chapter.title = value;
                File chapFile = new File(file.getParentFile(), doc.chapters.size() + ".epub");
                if (chapFile.isFile()) {
                    chapter.file = chapFile.getPath();
                    for (Chapter part : loadEpub(chapFile).chapters) {
                        chapter.paras.addAll(part.paras);
                    }
                }
                doc.chapters.add(chapter);
            }
        }
        front.title = doc.title;
        front.paras.add(doc.title);
        if (!doc.author.isEmpty()) {
            front.paras.add(doc.author);
        }
        return doc;
    }

    // ---------------------------------------------------------------- open / close

    protected Doc mDoc;
    protected ZLError mOpenError;
    protected ZLError mLastError;
    protected BookInfo mBookInfo;
    protected int mChap;
    protected int mPage;
    protected final Map<Integer, List<Page>> mPages = new HashMap<>();
    protected List<ChapterItem> mCatalog;

    /** 0 when the book opened; else the code also in getOpenError(). */
    public int openBook(String path, String cachePath) {
        mOpenError = new ZLError();
        Doc doc = load(path, mOpenError);
        if (doc == null) {
            mLastError = mOpenError;
            return mOpenError.code;
        }
        mDoc = doc;
        mBookInfo = bookInfoOf(doc);
        mPages.clear();
        mChap = 0;
        mPage = 0;
        return 0;
    }

    /** Moves to the page holding pos; false when no book is open. */
    public boolean openPosition(String pos, boolean exact) {
        if (mDoc == null) {
            return false;
        }
        if (TextUtils.isEmpty(pos)) {
            mChap = 0;
            mPage = 0;
            invalidate();
            return true;
        }
        return onGotoPosition(pos);
    }

    public void close() {
        mDoc = null;
        mBookInfo = null;
        mPages.clear();
        mCatalog = null;
        mHighlights.clear();
        mSelection = null;
    }

    public void cancelOpen() {
    }

    public boolean isBookOpened() {
        return mDoc != null;
    }

    public ZLError getOpenError() {
        return mOpenError;
    }

    public ZLError getLastError() {
        return mLastError;
    }

    public BookInfo getBookInfo() {
        return mBookInfo;
    }

    static BookInfo bookInfoOf(Doc doc) {
        BookInfo info = new BookInfo();
        info.mTitle = doc.title;
        info.mAuthor = doc.author;
        info.mBookID = doc.id;
        info.mBookType = doc.type;
        return info;
    }

    /** Title, author and type from the file's header, without opening it in a reader. */
    public static BookInfo getFileBookInfo(String path) {
        Doc doc = load(path, null);
        return doc == null ? null : bookInfoOf(doc);
    }

    /** Adds a downloaded chapter file (text or EPUB) to the open book as its next chapter. */
    public boolean appendChap(String path, ZLError status) {
        Doc doc = load(path, status);
        if (mDoc == null || doc == null) {
            return false;
        }
        mDoc.chapters.addAll(doc.chapters);
        return true;
    }

    public boolean appendEpub(String path) {
        return appendChap(path, null);
    }

    /**
     * Joins a downloaded chapter file onto the book file: the book gains the chapter's text. Only
     * plain text can be joined this way; false for anything else.
     */
    public static boolean appendChapFile(String bookPath, String chapPath, int bookId, ZLError error) {
        if (typeOf(chapPath) != 1 && typeOf(chapPath) != 0) {
            fail(error, ERROR_FORMAT, "only text chapters can be joined");
            return false;
        }
        try (FileInputStream in = new FileInputStream(chapPath);
             java.io.FileOutputStream out = new java.io.FileOutputStream(bookPath, true)) {
            out.write('\n');
            out.write(decodeText(readAll(in)).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            fail(error, ERROR_FILE, e.getMessage());
            return false;
        }
    }

    public static boolean appendEpubFile(String bookPath, String chapPath) {
        return appendChapFile(bookPath, chapPath, 0, null);
    }

    /** The stand-in has no chapter CRCs to check; a chapter file is whole when it can be read. */
    public static boolean checkEbk3ChapCRC(String path) {
        return new File(path).canRead();
    }

    public static boolean hasChap(String path, int chapIndex) {
        return new File(path).isFile();
    }

    public static String getFileMD5(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A resource of the open EPUB (image, style) by its path in the archive. */
    public InputStream createResStream(String name) throws IOException {
        if (mDoc == null || name == null) {
            return null;
        }
        File direct = new File(name);
        try {
            if (direct.isFile()) {
                return new FileInputStream(direct);
            }
            try (ZipFile zip = new ZipFile(mDoc.path)) {
                String base = mDoc.chapters.get(Math.min(mChap, mDoc.chapters.size() - 1)).file;
                ZipEntry e = zip.getEntry(base == null ? name : resolvePath(base, name));
                if (e == null) {
                    e = zip.getEntry(name);
                }
                if (e == null) {
                    return null;
                }
                try (InputStream in = zip.getInputStream(e)) {
                    return new ByteArrayInputStream(readAll(in));
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies an EPUB's cover image (the manifest's cover item) to outPath. */
    public static boolean extractCover(String bookPath, String outPath) {
        if (typeOf(bookPath) != 5) {
            return false;
        }
        try (ZipFile zip = new ZipFile(bookPath)) {
            String container = entryText(zip, "META-INF/container.xml");
            Matcher m = Pattern.compile("<rootfile\\b[^>]*>").matcher(container == null ? "" : container);
            String opfPath = m.find() ? attrs(m.group()).get("full-path") : null;
            String opf = opfPath == null ? null : entryText(zip, opfPath);
            if (opf == null) {
                return false;
            }
            String coverId = null;
            Matcher meta = Pattern.compile("<(?:\\w+:)?meta\\b[^>]*>").matcher(opf);
            while (meta.find()) {
                Map<String, String> a = attrs(meta.group());
                if ("cover".equals(a.get("name"))) {
                    coverId = a.get("content");
                }
            }
            Matcher items = Pattern.compile("<(?:\\w+:)?item\\b[^>]*>").matcher(opf);
            while (items.find()) {
                Map<String, String> a = attrs(items.group());
                String props = a.get("properties");
                if ((coverId != null && coverId.equals(a.get("id"))) || (props != null && props.contains("cover-image"))) {
                    ZipEntry e = zip.getEntry(resolvePath(opfPath, a.get("href")));
                    if (e == null) {
                        return false;
                    }
                    try (InputStream in = zip.getInputStream(e);
                         java.io.FileOutputStream out = new java.io.FileOutputStream(outPath)) {
                        out.write(readAll(in));
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    // ---------------------------------------------------------------- positions

    public static String createPosition(int chapIndex, int offset, boolean paragraph) {
        return paragraph ? chapIndex + "," + offset + ",0" : chapIndex + ",0," + offset;
    }

    public static int getPositionChapIndex(String pos) {
        return Positon.createFromString(pos).mChapIndex;
    }

    public static int comparePosition(String a, String b) {
        return Long.compare(Positon.createFromString(a).getPositionLong(), Positon.createFromString(b).getPositionLong());
    }

    static String pos(int chap, int block, int off) {
        return chap + "," + block + "," + off;
    }

    // ---------------------------------------------------------------- layout

    /** A line of a page: paragraph, first char, end char (exclusive), x of each char, baseline. */
    static class Line {
        int block, start, end;
        float[] xs;
        float y;
        boolean first;
    }

    static class Page {
        int startBlock, startOff, endBlock, endOff;
        final List<Line> lines = new ArrayList<>();
    }

    /** The typefaces of the configured family and of the Latin family (textPaint). */
    protected Typeface mFace, mLatinFace;

    protected Paint textPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(mFontSize);
        p.setColor(mFontColor);
        // The configured families' typefaces, as the engine asks the app's font manager for them (by lower-cased name).
        mFace = TypefaceManager.getInstance().getTypeFace(mFontFamily == null ? null : mFontFamily.toLowerCase(), Typeface.NORMAL);
        mLatinFace = TypefaceManager.getInstance().getTypeFace(mFontEnFamily == null ? null : mFontEnFamily.toLowerCase(), Typeface.NORMAL);
        return p;
    }

    /** The paint in the typeface of the char's family: the Latin family for Latin text, else the configured one. */
    protected Paint face(Paint paint, char c) {
        paint.setTypeface(latin(c) ? mLatinFace : mFace);
        return paint;
    }

    protected static boolean latin(char c) {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BASIC_LATIN
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LATIN_1_SUPPLEMENT;
    }

    /** Width of one char in its family; where the host measures nothing, a full or half em by script. */
    protected float charWidth(Paint paint, char c) {
        float w = face(paint, c).measureText(String.valueOf(c));
        if (w <= 1f) {
            w = latin(c) ? mFontSize * 0.55f : mFontSize;
        }
        return w;
    }

    protected float lineHeight() {
        return mFontSize * (1f + mLineSpacePer);
    }

    protected float textTop() {
        return mPadTop + mMarginTop;
    }

    protected float textBottom() {
        return surfaceHeight() - mPadBottom - mMarginBottom;
    }

    protected List<Page> pages(int chap) {
        List<Page> pages = mPages.get(chap);
        if (pages == null) {
            // A serialized book's chapter with no text takes in its file (<chap>.epub beside the header) once it is
            // downloaded (the book read as on opening); while it has none its layout is not kept, so the next one looks again.
            Doc now = mDoc.type == 24 && mDoc.chapters.get(chap).paras.isEmpty()
                    && new File(new File(mDoc.path).getParentFile(), chap + ".epub").isFile() ? load(mDoc.path, null) : null;
            if (now != null) {
                mDoc.chapters.set(chap, now.chapters.get(chap));
            }
            pages = layoutChapter(mDoc.chapters.get(chap));
            if (mDoc.type != 24 || !mDoc.chapters.get(chap).paras.isEmpty()) {
                mPages.put(chap, pages);
            }
        }
        return pages;
    }

    protected List<Page> layoutChapter(Chapter chapter) {
        Paint paint = textPaint();
        float left = mPadLeft + mMarginLeft;
        float right = surfaceWidth() - mPadRight - mMarginRight;
        float top = textTop();
        float bottom = textBottom();
        float lineH = lineHeight();
        float gap = mFontSize * mSectSpacePer;
        boolean indent = (mEnableFlag & FLAG_INDENT) != 0;
        List<Page> pages = new ArrayList<>();
        Page page = new Page();
        pages.add(page);
        float y = top;
        for (int b = 0; b < chapter.paras.size(); b++) {
            String text = chapter.paras.get(b);
            int i = 0;
            boolean first = true;
            while (i < text.length()) {
                if (y + lineH > bottom && !page.lines.isEmpty()) {
                    page = new Page();
                    page.startBlock = b;
                    page.startOff = i;
                    pages.add(page);
                    y = top;
                }
                Line line = new Line();
                line.block = b;
                line.start = i;
                line.first = first;
                float x = left + (first && indent ? mFontSize * 2 : 0);
                float[] xs = new float[text.length() - i];
                int n = 0;
                while (i < text.length()) {
                    float w = charWidth(paint, text.charAt(i));
                    if (x + w > right && n > 0) {
                        break;
                    }
                    xs[n++] = x;
                    x += w;
                    i++;
                }
                line.end = i;
                line.xs = xs;
                line.y = y + mFontSize;
                page.lines.add(line);
                y += lineH;
                first = false;
            }
            y += gap;
        }
        for (Page p : pages) {
            Line last = p.lines.isEmpty() ? null : p.lines.get(p.lines.size() - 1);
            p.endBlock = last == null ? 0 : last.block;
            p.endOff = last == null ? 0 : last.end;
        }
        return pages;
    }

    @Override
    protected void relayout() {
        if (mDoc == null) {
            mPages.clear();
            return;
        }
        String keep = getPosition();
        mPages.clear();
        goTo(Positon.createFromString(keep));
    }

    protected Page curPage() {
        if (mDoc == null) {
            return null;
        }
        List<Page> pages = pages(mChap);
        mPage = Math.max(0, Math.min(mPage, pages.size() - 1));
        return pages.get(mPage);
    }

    /** The chapter the reader names for a book's front page (chapter 0 opened as "100000,0,0"): its first page. */
    static final int FRONT_PAGE_CHAPTER = 100000;

    /** The page of chapter p.mChapIndex holding paragraph/offset p. */
    protected boolean goTo(Positon p) {
        if (p.mChapIndex == FRONT_PAGE_CHAPTER) {
            p = new Positon(0, 0, 0);
        }
        if (mDoc == null || p.mChapIndex < 0 || p.mChapIndex >= mDoc.chapters.size()) {
            return false;
        }
        List<Page> pages = pages(p.mChapIndex);
        int target = 0;
        for (int i = 0; i < pages.size(); i++) {
            Page pg = pages.get(i);
            if (pg.startBlock < p.mStreamBlockIndex || (pg.startBlock == p.mStreamBlockIndex && pg.startOff <= p.mOffset)) {
                target = i;
            }
        }
        mChap = p.mChapIndex;
        mPage = target;
        invalidate();
        return true;
    }

    // ---------------------------------------------------------------- navigation

    @Override
    protected boolean turnPage(boolean next) {
        return next ? onNextPage(0, 0) : onPrevPage(0, 0);
    }

    public boolean onNextPage(int x, int y) {
        if (mDoc == null) {
            return false;
        }
        if (mPage + 1 < pages(mChap).size()) {
            mPage++;
        } else if (mChap + 1 < mDoc.chapters.size()) {
            mChap++;
            mPage = 0;
        } else {
            return false;
        }
        invalidate();
        return true;
    }

    public boolean onPrevPage(int x, int y) {
        if (mDoc == null) {
            return false;
        }
        if (mPage > 0) {
            mPage--;
        } else if (mChap > 0) {
            mChap--;
            mPage = pages(mChap).size() - 1;
        } else {
            return false;
        }
        invalidate();
        return true;
    }

    public boolean onGotoChap(int chap) {
        return goTo(new Positon(chap, 0, 0));
    }

    public boolean onNextChap() {
        return hasNextChap() && onGotoChap(mChap + 1);
    }

    public boolean onPrevChap() {
        return hasPrevChap() && onGotoChap(mChap - 1);
    }

    public boolean hasNextChap() {
        return mDoc != null && mChap + 1 < mDoc.chapters.size();
    }

    public boolean hasPrevChap() {
        return mDoc != null && mChap > 0;
    }

    public boolean hasPrevPage() {
        return mDoc != null && (mPage > 0 || mChap > 0);
    }

    public boolean hasNextPageThisChap() {
        return mDoc != null && mPage + 1 < pages(mChap).size();
    }

    public boolean hasPrevPageThisChap() {
        return mDoc != null && mPage > 0;
    }

    public boolean onGotoPosition(String pos) {
        return goTo(Positon.createFromString(pos));
    }

    public boolean onGotoPage(int index) {
        if (mDoc == null || index < 0) {
            return false;
        }
        for (int c = 0; c < mDoc.chapters.size(); c++) {
            int n = pages(c).size();
            if (index < n) {
                mChap = c;
                mPage = index;
                invalidate();
                return true;
            }
            index -= n;
        }
        return false;
    }

    /** 0..1 of the book's text; 1 goes to the last page. */
    public boolean onGotoPercent(float percent) {
        if (mDoc == null || percent < 0 || percent > 1) {
            return false;
        }
        long total = totalChars();
        long target = (long) (total * percent);
        for (int c = 0; c < mDoc.chapters.size(); c++) {
            Chapter ch = mDoc.chapters.get(c);
            for (int b = 0; b < ch.paras.size(); b++) {
                int len = ch.paras.get(b).length();
                if (target < len) {
                    return goTo(new Positon(c, b, (int) target));
                }
                target -= len;
            }
        }
        int last = mDoc.chapters.size() - 1;
        mChap = last;
        mPage = pages(last).size() - 1;
        invalidate();
        return true;
    }

    long totalChars() {
        long n = 0;
        for (Chapter c : mDoc.chapters) {
            n += c.chars();
        }
        return Math.max(n, 1);
    }

    long charsBefore(int chap, int block, int off) {
        long n = 0;
        for (int c = 0; c < chap; c++) {
            n += mDoc.chapters.get(c).chars();
        }
        List<String> paras = mDoc.chapters.get(chap).paras;
        for (int b = 0; b < block && b < paras.size(); b++) {
            n += paras.get(b).length();
        }
        return n + off;
    }

    public int getChapIndexCur() {
        return mChap;
    }

    public int getPageIndexCur() {
        if (mDoc == null) {
            return 0;
        }
        int n = 0;
        for (int c = 0; c < mChap; c++) {
            n += pages(c).size();
        }
        return n + mPage;
    }

    public int getBookPageCount() {
        if (mDoc == null) {
            return 0;
        }
        int n = 0;
        for (int c = 0; c < mDoc.chapters.size(); c++) {
            n += pages(c).size();
        }
        return n;
    }

    /** Layout is done as each chapter is needed, so dividing never lags behind. */
    public boolean isDividePageFinished() {
        return true;
    }

    public String getPosition() {
        Page p = curPage();
        return p == null ? "" : pos(mChap, p.startBlock, p.startOff);
    }

    public float getPositionPercent() {
        Page p = curPage();
        if (p == null) {
            return 0;
        }
        if (!hasNextChap() && mPage == pages(mChap).size() - 1) {
            return 1f;
        }
        return charsBefore(mChap, p.startBlock, p.startOff) / (float) totalChars();
    }

    public String getPageMinPosition() {
        return getPosition();
    }

    public String getPageMaxPosition() {
        Page p = curPage();
        return p == null ? "" : pos(mChap, p.endBlock, p.endOff);
    }

    public int getPageMinChapterIndex() {
        return mChap;
    }

    public int getPageMaxChapterIndex() {
        return mChap;
    }

    public float getPageMinPercentInChapter() {
        Page p = curPage();
        if (p == null) {
            return 0;
        }
        int total = Math.max(1, mDoc.chapters.get(mChap).chars());
        return (charsBefore(mChap, p.startBlock, p.startOff) - charsBefore(mChap, 0, 0)) / (float) total;
    }

    public float getPageMaxPercentInChapter() {
        Page p = curPage();
        if (p == null) {
            return 0;
        }
        int total = Math.max(1, mDoc.chapters.get(mChap).chars());
        return (charsBefore(mChap, p.endBlock, p.endOff) - charsBefore(mChap, 0, 0)) / (float) total;
    }

    public boolean isPositionInCurPage(String position) {
        Page p = curPage();
        if (p == null || TextUtils.isEmpty(position)) {
            return false;
        }
        long v = Positon.createFromString(position).getPositionLong();
        return v >= new Positon(mChap, p.startBlock, p.startOff).getPositionLong()
                && v < new Positon(mChap, p.endBlock, p.endOff).getPositionLong();
    }

    public boolean isChapTailPageCur() {
        return mDoc != null && mPage == pages(mChap).size() - 1;
    }

    public String getNextChapterPosition(int chapIndex, boolean previous) {
        int c = previous ? chapIndex - 1 : chapIndex + 1;
        return mDoc == null || c < 0 || c >= mDoc.chapters.size() ? null : pos(c, 0, 0);
    }

    // ---------------------------------------------------------------- catalog

    public int getCatalogCount() {
        if (mCatalog != null) {
            return mCatalog.size();
        }
        return mDoc == null ? 0 : mDoc.chapters.size();
    }

    public Object getCatalogItemByPositon(int index) {
        if (mCatalog != null) {
            return index >= 0 && index < mCatalog.size() ? mCatalog.get(index) : null;
        }
        if (mDoc == null || index < 0 || index >= mDoc.chapters.size()) {
            return null;
        }
        Chapter c = mDoc.chapters.get(index);
        return new ChapterItem(c.title, index, c.level);
    }

    public Object getCatalogItemCur() {
        return getCatalogItemByPositon(getChapterCatalogIndex(mChap));
    }

    public int getChapterCatalogIndex(int chapIndex) {
        return chapIndex;
    }

    public boolean hasCatalogChapter(int chapIndex) {
        return chapIndex >= 0 && chapIndex < getCatalogCount();
    }

    /** The chapters the stand-in knows are all in the file. */
    public boolean isMissingChap(int chapIndex) {
        return mDoc == null || chapIndex >= mDoc.chapters.size();
    }

    public String getChapterNameCur() {
        return mDoc == null ? "" : mDoc.chapters.get(mChap).title;
    }

    public String getChapterNameByPosition(String position) {
        int c = getPositionChapIndex(position);
        return mDoc == null || c < 0 || c >= mDoc.chapters.size() ? "" : mDoc.chapters.get(c).title;
    }

    public String getChapterNameByPageIndex(int index) {
        if (mDoc == null) {
            return "";
        }
        for (int c = 0; c < mDoc.chapters.size(); c++) {
            int n = pages(c).size();
            if (index < n) {
                return mDoc.chapters.get(c).title;
            }
            index -= n;
        }
        return mDoc.chapters.get(mDoc.chapters.size() - 1).title;
    }

    public String getChapterNameByPercent(float percent) {
        if (mDoc == null) {
            return "";
        }
        long target = (long) (totalChars() * percent);
        for (Chapter c : mDoc.chapters) {
            if (target < c.chars()) {
                return c.title;
            }
            target -= c.chars();
        }
        return mDoc.chapters.get(mDoc.chapters.size() - 1).title;
    }

    public int getChapterVersionId(int chapIndex) {
        return 0;
    }

    /** An online catalog (serialized books) replaces the file's own while it is set. */
    public void clearCatalogList() {
        mCatalog = null;
    }

    public void addCatalogStart(int version, int count) {
        mCatalog = new ArrayList<>(Math.max(count, 0));
    }

    public void addCatalogItem(String name, int words, int chapIndex, int editVersion, boolean deleted) {
        if (mCatalog != null && !deleted) {
            mCatalog.add(new ChapterItem(name, chapIndex, 0));
        }
    }

    public void addCatalogData(int chapIndex, int level, String[] files, int[] words, int[] sizes) {
        if (mCatalog != null) {
            for (ChapterItem item : mCatalog) {
                if (item.mId == chapIndex) {
                    item.mLevel = level;
                }
            }
        }
    }

    public void addCatalogOver() {
    }

    public void setCatalogStatus(boolean finished) {
    }

    public void setCatalogUpdated() {
    }

    public boolean isTempChapterCur() {
        return false;
    }

    public boolean isTempChapterPosition(String position) {
        return false;
    }

    public boolean insertTempChapter(String path, int chapIndex, int chapId) {
        return false;
    }

    public void removeTempChapter(int chapId) {
    }

    public void notifyDownLoadChapFinish(boolean success) {
        if (success) {
            relayout();
        }
        invalidate();
    }

    // ---------------------------------------------------------------- text of the page

    String textOf(int chap, int fromBlock, int fromOff, int toBlock, int toOff) {
        StringBuilder sb = new StringBuilder();
        List<String> paras = mDoc.chapters.get(chap).paras;
        for (int b = fromBlock; b <= toBlock && b < paras.size(); b++) {
            String p = paras.get(b);
            int s = b == fromBlock ? Math.min(fromOff, p.length()) : 0;
            int e = b == toBlock ? Math.min(toOff, p.length()) : p.length();
            if (s < e) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(p, s, e);
            }
        }
        return sb.toString();
    }

    public String getPageContent() {
        Page p = curPage();
        return p == null ? "" : textOf(mChap, p.startBlock, p.startOff, p.endBlock, p.endOff);
    }

    /** Text from the page start, as a bookmark summary. */
    public String getPositionContent() {
        return getPageContent();
    }

    /** Paragraphs to read aloud from position on: direction 0 = back, else forward; count paragraphs. */
    public JNIPositionContent[] getTTSContent(String position, int direction, int count) {
        if (mDoc == null) {
            return null;
        }
        Positon p = Positon.createFromString(TextUtils.isEmpty(position) ? getPosition() : position);
        List<JNIPositionContent> out = new ArrayList<>();
        int c = p.mChapIndex, b = p.mStreamBlockIndex, off = p.mOffset;
        while (out.size() < Math.max(count, 1) && c >= 0 && c < mDoc.chapters.size()) {
            List<String> paras = mDoc.chapters.get(c).paras;
            if (b >= 0 && b < paras.size()) {
                String text = paras.get(b);
                int s = Math.min(off, text.length());
                out.add(new JNIPositionContent(pos(c, b, s), pos(c, b, text.length()), text.substring(s)));
            }
            off = 0;
            if (direction == 0) {
                if (--b < 0 && --c >= 0) {
                    b = mDoc.chapters.get(c).paras.size() - 1;
                }
            } else if (++b >= paras.size()) {
                c++;
                b = 0;
            }
        }
        return out.toArray(new JNIPositionContent[0]);
    }

    public JNIPositionContent[] getTTSContent(String position, int direction, int count, int type, boolean keep, ZLError error) {
        return getTTSContent(position, direction, count);
    }

    /** Text of catalog entry index: length chars from its start, or before its end when fromEnd. */
    public String readStringFromTxt(int index, int length, boolean fromStart) {
        if (mDoc == null || index < 0 || index >= mDoc.chapters.size()) {
            return null;
        }
        String all = TextUtils.join("\n", mDoc.chapters.get(index).paras);
        length = Math.min(Math.max(length, 0), all.length());
        return fromStart ? all.substring(0, length) : all.substring(all.length() - length);
    }

    /** Fonts the book asks for that the device lacks; the stand-in uses the system font only. */
    public String[] getUnSupportFonts() {
        return new String[0];
    }

    /** Whether the text is more than one word (word breaking by spaces; CJK counts per char). */
    public boolean isStringParticiple(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim();
        return t.contains(" ") || t.codePointCount(0, t.length()) > 1 && !t.matches("[\\p{L}\\p{N}'-]+");
    }

    public String extractHtmlContentAbove(JNIHtmlItem item, float offset) {
        if (item == null || item.htmlData == null) {
            return "";
        }
        try {
            return unescape(new String(item.htmlData, "UTF-8").replaceAll("<[^>]+>", "")).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public JNIGalleryImageInfo getCurGalleryInfo(int index) {
        return null;
    }

    public void setGalleryIndex(int gallery, int position) {
    }

    public void stopTTS() {
        mTtsMark = null;
        invalidate();
    }

    public void clrTTSMark() {
        mTtsMark = null;
        invalidate();
    }

    protected String mTtsMark;

    /** Read-aloud starts: no span is marked until addTTSMark. */
    public void startTTS() {
        mTtsMark = null;
    }

    /** Marks the span start..end being read aloud. */
    public void addTTSMark(String start, String end, boolean turnPage) {
        mTtsMark = start + ";" + end;
        if (turnPage && getPageTailCharIndexInPosition(start, end) < -1) {
            goTo(Positon.createFromString(start));
        }
        invalidate();
    }

    /**
     * For a span that begins on the current page and runs past its end: the index in the span of
     * the page's last char; -1 when the span ends on the page; -2 when it does not begin on it.
     */
    public int getPageTailCharIndexInPosition(String start, String end) {
        Page p = curPage();
        if (p == null) {
            return -2;
        }
        Positon s = Positon.createFromString(start);
        Positon e = Positon.createFromString(end);
        boolean begins = s.mChapIndex == mChap
                && (s.mStreamBlockIndex > p.startBlock || s.mStreamBlockIndex == p.startBlock && s.mOffset >= p.startOff)
                && (s.mStreamBlockIndex < p.endBlock || s.mStreamBlockIndex == p.endBlock && s.mOffset < p.endOff);
        if (!begins) {
            return -2;
        }
        if (e.mChapIndex == mChap && (e.mStreamBlockIndex < p.endBlock
                || e.mStreamBlockIndex == p.endBlock && e.mOffset <= p.endOff)) {
            return -1;
        }
        return s.mStreamBlockIndex == p.endBlock ? p.endOff - 1 - s.mOffset : -1;
    }

    // ---------------------------------------------------------------- pages the reader adds

    // Local files carry no fee, ad, patch or detail pages in the stand-in layout.
    public boolean isHtmlFeePageCur() {
        return false;
    }

    public boolean isPatchPageCur() {
        return false;
    }

    public boolean isOnlyContainChapterPatchCur() {
        return false;
    }

    public boolean isCurtPageSupportWriteIdea() {
        return mDoc != null;
    }

    public JNIAdItem[] getCurtPageAdList() {
        return null;
    }

    public JNIAdItem[] getPageAdList(int pageIndex) {
        return null;
    }

    public int getLashAdTypeCur() {
        return -1;
    }

    public void insertAdItemInCurtPage(JNIAdItem[] items) {
    }

    public boolean insertDetailPage(int index, JNIChapterPatchItem item) {
        return false;
    }

    public void removeDetailPage() {
    }

    public void reloadFeeHtml(int[] chapters) {
    }

    public void insertCover(int kind, String htmlPath) {
    }

    public void insertRecomend(String html, int chapIndex, int position) {
    }

    public void insertEpubDownload(String htmlPath, String html) {
    }

    // ---------------------------------------------------------------- highlights

    /** A stored highlight: id, type (underline 0, note 1) and its span. */
    static class Mark {
        long id;
        int type;
        Positon s, e;

        boolean overlaps(Positon a, Positon b) {
            return s.getPositionLong() < b.getPositionLong() && a.getPositionLong() < e.getPositionLong();
        }
    }

    protected final List<Mark> mHighlights = new ArrayList<>();
    protected Positon[] mSelection;
    protected float mTouchX, mTouchY;

    public void addHighlightItem(long id, int type, String start, String end) {
        Mark m = new Mark();
        m.id = id;
        m.type = type;
        m.s = Positon.createFromString(start);
        m.e = Positon.createFromString(end);
        mHighlights.add(m);
        invalidate();
    }

    public void deleteHighlightItem(long id, int type) {
        for (int i = mHighlights.size() - 1; i >= 0; i--) {
            if (mHighlights.get(i).id == id) {
                mHighlights.remove(i);
            }
        }
        invalidate();
    }

    public void editHighlightItem(long id, int oldType, int newType) {
        for (Mark m : mHighlights) {
            if (m.id == id) {
                m.type = newType;
            }
        }
        invalidate();
    }

    public void clearHighlightItems() {
        mHighlights.clear();
        invalidate();
    }

    /** The char under (x, y) on the current page, or null. */
    protected Positon hit(float x, float y) {
        Page p = curPage();
        if (p == null) {
            return null;
        }
        Line best = null;
        for (Line l : p.lines) {
            if (best == null || Math.abs(l.y - mFontSize / 2f - y) < Math.abs(best.y - mFontSize / 2f - y)) {
                best = l;
            }
        }
        if (best == null) {
            return null;
        }
        int off = best.start;
        for (int i = 0; i < best.end - best.start; i++) {
            if (best.xs[i] <= x) {
                off = best.start + i;
            }
        }
        return new Positon(mChap, best.block, off);
    }

    public boolean highlightPoint(float x, float y) {
        mTouchX = x;
        mTouchY = y;
        Positon at = hit(x, y);
        if (at == null) {
            return false;
        }
        mSelection = new Positon[]{at, new Positon(at.mChapIndex, at.mStreamBlockIndex, at.mOffset + 1)};
        invalidate();
        return true;
    }

    /** A long press selects the word under the finger and sends the reader the selection's two handle points (message 2000). */
    @Override
    public boolean onLongPress(int x, int y) {
        if (!highlightPoint(x, y)) {
            return false;
        }
        Positon at = mSelection[0];
        String para = mDoc.chapters.get(at.mChapIndex).paras.get(at.mStreamBlockIndex);
        int s = at.mOffset, e = at.mOffset + 1;
        while (s > 0 && isWordChar(para, s - 1) && isWordChar(para, s)) {
            s--;
        }
        while (e < para.length() && isWordChar(para, e) && isWordChar(para, e - 1)) {
            e++;
        }
        mSelection = new Positon[]{new Positon(at.mChapIndex, at.mStreamBlockIndex, s), new Positon(at.mChapIndex, at.mStreamBlockIndex, e)};
        List<RectF> rects = getSelectionRects();
        TwoPointF points = new TwoPointF();
        if (!rects.isEmpty()) {
            points.mPoint1.set(rects.get(0).left, rects.get(0).bottom);
            points.mPoint2.set(rects.get(rects.size() - 1).right, rects.get(rects.size() - 1).bottom);
        }
        invalidate();
        return send(2000, points);
    }

    /** Letters and digits make words; an ideograph is a word of its own. */
    static boolean isWordChar(String text, int i) {
        char c = i < text.length() ? text.charAt(i) : ' ';
        return Character.isLetterOrDigit(c) && !Character.isIdeographic(c);
    }

    /** Selects the whole paragraph under (x, y). */
    public boolean highlightSect(float x, float y) {
        Positon at = hit(x, y);
        if (at == null) {
            return false;
        }
        int len = mDoc.chapters.get(at.mChapIndex).paras.get(at.mStreamBlockIndex).length();
        mSelection = new Positon[]{new Positon(at.mChapIndex, at.mStreamBlockIndex, 0),
                new Positon(at.mChapIndex, at.mStreamBlockIndex, len)};
        invalidate();
        return true;
    }

    /** Moves the nearer end of the selection to (x, y). */
    public boolean highlightTo(float x, float y, boolean rect) {
        mTouchX = x;
        mTouchY = y;
        Positon at = hit(x, y);
        if (at == null || mSelection == null) {
            return false;
        }
        Positon after = new Positon(at.mChapIndex, at.mStreamBlockIndex, at.mOffset + 1);
        if (at.getPositionLong() < mSelection[0].getPositionLong()) {
            mSelection[0] = at;
        } else {
            mSelection[1] = after;
        }
        invalidate();
        return true;
    }

    /** Selects the text between the two points (in either order). */
    public boolean highlightRect(float x1, float y1, float x2, float y2, boolean rect) {
        Positon a = hit(x1, y1);
        Positon b = hit(x2, y2);
        if (a == null || b == null) {
            return false;
        }
        if (b.getPositionLong() < a.getPositionLong()) {
            Positon t = a;
            a = b;
            b = t;
        }
        mTouchX = x2;
        mTouchY = y2;
        mSelection = new Positon[]{a, new Positon(b.mChapIndex, b.mStreamBlockIndex, b.mOffset + 1)};
        invalidate();
        return true;
    }

    public void highlightParagraph(String position) {
        Positon p = Positon.createFromString(position);
        if (mDoc == null || p.mChapIndex >= mDoc.chapters.size()) {
            return;
        }
        List<String> paras = mDoc.chapters.get(p.mChapIndex).paras;
        if (p.mStreamBlockIndex < paras.size()) {
            mSelection = new Positon[]{new Positon(p.mChapIndex, p.mStreamBlockIndex, 0),
                    new Positon(p.mChapIndex, p.mStreamBlockIndex, paras.get(p.mStreamBlockIndex).length())};
            invalidate();
        }
    }

    public boolean onHighlightNextPage() {
        return onNextPage(0, 0);
    }

    public boolean onHighlightPrevPage() {
        return onPrevPage(0, 0);
    }

    public void exitHighlight() {
        mSelection = null;
        invalidate();
    }

    public String getHighlightPosition(boolean start) {
        return mSelection == null ? "" : mSelection[start ? 0 : 1].getPositionString();
    }

    public float getTouchX() {
        return mTouchX;
    }

    public float getTouchY() {
        return mTouchY;
    }

    /** Text of the selection (id -1) or of the stored highlight id. */
    public String getHighlightContent(int id, int mode) {
        Positon s = null, e = null;
        if (id == -1 && mSelection != null) {
            s = mSelection[0];
            e = mSelection[1];
        } else {
            for (Mark m : mHighlights) {
                if (m.id == id) {
                    s = m.s;
                    e = m.e;
                }
            }
        }
        if (s == null || mDoc == null || s.mChapIndex >= mDoc.chapters.size()) {
            return "";
        }
        return textOf(s.mChapIndex, s.mStreamBlockIndex, s.mOffset,
                e.mChapIndex == s.mChapIndex ? e.mStreamBlockIndex : Integer.MAX_VALUE, e.mOffset);
    }

    /** Up to len chars before and after the selection. */
    public String[] getHighlightContextContent(int len) {
        if (mSelection == null) {
            return new String[]{"", ""};
        }
        Positon s = mSelection[0], e = mSelection[1];
        String para = mDoc.chapters.get(s.mChapIndex).paras.get(s.mStreamBlockIndex);
        String before = para.substring(Math.max(0, Math.min(s.mOffset, para.length()) - len), Math.min(s.mOffset, para.length()));
        String endPara = mDoc.chapters.get(e.mChapIndex).paras.get(e.mStreamBlockIndex);
        int from = Math.min(e.mOffset, endPara.length());
        return new String[]{before, endPara.substring(from, Math.min(endPara.length(), from + len))};
    }

    public int getHighlightParagraphChapterIndex() {
        return mSelection == null ? mChap : mSelection[0].mChapIndex;
    }

    public int getHighlightParagraphID() {
        return mSelection == null ? 0 : mSelection[0].mStreamBlockIndex;
    }

    public int getHighlightParagraphSrcOff() {
        return mSelection == null ? 0 : mSelection[0].mOffset;
    }

    /** Whether the selection overlaps a stored highlight of the type. */
    public boolean isHighlightOverlap(int type) {
        if (mSelection == null) {
            return false;
        }
        for (Mark m : mHighlights) {
            if (m.type == type && m.overlaps(mSelection[0], mSelection[1])) {
                return true;
            }
        }
        return false;
    }

    /** Removes the stored highlights of the type that overlap the selection; their ids. */
    public long[] deleteHighlightOverlap(int type) {
        List<Long> ids = new ArrayList<>();
        for (int i = mHighlights.size() - 1; mSelection != null && i >= 0; i--) {
            Mark m = mHighlights.get(i);
            if (m.type == type && m.overlaps(mSelection[0], mSelection[1])) {
                ids.add(m.id);
                mHighlights.remove(i);
            }
        }
        long[] out = new long[ids.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ids.get(i);
        }
        invalidate();
        return out;
    }

    /**
     * Turns the selection into highlight id. Stored highlights of the types in mergeTypes that
     * overlap it are merged into it: their ids come back in result for removal and the span grows
     * to cover them.
     */
    public boolean createHighlight(long id, int type, int mergeMode, int[] mergeTypes, MarkResult result) {
        if (mSelection == null) {
            return false;
        }
        Mark mark = new Mark();
        mark.id = id;
        mark.type = type;
        mark.s = mSelection[0];
        mark.e = mSelection[1];
        List<Long> merged = new ArrayList<>();
        for (int i = mHighlights.size() - 1; i >= 0; i--) {
            Mark m = mHighlights.get(i);
            boolean typeOk = false;
            for (int t : mergeTypes) {
                typeOk |= t == m.type;
            }
            if (m.id != id && typeOk && m.overlaps(mark.s, mark.e)) {
                merged.add(m.id);
                if (m.s.getPositionLong() < mark.s.getPositionLong()) {
                    mark.s = m.s;
                }
                if (m.e.getPositionLong() > mark.e.getPositionLong()) {
                    mark.e = m.e;
                }
                mHighlights.remove(i);
            }
        }
        mHighlights.add(mark);
        if (result != null) {
            result.markPosS = mark.s.getPositionString();
            result.markPosE = mark.e.getPositionString();
            result.merged = !merged.isEmpty();
            result.delItems = new long[merged.size()];
            for (int i = 0; i < merged.size(); i++) {
                result.delItems[i] = merged.get(i);
            }
            result.paragraphMarkType = -1;
        }
        mSelection = null;
        invalidate();
        return true;
    }

    /** Search hits of the keyword get marked on the page while the search panel is open. */
    protected String mSearchMark;

    public void enterSearchHighlight(String keyword) {
        mSearchMark = keyword;
        invalidate();
    }

    public void exitSearchHighlight() {
        mSearchMark = null;
        invalidate();
    }

    public void refreshGraphKeywordHighLight() {
        invalidate();
    }

    public String getGraphKeywordContent(int index) {
        return null;
    }

    /** Rectangles of the selection on the current page, for the highlighter to draw. */
    public List<RectF> getSelectionRects() {
        List<RectF> rects = new ArrayList<>();
        Page p = curPage();
        if (p == null || mSelection == null) {
            return rects;
        }
        long s = mSelection[0].getPositionLong(), e = mSelection[1].getPositionLong();
        for (Line l : p.lines) {
            float x0 = -1, x1 = -1;
            for (int i = 0; i < l.end - l.start; i++) {
                long v = new Positon(mChap, l.block, l.start + i).getPositionLong();
                if (v >= s && v < e) {
                    if (x0 < 0) {
                        x0 = l.xs[i];
                    }
                    x1 = i + 1 < l.end - l.start ? l.xs[i + 1] : l.xs[i] + mFontSize;
                }
            }
            if (x0 >= 0) {
                rects.add(new RectF(x0, l.y - mFontSize, x1, l.y + mFontSize * 0.25f));
            }
        }
        return rects;
    }

    // ---------------------------------------------------------------- search

    protected volatile boolean mSearchExit;

    /**
     * Finds keyword from position: mode 1 searches back, any other mode forward. Each hit goes to
     * the search callback with its start, its end and the text around it, until the callback asks
     * to stop (exitSearch) or the book ends.
     */
    public void searchText(String keyword, String position, int mode) {
        if (mSearchCallback == null) {
            return;
        }
        mSearchExit = false;
        mSearchCallback.onSearchStart();
        if (mDoc == null || TextUtils.isEmpty(keyword)) {
            mSearchCallback.onSearchEnd(false);
            return;
        }
        boolean back = mode == 1;
        Positon from = Positon.createFromString(TextUtils.isEmpty(position) ? getPosition() : position);
        int c = from.mChapIndex;
        int b = from.mStreamBlockIndex;
        int off = from.mOffset;
        while (c >= 0 && c < mDoc.chapters.size()) {
            List<String> paras = mDoc.chapters.get(c).paras;
            while (b >= 0 && b < paras.size()) {
                String p = paras.get(b);
                int at = back ? p.lastIndexOf(keyword, Math.min(off, p.length()) - keyword.length())
                        : p.indexOf(keyword, Math.min(off, p.length()));
                if (at >= 0) {
                    int from0 = Math.max(0, at - 10);
                    int to = Math.min(p.length(), at + keyword.length() + 20);
                    mSearchCallback.onFind(pos(c, b, at), pos(c, b, at + keyword.length()), p.substring(from0, to));
                    if (mSearchExit) {
                        mSearchCallback.onSearchEnd(true);
                        return;
                    }
                    off = back ? at : at + keyword.length();
                    continue;
                }
                b += back ? -1 : 1;
                off = back ? Integer.MAX_VALUE : 0;
                if (back && b >= 0) {
                    off = paras.get(b).length();
                }
            }
            c += back ? -1 : 1;
            if (c >= 0 && c < mDoc.chapters.size()) {
                b = back ? mDoc.chapters.get(c).paras.size() - 1 : 0;
                off = back ? (b >= 0 ? mDoc.chapters.get(c).paras.get(b).length() : 0) : 0;
            }
        }
        mSearchCallback.onSearchEnd(false);
    }

    public void exitSearch() {
        mSearchExit = true;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void drawText(Canvas canvas) {
        Page p = curPage();
        if (p == null) {
            return;
        }
        Paint paint = textPaint();
        Paint mark = new Paint();
        List<String> paras = mDoc.chapters.get(mChap).paras;
        for (Line l : p.lines) {
            String text = paras.get(l.block);
            for (Mark m : mHighlights) {
                for (int i = 0; i < l.end - l.start; i++) {
                    Positon at = new Positon(mChap, l.block, l.start + i);
                    if (m.overlaps(at, new Positon(mChap, l.block, l.start + i + 1))) {
                        mark.setColor(m.type == 1 ? 0x55FF7200 : 0x33FF7200);
                        float right = i + 1 < l.end - l.start ? l.xs[i + 1] : l.xs[i] + mFontSize;
                        canvas.drawRect(l.xs[i], l.y - mFontSize, right, l.y + mFontSize * 0.2f, mark);
                    }
                }
            }
            for (int i = 0; i < l.end - l.start; i++) {
                canvas.drawText(text, l.start + i, l.start + i + 1, l.xs[i], l.y, face(paint, text.charAt(l.start + i)));
            }
        }
        Paint info = infoPaint();
        if ((mEnableFlag & FLAG_SHOW_TOPINFOBAR) != 0) {
            canvas.drawText(getChapterNameCur(), mPadLeft, Math.max(mInfobarFontSize, mPadTop / 2f), info);
        }
        if ((mEnableFlag & FLAG_SHOW_BOTTOMINFOBAR) != 0) {
            float y = surfaceHeight() - Math.max(mInfobarFontSize / 2f, mPadBottom / 3f);
            canvas.drawText(mTime, mPadLeft, y, info);
            String progress = String.format("%.1f%%", getPositionPercent() * 100);
            canvas.drawText(progress, surfaceWidth() - mPadRight - info.measureText(progress), y, info);
        }
    }

    // ---------------------------------------------------------------- text services

    /** Simplified (mode 1) or traditional (mode 2) form of text, by the platform's ICU transforms. */
    public static String convertStrFanJian(String text, int mode) {
        if (text == null) {
            return null;
        }
        try {
            return android.icu.text.Transliterator.getInstance(mode == 2 ? "Simplified-Traditional"
                    : "Traditional-Simplified").transliterate(text);
        } catch (RuntimeException e) {
            return text;
        }
    }

    /** Pinyin of text in lower-case ASCII ("书名" gives "shu ming"), for sorting by name. */
    public static String getPinYinStr(String text) {
        if (text == null) {
            return "";
        }
        try {
            return android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower")
                    .transliterate(text.trim());
        } catch (RuntimeException e) {
            return text.trim().toLowerCase();
        }
    }

    /** The current time in milliseconds (callers compare it with expiry times in milliseconds). */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    static String sMemTime;

    public static void setMemTime(String time) {
        sMemTime = time;
    }

    public static int setPhoneCurtTime(long seconds) {
        return 0;
    }

    public static int getSerialEpubPubResVersion(String path) {
        return 0;
    }
}
