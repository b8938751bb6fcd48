/*
 * Describes one file-list row: either a title label, or a file or directory filled in by setFile.
 * Static tables map file extensions to integer book-type codes. setFile derives the display name,
 * extension, size and a pinyin sort key from a File; for a directory, the size is its entry count.
 * Three comparators put directories before files, then order by pinyin key, by newest modification
 * time, or by ascending byte length. The is* methods classify codes and extensions.
 */
package com.torbedor.iReader.bookshelf.item;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

import bookfile.BookFileInfo;

public final class FileItem implements Serializable , BookFileInfo {
    private static final long serialVersionUID = -856572194359751574L;
    public static final int UI_TYPE_CONTENT = 0;
    public static final int UI_TYPE_TITLE = 1;
    public String mTitle;
    /**
     * Defaults to a title, so an item built with the no-argument constructor stays a label, and
     * cannot be imported, until setFile runs.
     */
    public int mUIType = UI_TYPE_TITLE;
    public int mBookType;
    public String mFileName;
    /**
     * For a directory this holds the number of entries from listFiles, left unchanged if listFiles
     * returns null; for a file it holds the byte length.
     */
    public long mFileSize;
    /**
     * Extension without the dot, in its original case.
     */
    public String mStrType;
    public File mFile;
    public boolean mSelected;
    public boolean mIsFileDir = false;
    /**
     * Sort key read by PinyinComparator; set by setFile from core.getPinYinStr or from the caller.
     */
    public String mPY;
    public boolean mIsRoot;
    public boolean mImport;
    
    /**
     * Directories sort before files. Within the same kind, a null key sorts first, then
     * String.compareTo orders keys case-sensitively by character value.
     */
    public static class PinyinComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem item1, FileItem item2) {
            if (item1.isDirectory() && !item2.isDirectory()) {
                return -1;
            }
            else if (item2.isDirectory() && !item1.isDirectory()) {
                return 1;
            }
            String py1 = item1.mPY;
            String py2 = item2.mPY;
            
            if (py1 == null && py2 == null) {
                return 0;
            }
            if (py1 == null) {
                return -1;
            }
            else if (py2 == null) {
                return 1;
            }
            return py1.compareTo(py2);
        }
    }
    
    /**
     * Both items' mFile is read before the directory check, so neither may be null. A larger
     * lastModified returns -1, which puts newer files first.
     */
    public static class LastModifiedComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem item1, FileItem item2) {
            long l0 = item1.mFile.lastModified();
            long l1 = item2.mFile.lastModified();
            
            if (item1.isDirectory() && !item2.isDirectory()) {
                return -1;
            }
            else if (item2.isDirectory() && !item1.isDirectory()) {
                return 1;
            }
            if (l0 < l1) {
                return 1;
            }
            else if (l0 > l1) {
                return -1;
            }
            return 0;
        }
    }
    
    /**
     * Sorts by File.length ascending, which for directories is the File's own length, not the
     * entry count in mFileSize.
     */
    public static class FileSizeComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem item1, FileItem item2) {
            long l0 = item1.mFile.length();
            long l1 = item2.mFile.length();
            
            if (item1.isDirectory() && !item2.isDirectory()) {
                return -1;
            }
            else if (item2.isDirectory() && !item1.isDirectory()) {
                return 1;
            }
            if (l0 > l1) {
                return 1;
            }
            else if (l0 < l1) {
                return -1;
            }
            return 0;
        }
    }
    
    public FileItem(File file) {
        setFile(file, null);
        mSelected = false;
    }
    
    public FileItem() {
        
    }
    
    /**
     * Any exception is logged and swallowed, which can leave the item half-filled. For example, a
     * null f fails at isDirectory after mUIType and mFile have already been set.
     */
    public void setFile(File f, String pinYin) {
        try {
            mUIType = UI_TYPE_CONTENT;
            mFile = f;
            if (mFile.isDirectory()) {
                mIsFileDir = true;
                File[] lstFiles = mFile.listFiles();
                if (lstFiles != null) {
                    mFileSize = lstFiles.length;
                }
                mFileName = mFile.getName();
            }
            else {
                mIsFileDir = false;
                String name = mFile.getName();
                // The last dot splits the name. For example, "novel.part1.txt" gives the extension
                // "txt" and the display name "novel.part1", while ".txt" gives "txt" and an empty
                // display name.
                int i = name.lastIndexOf('.');
                if (-1 != i) {
                    name = name.substring(i + 1);
                }
                // The extension is passed in its original case; getBookType lowercases it.
                mBookType = getBookType(name);
                mStrType = name;
                mFileName = mFile.getName();
                // A file name with no dot keeps its whole name as the display name; the extension
                // then falls back to the whole name.
                if (-1 != i) {
                    mFileName = mFileName.substring(0, i);
                }
                mFileSize = mFile.length();
            }
            
            // With no supplied key, the pinyin is computed from mFileName, which for files
            // excludes the extension.
            if (pinYin == null) {
                mPY = core.getPinYinStr(mFileName);
            }
            else {
                mPY = pinYin;
            }
        }
        catch (Exception e) {
            LOG.e(e);
        }
    }
    
    /**
     * Compares the lowercased extension exactly, so "EPUB" gives 5; an unrecognised extension
     * gives -1. Only "htm" maps to 4 here, not "html".
     */
    public static int getBookType(String extName) {
        String ext = extName.toLowerCase();
        int ret = -1;
        if (ext.equals("txt") || ext.equals("text")) {
            ret = 1;
        }
        else if (ext.equals("ebk3")) {
            ret = 9;
        }
        else if (ext.equals("epub")) {
            ret = 5;
        }
        else if (ext.equals("umd")) {
            ret = 2;
        }
        else if (ext.equals("pdf")) {
            ret = 12;
        }
        else if (ext.equals("doc")) {
            ret = 14;
        }
        else if (ext.equals("docx")) {
            ret = 15;
        }
        else if (ext.equals("wps")) {
            ret = 16;
        }
        else if (ext.equals("xls")) {
            ret = 17;
        }
        else if (ext.equals("xlsx")) {
            ret = 18;
        }
        else if (ext.equals("et")) {
            ret = 19;
        }
        else if (ext.equals("ppt")) {
            ret = 20;
        }
        else if (ext.equals("pptx")) {
            ret = 21;
        }
        else if (ext.equals("dps")) {
            ret = 22;
        }
        else if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp")
                || ext.equals("jpeg")) {
            ret = 6;
        }
        else if (ext.equals("htm")) {
            ret = 4;
        }
        else if (ext.equals("chm")) {
            ret = 3;
        }
        else if (ext.equals("pdb") || ext.equals("prc")) {
            ret = 7;
        }
        else if(ext.equals("ebk2")) {
            ret = 8;
        } 
        else if(ext.equals("mobi")) {
            ret = 25;
        }
        else if(ext.equals("zyepub")) {
            ret = 24;
        }
        else if (ext.equals("hwn")) {
            ret = 29;
        }

        return ret;
    }
    
    /**
     * Works on a full path and uses only the part after the last dot of the file name; a name with
     * no dot is compared whole, so "README" falls through to 11. This mapping also knows html,
     * voice and album, returns 11 rather than -1 for anything unknown, and does not list umd, the
     * image extensions, pdb or prc.
     */
    public static final int getInitBookType(String filePath) {
        int type = -1;
        File file = new File(filePath);

        String name = file.getName();
        int i = name.lastIndexOf('.');
        if (-1 != i) {
            name = name.substring(i + 1);
        }
        String ext = name.toLowerCase();

        if (ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html")) {
            type = 4;
        } else if (ext.equalsIgnoreCase("chm")) {
            type = 3;
        } else if (ext.equalsIgnoreCase("txt") ||ext.equalsIgnoreCase("text")) {
            type = 1;
        } else if (ext.equalsIgnoreCase("epub")) {
            type = 5;
        } else if (ext.equalsIgnoreCase("ebk2")) {
            type = 8;
        } else if (ext.equalsIgnoreCase("pdf")) {
            type = 12;
        } else if (ext.equals("doc")) {
            type = 14;
        } else if (ext.equals("docx")) {
            type = 15;
        } else if (ext.equals("wps")) {
            type = 16;
        } else if (ext.equals("xls")) {
            type = 17;
        } else if (ext.equals("xlsx")) {
            type = 18;
        } else if (ext.equals("et")) {
            type = 19;
        } else if (ext.equals("ppt")) {
            type = 20;
        } else if (ext.equals("pptx")) {
            type = 21;
        } else if (ext.equals("dps")) {
            type = 22;
        } else if (ext.equals("mobi")) {
            type = 25;
        } else if (ext.equals("zyepub")) {
            type = 24;
        } else if (ext.equalsIgnoreCase("ebk3")) {
            // ebk3 files whose name contains "oo" get their own type
            String strName = file.getName().toLowerCase();
            // A name without "oo" gets 9 whether or not it contains "ff".
            if (strName.indexOf("oo") >= 0) {
                type = 10;
            } else if (strName.indexOf("ff") >= 0) {
                type = 9;
            } else {
                type = 9;
            }
        } else if (ext.equalsIgnoreCase("voice")) {
            type = 26;
        } else if (ext.equalsIgnoreCase("album")) {
            type = 27;
        } else if (ext.equalsIgnoreCase("hwn")) {
            type = 29;
        } else {
            type = 11;
        }

        return type;
    }
    
    public boolean isFile() {
        return !mIsFileDir;
    }
    
    public boolean isDirectory() {
        return mIsFileDir;
    }
    
    @Override
    public int getBookType() {
        return mBookType;
    }
    
    /**
     * Returns the same code as getBookType.
     */
    public int getViewMode() {
        return mBookType;
    }
    
    public boolean isTxt() {
        return mBookType == 1;
    }
    
    public boolean isUmd() {
        return mBookType == 2;
    }
    
    @Override
    public boolean isHWN() {
        return mBookType == 29;
    }

    
    public final boolean isEpub() {
        return mBookType == 5;
    }
    
    public final boolean isImage() {
        return mBookType == 6;
    }
    
    /**
     * Returns an empty string while mFile is null, whereas getAbsolutePath below needs mFile to be
     * set.
     */
    @Override
    public  String getFullPath() {
        if (mFile == null) {
            return "";
        }
        return mFile.getAbsolutePath();
    }
    
    public String getName() {
        return mFileName;
    }
    
    @Override
    public String getAbsolutePath() {
        return mFile.getAbsolutePath();
    }
    
    @Override
    public boolean isCHM() {
        return 3 == getBookType();
    }
    
    public static boolean isCHM(int type) {
        return 3 == type;
    }
    
    @Override
    public boolean isHTML() {
        return 4 == getBookType();
    }
    
    public static boolean isHTML(int type) {
        return 4 == type;
    }
    
    /**
     * True exactly for codes 14 through 22 inclusive, the same set as the static overload.
     */
    @Override
    public boolean isOffice() {
        int bookType = getBookType();
        return bookType == 14 || bookType == 19
                || bookType == 20 || bookType == 21
                || bookType == 22 || bookType == 15
                || bookType == 17 || bookType == 18
                || bookType == 16;
    }

    public static boolean isOffice(int bookType) {
        return bookType == 14 || bookType == 19
                || bookType == 20 || bookType == 21
                || bookType == 22 || bookType == 15
                || bookType == 17 || bookType == 18
                || bookType == 16;
    }
    
    @Override
    public boolean isPDF() {
        return 12 == getBookType();
    }
    
    public static boolean isPDF(int type) {
        return 12 == type;
    }
    
    /**
     * Compares the whole argument exactly and case-sensitively against bare extensions, so "DOC"
     * or "a.doc" returns false and null throws. It accepts more extensions, such as csv or dotx,
     * than getBookType maps to codes.
     */
    public static boolean isOffice(String path) {
        return path.equals("doc") ||
                path.equals("docx") ||
                path.equals("wps") ||
                path.equals("wpt") ||
                path.equals("dot") ||
                path.equals("dotx") ||
                path.equals("xls") ||
                path.equals("xlsx") ||
                path.equals("xltx") ||
                path.equals("xlt") ||
                path.equals("et") ||
                path.equals("ett") ||
                path.equals("csv") ||
                path.equals("xlsm") ||
                path.equals("xlsb") ||
                path.equals("ppt") ||
                path.equals("pptx") ||
                path.equals("potx") ||
                path.equals("pot") ||
                path.equals("ppsx") ||
                path.equals("pps") ||
                path.equals("dps") ||
                path.equals("dpt");
    }
    
    public boolean isLabel() {
        return mUIType == UI_TYPE_TITLE ? true : false;
    }
        
    /**
     * True only for a content row that is not a directory.
     */
    public boolean canImport() {
        return (mUIType == UI_TYPE_CONTENT) && this.isFile() ? true : false;
    }
    
    /**
     * Keeps everything up to and including the last '/'. For example, "/x/y/a.txt" gives "/x/y/".
     * With no '/', lastIndexOf gives -1, plus 1 is 0, so the result is an empty string; the same
     * happens when mFile is null.
     */
    public String getDirName() {
        String path = this.getFullPath();
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

}
