package vellelor.book.chm;

import vellelor.book.chapter.AbsChapter;
import vellelor.utility.BytesConvert;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A CHM (ITSF) file: its directory of entries, the uncompressed section 0 and the LZX-compressed
 * section 1. Entries are written out on demand, to a stream or into the cache directory.
 */
public final class Chm {
    public static final String CONTENT_PATH = "::DataSpace/Storage/MSCompressed/Content";
    public static final String CONTROL_DATA_PATH = "::DataSpace/Storage/MSCompressed/ControlData";
    public static final String RESET_TABLE_PATH = "::DataSpace/Storage/MSCompressed/Transform/"
            + "{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";
    static final int ITSF_V2_LENGTH = 0x58;

    String mFile;
    String mCacheDir;
    RandomAccessFile mRaf;
    volatile boolean mStop;
    boolean mOpen;

    int mLcid;
    long mDataOffset;
    final ArrayList<Entry> mEntries = new ArrayList<Entry>();
    Entry mContentEntry;
    Entry mHHCEntry;
    String mDefaultTopic;
    String mHHCPath;

    final LZXCControl mControl = new LZXCControl();
    final LZXBlock mLzx = new LZXBlock();
    long[] mBlockAddresses;
    long mBlockLength;
    long mUncompressedLength;
    long mCompressedLength;
    byte[] mInBuffer;

    public Chm() {
    }

    public Chm(String file, String cacheDir) {
        init(file, cacheDir);
    }

    public void init(String file, String cacheDir) {
        mFile = file;
        mCacheDir = cacheDir == null ? "" : cacheDir;
        while (mCacheDir.endsWith("/") && mCacheDir.length() > 1) {
            mCacheDir = mCacheDir.substring(0, mCacheDir.length() - 1);
        }
        mCacheDir = mCacheDir + "/chm";
        mStop = false;
    }

    /**
     * Opens the file and reads its headers, directory, system file and LZX tables. Returns false
     * for a file that is not a CHM or is damaged; the cause is left in Logger.
     */
    public boolean read(boolean makeDirs) throws IOException {
        close();
        mEntries.clear();
        mContentEntry = mHHCEntry = null;
        mDefaultTopic = mHHCPath = null;
        Entry control = null;
        Entry resetTable = null;
        mRaf = new RandomAccessFile(mFile, "r");

        byte[] head = new byte[0x60];
        if (mRaf.read(head, 0, head.length) < ITSF_V2_LENGTH || !new String(head, 0, 4, "ISO-8859-1").equals("ITSF")) {
            Logger.getInstance().set(1, "Chm", "read", "not an ITSF file");
            return false;
        }
        int version = BytesConvert.toInt32(head, 4);
        int headerLen = BytesConvert.toInt32(head, 8);
        mLcid = BytesConvert.toInt32(head, 0x14);
        long dirOffset = BytesConvert.toInt64(head, 0x48);
        long dirLength = BytesConvert.toInt64(head, 0x50);
        mDataOffset = (version >= 3 && headerLen >= 0x60) ? BytesConvert.toInt64(head, 0x58) : dirOffset + dirLength;

        byte[] itsp = new byte[0x54];
        mRaf.seek(dirOffset);
        mRaf.readFully(itsp);
        if (!new String(itsp, 0, 4, "ISO-8859-1").equals("ITSP")) {
            Logger.getInstance().set(1, "Chm", "read", "directory signature error");
            return false;
        }
        int dirHeaderLen = BytesConvert.toInt32(itsp, 8);
        int chunkSize = BytesConvert.toInt32(itsp, 0x10);
        int chunkCount = BytesConvert.toInt32(itsp, 0x2C);
        if (chunkSize < 20 || chunkSize > 0x100000 || chunkCount < 0) {
            Logger.getInstance().set(1, "Chm", "read", "directory size error:" + chunkSize + "," + chunkCount);
            return false;
        }

        byte[] chunk = new byte[chunkSize];
        for (int c = 0; c < chunkCount && !mStop; c++) {
            mRaf.seek(dirOffset + dirHeaderLen + (long) c * chunkSize);
            mRaf.readFully(chunk);
            if (chunk[0] != 'P' || chunk[1] != 'M' || chunk[2] != 'G' || chunk[3] != 'L') {
                continue;
            }
            int end = chunkSize - BytesConvert.toInt32(chunk, 4);
            int i = 20;
            while (i < end && !mStop) {
                Entry e = new Entry();
                i = e.read(chunk, i, getCharset());
                if (e.path.equals(CONTENT_PATH)) {
                    mContentEntry = e;
                } else if (e.path.equals(CONTROL_DATA_PATH)) {
                    control = e;
                } else if (e.path.equals(RESET_TABLE_PATH)) {
                    resetTable = e;
                } else {
                    mEntries.add(e);
                    if (mHHCEntry == null && e.isHHCFile() && e.isFile()) {
                        mHHCEntry = e;
                    }
                    if (makeDirs && e.isDir()) {
                        new File(getFileCachePath(e.path)).mkdirs();
                    }
                }
            }
        }
        if (mStop) {
            return false;
        }

        readSystem();
        if (mHHCPath != null) {
            Entry hhc = getEntry(mHHCPath);
            if (hhc != null) {
                mHHCEntry = hhc;
            }
        }

        mBlockAddresses = null;
        if (mContentEntry != null && control != null && resetTable != null) {
            if (!mControl.read(readEntry(control)) || !readResetTable(readEntry(resetTable))) {
                return false;
            }
            if (!mLzx.init(mControl.getWindowSize())) {
                Logger.getInstance().set(1, "Chm", "read", "lzx init failed");
                return false;
            }
        }
        mOpen = true;
        return true;
    }

    /** #SYSTEM: a version, then records of code, length and data; 0 names the HHC, 2 the home page. */
    final void readSystem() throws IOException {
        Entry sys = getEntry("/#SYSTEM");
        if (sys == null || sys.space != 0) {
            return;
        }
        byte[] data = readEntry(sys);
        int i = 4;
        while (i + 4 <= data.length) {
            int code = BytesConvert.toInt16L(data, i);
            int len = BytesConvert.toInt16L(data, i + 2);
            i += 4;
            if (len < 0 || i + len > data.length) {
                break;
            }
            if (code == 0 || code == 2) {
                int n = 0;
                while (n < len && data[i + n] != 0) {
                    n++;
                }
                String s = new String(data, i, n, getCharset()).trim();
                if (s.length() > 0) {
                    if (code == 0) {
                        mHHCPath = s;
                    } else {
                        mDefaultTopic = s;
                    }
                }
            }
            i += len;
        }
    }

    /** The reset table: block count at 4, sizes at 16/24/32, block addresses from its table offset. */
    final boolean readResetTable(byte[] t) {
        if (t.length < 0x28) {
            Logger.getInstance().set(1, "Chm", "readResetTable", "table too short");
            return false;
        }
        int count = BytesConvert.toInt32(t, 4);
        int tableOffset = BytesConvert.toInt32(t, 12);
        mUncompressedLength = BytesConvert.toInt64(t, 16);
        mCompressedLength = BytesConvert.toInt64(t, 24);
        mBlockLength = BytesConvert.toInt64(t, 32);
        if (count <= 0 || mBlockLength <= 0 || mBlockLength > (1 << 21) || tableOffset < 0
                || tableOffset + (long) count * 8 > t.length) {
            Logger.getInstance().set(1, "Chm", "readResetTable", "bad table:" + count + "," + mBlockLength);
            return false;
        }
        mBlockAddresses = new long[count];
        for (int i = 0; i < count; i++) {
            mBlockAddresses[i] = BytesConvert.toInt64(t, tableOffset + i * 8);
        }
        return true;
    }

    /**
     * LCID from the ITSF header to the charset the book's pages and TOC are written in; unknown
     * ones fall back to ISO-8859-1.
     */
    public String getCharset() {
        switch (mLcid) {
            case 0x804:
            case 0x1004:
                return "GBK";
            case 0x404:
            case 0xC04:
            case 0x1404:
                return "Big5";
            case 0x411:
                return "Shift_JIS";
            case 0x412:
                return "EUC-KR";
            case 0x419:
            case 0x422:
                return "windows-1251";
            case 0x405:
            case 0x415:
            case 0x40E:
                return "windows-1250";
            case 0x408:
                return "windows-1253";
            case 0x41F:
                return "windows-1254";
            case 0x40D:
                return "windows-1255";
            case 0x401:
                return "windows-1256";
            default:
                return "ISO-8859-1";
        }
    }

    /** An entry's whole data, for the small tables. */
    final byte[] readEntry(Entry e) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(e.length, 16));
        writeObject(out, e);
        return out.toByteArray();
    }

    /**
     * Writes the entry's data: section 0 is copied from the file, section 1 is decompressed block
     * by block. Returns false when a block does not decompress.
     */
    public synchronized boolean writeObject(OutputStream os, Entry e) throws IOException {
        if (mRaf == null || e.length <= 0) {
            return mRaf != null;
        }
        if (e.space == 0) {
            byte[] buf = new byte[8192];
            long pos = mDataOffset + e.start;
            int left = e.length;
            while (left > 0) {
                mRaf.seek(pos);
                int n = mRaf.read(buf, 0, Math.min(buf.length, left));
                if (n <= 0) {
                    return false;
                }
                os.write(buf, 0, n);
                pos += n;
                left -= n;
            }
            return true;
        }
        if (mBlockAddresses == null) {
            Logger.getInstance().set(1, "Chm", "writeObject", "no compressed section");
            return false;
        }
        long start = e.start & 0xFFFFFFFFL;
        long end = start + e.length;
        if (end > mUncompressedLength) {
            end = mUncompressedLength;
        }
        for (long pos = start; pos < end && !mStop; ) {
            int block = (int) (pos / mBlockLength);
            byte[] out = decompressBlock(block);
            if (out == null) {
                return false;
            }
            int from = (int) (pos - block * mBlockLength);
            int len = (int) Math.min(end - pos, mBlockLength - from);
            os.write(out, from, len);
            pos += len;
        }
        os.flush();
        return !mStop;
    }

    /**
     * Decompresses one block of section 1. LZX state carries across blocks, so a block is reached
     * from the last reset point (every mControl.blockReset blocks) or from the block before it.
     */
    final byte[] decompressBlock(int block) throws IOException {
        if (block < 0 || block >= mBlockAddresses.length) {
            Logger.getInstance().set(1, "Chm", "decompressBlock", "block out of range:" + block);
            return null;
        }
        int last = mLzx.getBlockNo();
        if (block == last && mLzx.getContent() != null) {
            return mLzx.getContent();
        }
        int resetEvery = mControl.blockReset > 0 ? mControl.blockReset : 1;
        int first = block - block % resetEvery;
        if (last >= first && last < block) {
            first = last + 1;
        }
        for (int b = first; b <= block; b++) {
            if (b % resetEvery == 0) {
                mLzx.reset(b);
            }
            int len = loadBlock(b);
            if (len < 0 || !mLzx.decompress(b, mInBuffer, (int) mBlockLength)) {
                Logger.getInstance().set(1, "Chm", "decompressBlock", "lzx error at block " + b);
                mLzx.reset(-1);
                return null;
            }
        }
        return mLzx.getContent();
    }

    /** Reads block b's compressed bytes into mInBuffer, zero-padded after them. */
    final int loadBlock(int b) throws IOException {
        long from = mBlockAddresses[b];
        long to = b + 1 < mBlockAddresses.length ? mBlockAddresses[b + 1] : mCompressedLength;
        if (to < from || to - from > mBlockLength * 2 + 6144) {
            return -1;
        }
        int len = (int) (to - from);
        if (mInBuffer == null || mInBuffer.length < len + 64) {
            mInBuffer = new byte[len + 64];
        }
        mRaf.seek(mDataOffset + mContentEntry.start + from);
        int n = mRaf.read(mInBuffer, 0, len);
        Arrays.fill(mInBuffer, Math.max(n, 0), mInBuffer.length, (byte) 0);
        return len;
    }

    /**
     * Finds an entry by path; case, a missing leading '/', a query and an anchor do not matter.
     */
    public Entry getEntry(String path) {
        if (path == null) {
            return null;
        }
        int cut = path.indexOf('?');
        if (cut != -1) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut > 0 && path.charAt(cut - 1) != '/') {
            path = path.substring(0, cut);
        }
        if (path.length() > 0 && path.charAt(0) != '/' && !path.startsWith("::")) {
            path = '/' + path;
        }
        for (int i = 0; i < mEntries.size(); i++) {
            Entry e = mEntries.get(i);
            if (e.path.equalsIgnoreCase(path)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Extracts a page into the cache (or into file), unless a copy of the same size is there.
     */
    public boolean writeHtmlFile(String stream, long size, String file) throws IOException {
        return writeFile(stream, size, file);
    }

    public boolean writeOtherFile(String stream, long size, String file) throws IOException {
        return writeFile(stream, size, file);
    }

    final boolean writeFile(String stream, long size, String file) throws IOException {
        Entry e = getEntry(stream);
        if (e == null || !e.isFile()) {
            return false;
        }
        if (file == null) {
            if (size == e.length) {
                return true;
            }
            file = getFileCachePath(e.path);
            if (!isInCacheDir(file)) {
                return false;
            }
        }
        File dest = new File(file);
        File dir = dest.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream os = new BufferedOutputStream(new FileOutputStream(dest));
        boolean ok;
        try {
            ok = writeObject(os, e);
        } finally {
            os.close();
        }
        if (!ok) {
            dest.delete();
        }
        return ok;
    }

    final boolean isInCacheDir(String file) throws IOException {
        String base = new File(mCacheDir).getCanonicalPath();
        String target = new File(file).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    public boolean hasHHCFile() {
        return mHHCEntry != null;
    }

    /** Writes the table of contents (.hhc) to destFile for the chapter parser. */
    public boolean enumerateHHCFile(String destFile) throws IOException {
        if (mHHCEntry == null) {
            return false;
        }
        File dest = new File(destFile);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        OutputStream os = new BufferedOutputStream(new FileOutputStream(dest));
        try {
            return writeObject(os, mHHCEntry);
        } finally {
            os.close();
        }
    }

    /** Every page of the book, as chapters, in directory order. */
    public void getHtmlList(ArrayList<AbsChapter> list) {
        getHtmlList(list, null);
    }

    /**
     * The pages in the directory of the given page (all pages when it is null or "/"), as
     * chapters named by file name.
     */
    public void getHtmlList(ArrayList<AbsChapter> list, String page) {
        list.clear();
        String dir = null;
        if (page != null) {
            int slash = page.lastIndexOf('/');
            dir = slash > 0 ? page.substring(0, slash) : null;
            if (dir != null && dir.length() > 0 && dir.charAt(0) != '/') {
                dir = '/' + dir;
            }
        }
        int index = 0;
        for (int i = 0; i < mEntries.size(); i++) {
            Entry e = mEntries.get(i);
            if (!e.isHtmlFile() || !e.isFile() || e.isSpecial()) {
                continue;
            }
            if (dir != null && !e.getDirPath().equalsIgnoreCase(dir)) {
                continue;
            }
            list.add(new ChmChapter(e.getFileName(), e.path, index++));
        }
        if (list.isEmpty() && dir != null) {
            getHtmlList(list, null);
        }
    }

    /** The home page from #SYSTEM, else the first page, else the root. */
    public String getIndexHtml() {
        if (mDefaultTopic != null && getEntry(mDefaultTopic) != null) {
            return mDefaultTopic.charAt(0) == '/' ? mDefaultTopic : '/' + mDefaultTopic;
        }
        for (int i = 0; i < mEntries.size(); i++) {
            Entry e = mEntries.get(i);
            if (e.isHtmlFile() && e.isFile() && !e.isSpecial()) {
                return e.path;
            }
        }
        return "/";
    }

    public String getChmCacheDir() {
        return mCacheDir;
    }

    public int getChmCacheDirLen() {
        return mCacheDir == null ? 0 : mCacheDir.length();
    }

    public String getFileCachePath(String stream) {
        if (stream == null || stream.length() == 0) {
            return mCacheDir;
        }
        return stream.charAt(0) == '/' ? mCacheDir + stream : mCacheDir + '/' + stream;
    }

    public ArrayList<Entry> getEntries() {
        return mEntries;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public boolean isOpen(String file) {
        return mOpen && file != null && file.equals(mFile);
    }

    public void stop() {
        mStop = true;
    }

    public boolean isStop() {
        return mStop;
    }

    public synchronized void close() throws IOException {
        mOpen = false;
        if (mRaf != null) {
            RandomAccessFile raf = mRaf;
            mRaf = null;
            raf.close();
        }
    }
}
