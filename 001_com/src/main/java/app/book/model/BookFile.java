/*
 * Describes one file-system entry in a book list. load reads a File and records whether it is a
 * directory, its size, title and extension, an int type chosen from the extension table, and a
 * pinyinTitle string used as a sort key. Static helpers map extensions or paths to type ints, and
 * map type ints to a second numbering; the is* predicates test the stored type. The three nested
 * comparators put directories first, then order by pinyinTitle, file length or modification time.
 * The size and date comparators read the file field directly, so instances must have a File set
 * before those sorts.
 */
package app.book.model;

import com.torbedor.iReader.JNI.core;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public final class BookFile implements Serializable { //BookFile定义保存了文件格式信息

    /**
     * Kept fixed so serialized instances stay readable while the field layout stays compatible.
     */
    public static final long serialVersionUID = -856572194359751574L;
    /**
     * Type ints are stored in type and returned by getTypeFromExtension; toCode translates them
     * into a separate numbering.
     */
    public final static int TYPE_NONE = 0;
    public final static int TYPE_TXT = 1;
    public final static int TYPE_CHM = 2;
    public final static int TYPE_HTML = 3;
    public final static int TYPE_TXT_CODE = 4;
    public final static int TYPE_UMD = 5;  //umd  册类型
    public final static int TYPE_IMAGE = 6;
    public final static int TYPE_PDB = 7;
    public final static int TYPE_EBK2 = 8;
    public final static int TYPE_EBK3 = 9;
    public final static int TYPE_EPUB = 10;  // epub类型电子书
    public final static int TYPE_EBK3_ALT = 11;
    public final static int TYPE_PDF = 12;
    public final static int TYPE_DOC = 13;
    public final static int TYPE_DOCX = 14;
    public final static int TYPE_WPS = 15;

    public final static int TYPE_XLS = 16;
    public final static int TYPE_XLSX = 17;
    public final static int TYPE_ET = 18;
    public final static int TYPE_PPT = 19;
    public final static int TYPE_PPTX = 20;
    public final static int TYPE_DPS = 21;
    public final static int TYPE_MOBI = 22;
            //不同得文件格式枚举

    public final static int TYPE_UNKNOWN = 1;

    /**
     * The text after the last dot of the file name in its original case, or the whole name when
     * there is no dot; load never sets it for directories.
     */
    public String extension;
    public int type;

    public File file;
    public boolean directory = false;
    /**
     * Byte length for files, but the number of entries for directories.
     */
    public long size;
    public String title;
    /**
     * Sort key read by TitleComparator; load takes it from its argument or computes it with
     * core.getPinYinStr(title).
     */
    public String pinyinTitle;

    public boolean fromCache;
    public boolean hidden;
    public boolean selected;

    /**
     * Stays 1 until load starts, then becomes 0; isLoadPending and isLoaded read it.
     */
    public int loadState = 1;

    public String coverPath;


    /**
     * loadState becomes 0 before any work, so an exception later in the body (printed and
     * swallowed, including the NullPointerException from a null f) leaves the state at 0 with some
     * fields unset.
     */
    public void load(File f, String pinyinTitle) {
        try {
            this.loadState = 0;
            this.file = f;
            if (file.isDirectory()) {
                // type is not touched on this branch, so a directory keeps whatever type it
                // already had (0 for a new instance).
                directory = true;
                // listFiles returns null when the directory cannot be read, and size then keeps
                // its previous value.
                File[] flist = file.listFiles();
                if (flist != null) {
                    size = flist.length;
                }
                title = file.getName();
            } else {
                directory = false;
                String ext = file.getName();
                // Example: "Novel.v2.TXT" splits at the last dot, so ext is "TXT", type becomes
                // TYPE_TXT_CODE after getTypeFromExtension lowercases it, and title becomes
                // "Novel.v2".
                int index = ext.lastIndexOf('.');
                if (-1 != index) {
                    ext = ext.substring(index + 1);
                }
                type = getTypeFromExtension(ext);

                this.extension = ext;
                title = file.getName();
                // A name with no dot keeps the whole name as the title.
                if (-1 != index) {
                    this.title = title.substring(0, title.lastIndexOf("."));
                }
                size = file.length();
            }
            // A precomputed pinyin title skips the call to core.getPinYinStr.
            if(pinyinTitle == null) {
                this.pinyinTitle = core.getPinYinStr(title);
            } else {
                this.pinyinTitle = pinyinTitle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves file null and loadState at 1, so isLoadPending is true and getPath returns "" until
     * load runs.
     */
    public BookFile() {
        directory = false;
    }

    /**
     * Passes null, so pinyinTitle is computed from the title.
     */
    public BookFile(File file) {
        load(file, null);
        selected = false;
    }

    /**
     * Exact, case-sensitive match against a fixed list, so callers must lowercase first; a null
     * ext throws NullPointerException. The list is wider than the type table: for example "csv"
     * returns true here, while getTypeFromExtension gives TYPE_UNKNOWN for it.
     */
    public static boolean isOfficeExtension(String ext){
        return ext.equals("doc") || ext.equals("docx") ||
                ext.equals("wps") || ext.equals("wpt") ||
                ext.equals("dot") || ext.equals("dotx") ||
                ext.equals("xls") || ext.equals("xlsx") ||
                ext.equals("xltx") || ext.equals("xlt") ||
                ext.equals("et") || ext.equals("ett") ||
                ext.equals("csv") || ext.equals("xlsm") ||
                ext.equals("xlsb") || ext.equals("ppt") ||
                ext.equals("pptx") || ext.equals("potx") ||
                ext.equals("pot") || ext.equals("ppsx") ||
                ext.equals("pps") || ext.equals("dps") ||
                ext.equals("dpt");
    }

    /**
     * Maps a path's extension to a type int using a table of its own, separate from
     * getTypeFromExtension. The extension is lowercased, and a name with no dot is compared whole;
     * for example "/books/A.PDF" yields "pdf" and returns TYPE_PDF.
     */
    public static int getTypeFromPath(String path) {
        File f = new File(path);
        String ext = f.getName();
        int index = ext.lastIndexOf('.');
        if (-1 != index) {
            ext = ext.substring(index + 1);
        }
        ext = ext.toLowerCase();
        if (ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html")) {
            return 4;
        } else if (ext.equalsIgnoreCase("chm")) {
            return 3;
        } else if (ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("text")) {
            return TYPE_TXT;
        } else if (ext.equalsIgnoreCase("epub")) {
            return TYPE_UMD;
        } else if (ext.equalsIgnoreCase("ebk2")) {
            return TYPE_EBK2;
        } else if (ext.equalsIgnoreCase("pdf")) {
            return TYPE_PDF;
        } else if (ext.equals("doc")) {
            return TYPE_DOCX;
        } else if (ext.equals("docx")) {
            return TYPE_WPS;
        } else if (ext.equals("wps")) {
            return TYPE_XLS;
        } else if (ext.equals("xls")) {
            return TYPE_XLSX;
        } else if (ext.equals("xlsx")) {
            return TYPE_ET;
        } else if (ext.equals("et")) {
            return TYPE_PPT;
        } else if (ext.equals("ppt")) {
            return TYPE_PPTX;
        } else if (ext.equals("pptx")) {
            return TYPE_DPS;
        } else if (ext.equals("dps")) {
            return TYPE_MOBI;
        } else if (ext.equals("mobi")) {
            return 25;

        } else if (ext.equalsIgnoreCase("ebk3")) {
            // An ebk3 file is split on its whole lowercased name: a name containing "oo" returns
            // TYPE_EPUB, and every other name returns TYPE_EBK3.
            String lcName = f.getName().toLowerCase();
            if (lcName.indexOf("oo") >= 0) {
                return TYPE_EPUB;
            }
            if (lcName.indexOf("ff") >= 0) {
                return TYPE_EBK3;
            }
            return TYPE_EBK3;
        } else {
            // Any extension not matched above, including a dotless name, lands here.
            return TYPE_EBK3_ALT;
        }
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }


    public boolean isDirectory() {
        return directory;
    }

    public boolean isFile() {
        return !directory;
    }

    /**
     * True only for TYPE_TXT_CODE, which is the value getTypeFromExtension assigns to txt and
     * text; a type of TYPE_TXT does not pass.
     */
    public boolean isTxt() {
        return type == TYPE_TXT_CODE;
    }

    public boolean isHtm() {
        return type == TYPE_HTML;
    }

    public boolean isChm() {
        return type == TYPE_CHM;
    }

    public boolean isUmd() {
        return type == TYPE_UMD;
    }

    public final boolean isEpub() {
        return type == TYPE_EPUB;
    }

    public final boolean isImage() {
        return type == TYPE_IMAGE;
    }

    /**
     * Tests the nine types TYPE_DOC through TYPE_DPS.
     */
    public boolean isOffice(){
        return type == TYPE_DOC ||
                type == TYPE_DOCX ||
                type == TYPE_WPS ||
                type == TYPE_XLS ||
                type == TYPE_XLSX ||
                type == TYPE_ET ||
                type == TYPE_PPT ||
                type == TYPE_PPTX ||
                type == TYPE_DPS;
    }

    /**
     * For example TYPE_DOC (13) becomes 14; TYPE_NONE, TYPE_TXT, TYPE_IMAGE, TYPE_PDB, TYPE_EBK3
     * and any unlisted value fall to the default 11.
     */
    public static int toCode(int type)
    {
        switch(type){
            case BookFile.TYPE_TXT_CODE:
                return 1;
            case BookFile.TYPE_UMD:
                return 2;
            case BookFile.TYPE_CHM:
                return 3;
            case BookFile.TYPE_HTML:
                return 4;
            case BookFile.TYPE_EBK2:
                return 8;
            case BookFile.TYPE_EPUB:
                return 5;
            case BookFile.TYPE_EBK3_ALT:
                return 9;
            case BookFile.TYPE_PDF:
                return 12;
            case BookFile.TYPE_DOC:
                return 14;
            case BookFile.TYPE_DOCX:
                return 15;
            case BookFile.TYPE_WPS:
                return 16;
            case BookFile.TYPE_XLS:
                return 17;
            case BookFile.TYPE_XLSX:
                return 18;
            case BookFile.TYPE_ET:
                return 19;
            case BookFile.TYPE_PPT:
                return 20;
            case BookFile.TYPE_PPTX:
                return 21;
            case BookFile.TYPE_DPS:
                return 22;
            case BookFile.TYPE_MOBI:
                return 25;


            default:
                return 11;
        }
    }

    public int getTypeCode() {
        return toCode(type);
    }

    /**
     * Lowercases first, so "PDF" and "pdf" both give TYPE_PDF; a null extension throws
     * NullPointerException, and any extension not listed returns TYPE_UNKNOWN.
     */
    public static int getTypeFromExtension(String extension) {
        extension = extension.toLowerCase();
        if (extension.equals("txt") || extension.equals("text")) {
            return TYPE_TXT_CODE;
        } else if (extension.equals("ebk3")) {
            return TYPE_EBK3_ALT;
        } else if (extension.equals("epub")) {
            return TYPE_EPUB;
        } else if (extension.equals("umd")) {
            return TYPE_UMD;
        } else if (extension.equals("pdf")) {
            return TYPE_PDF;
        } else if (extension.equals("doc")) {
            return TYPE_DOC;
        } else if (extension.equals("docx")) {
            return TYPE_DOCX;
        } else if (extension.equals("wps")) {
            return TYPE_WPS;
        } else if (extension.equals("xls")) {
            return TYPE_XLS;
        } else if (extension.equals("xlsx")) {
            return TYPE_XLSX;
        } else if (extension.equals("et")) {
            return TYPE_ET;
        } else if (extension.equals("ppt")) {
            return TYPE_PPT;
        } else if (extension.equals("pptx")) {
            return TYPE_PPTX;
        } else if (extension.equals("dps")) {
            return TYPE_DPS;
        } else if (extension.equals("jpg") || extension.equals("png") || extension.equals("gif")
                || extension.equals("bmp") || extension.equals("jpeg")) {
            return TYPE_IMAGE;
        } else if (extension.equals("htm") || extension.equals("html")) {
            return TYPE_HTML;
        } else if (extension.equals("chm")) {
            return TYPE_CHM;
        } else if (extension.equals("pdb") || extension.equals("prc")) {
            return TYPE_PDB;
        } else if (extension.equals("xml") || extension.equals("xhtml")) {
            return TYPE_EBK3;
        } else if (extension.equals("ebk2")) {
            return TYPE_EBK2;
        } else if (extension.equals("mobi")) {
            return TYPE_MOBI;
        }


        else {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * A directory never counts as loaded, even after load has run.
     */
    public boolean isLoaded() {
        return this.loadState == 0 && isFile();
    }

    public boolean isLoadPending() {
        return this.loadState == 1;
    }

    public String getPath() {
        if (file == null) {
            return "";
        }
        return file.getAbsolutePath();
    }

    public boolean isPdf() {
        return type == TYPE_PDF;
    }

    /**
     * Keeps everything up to and including the last '/', so "/sdcard/books/a.txt" gives
     * "/sdcard/books/"; a path with no '/' gives "" because lastIndexOf returns -1.
     */
    public String getParentPath() {
        String p = getPath();
        return p.substring(0, p.lastIndexOf("/") + 1);
    }

    public static boolean isPdfType(int type) {
        return type == TYPE_PDF;
    }

    /**
     * Unlike isOffice, this set includes TYPE_MOBI and leaves out TYPE_DOC.
     */
    public static boolean isOfficeType(int type) {
        return type == TYPE_DOCX || type == TYPE_WPS || type == TYPE_XLS || type == TYPE_XLSX || type == TYPE_ET || type == TYPE_PPT || type == TYPE_MOBI || type == TYPE_DPS || type == TYPE_PPTX;
    }

    public static boolean isTxtType(int type) {
        return type == TYPE_TXT_CODE;
    }

    public static boolean isHtmType(int type) {
        return type == TYPE_HTML;
    }

    /**
     * Within the files group and within the directories group, entries order by String.compareTo
     * on pinyinTitle, which is case-sensitive and compares UTF-16 units.
     */
    public static class TitleComparator implements Comparator<BookFile> {

        public int compare(BookFile o1, BookFile o2) {
            if (o1.isDirectory() && !o2.isDirectory()) {
                return -1;
            } else if (o2.isDirectory() && !o1.isDirectory()) {
                return 1;
            }
            // A missing title sorts before a present one; two missing titles compare equal.
            if (o1.pinyinTitle == null || o2.pinyinTitle == null) {
                return o1.pinyinTitle == o2.pinyinTitle ? 0 : (o1.pinyinTitle == null ? -1 : 1);
            }
            return o1.pinyinTitle.compareTo(o2.pinyinTitle);
        }
    }

    /**
     * 根据文件大小排序
     */
    public static class SizeComparator implements Comparator<BookFile> {
        /**
         * Entries order by ascending file.length(). Only the sign of the long difference is
         * returned, so a gap larger than the int range cannot wrap. A null file throws
         * NullPointerException.
         */
        public int compare(BookFile object1, BookFile object2) {
            long diff = object1.file.length() - object2.file.length();

            if (object1.isDirectory() && !object2.isDirectory()) {
                return -1;
            } else if (object2.isDirectory() && !object1.isDirectory()) {
                return 1;
            }
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * 根据修改时间排序
     */
    public static class DateComparator implements Comparator<BookFile> {

        /**
         * Newest first: a file modified at 2000 ms sorts ahead of one modified at 1000 ms because
         * compare returns -1.
         */
        public int compare(BookFile object1, BookFile object2) {
            long object1Date = object1.file.lastModified();
            long object2Date = object2.file.lastModified();

            if (object1.isDirectory() && !object2.isDirectory()) {
                return -1;
            } else if (object2.isDirectory() && !object1.isDirectory()) {
                return 1;
            }
            if (object1Date < object2Date) {
                return 1;
            } else if (object1Date > object2Date) {
                return -1;
            }

            return 0;
        }
    }

}
