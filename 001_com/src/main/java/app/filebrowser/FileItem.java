/*
 * Holds one row of the file browser list. A row is either a file entry or a group label (viewType
 * 1) that carries only an initial. The type codes drive the icon choice, the format checks and the
 * sort rank. setFile refreshes the path, the display name and the pinyin from a File. Only the
 * non-transient fields (fileType, fileSize, lastModified, path, pinyin) survive serialization;
 * folder, name, selection, initial and viewType must be rebuilt afterwards.
 */
package app.filebrowser;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;

public final class FileItem implements Serializable {

    public static final long serialVersionUID = 6684529284334181044L;

    public static final transient int TYPE_DIR = 1;// 目录
    public static final transient int TYPE_CHM = 2;
    public static final transient int TYPE_TXT = 3;
    public static final transient int TYPE_EBK = 4;
    public static final transient int TYPE_UMD = 5;
    public static final transient int TYPE_PDB = 6;
    public static final transient int TYPE_ZIP = 7;
    public static final transient int TYPE_UBK = 8;
    public static final transient int TYPE_RTF = 9;
    public static final transient int TYPE_EPUB = 10;
    public static final transient int TYPE_UNKNOWN = 11;
    public static final transient int TYPE_PDF = 12;
    public static final transient int TYPE_DOC = 13;
    public static final transient int TYPE_DOCX = 14;
    public static final transient int TYPE_WPS = 15;
    public static final transient int TYPE_XLS = 16;
    public static final transient int TYPE_XLSX = 17;
    public static final transient int TYPE_ET = 18;
    public static final transient int TYPE_PPT = 19;
    public static final transient int TYPE_PPTX = 20;
    public static final transient int TYPE_DPS = 21;
    public static final transient int TYPE_MOBI = 22;
    public static final transient int TYPE_NONE = 0;// 未知的类型...

    /**
     * Folders are excluded from select-all and from the selectable count, and they show no
     * checkbox.
     */
    public transient boolean folder = false;//是否目录
    public transient String name;           //全名
    public                     int    fileType;       //类型
    public                     long   fileSize;       //大小
    public                     long   lastModified;   //时间
    public                     String path          = "";//全路径，绝对路径
    public transient boolean selected;         //多选时，是否选中
    public transient char    initial;          //分组首字母
    /**
     * FileAdapter reports this value as its view type, so it must stay 0 or 1 to match
     * getViewTypeCount of 2.
     */
    public transient int     viewType         = 0;//0显示item，1显示分组
    /**
     * 文件名的拼音
     */
    public           String pinyin;

    /**
     * Keeps the trailing slash. For example, "/sdcard/books/a.txt" gives "/sdcard/books/". A path
     * with no slash gives "", because lastIndexOf returns -1 and the substring end becomes 0.
     */
    public String getParentPath() {
        String parent = path;
        parent = parent.substring(0, parent.lastIndexOf("/") + 1);
        return parent;
    }

    //office文档
    public boolean isOffice() {
        if (fileType == TYPE_DOC || fileType == TYPE_DOCX || fileType == TYPE_WPS || fileType == TYPE_XLS || fileType == TYPE_XLSX || fileType == TYPE_ET || fileType == TYPE_PPT || fileType == TYPE_PPTX || fileType == TYPE_DPS) {
            return true;
        }
        return false;
    }

    // umd
    public boolean isUmd() {
        if (fileType == TYPE_UMD) {
            return true;
        }
        return false;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isLabel() {
        return viewType == 1;
    }

    public boolean isPdf() {
        if (fileType == TYPE_PDF) {
            return true;
        }
        return false;
    }

    public boolean isTxt() {
        if (fileType == TYPE_TXT) {
            return true;
        }
        return false;
    }

    public boolean isMobi() {
        if (fileType == TYPE_MOBI) {
            return true;
        }
        return false;
    }

    public final boolean isEpub() {
        if (fileType == TYPE_EPUB) {
            return true;
        }
        return false;
    }

    public boolean isChm() {
        if (fileType == TYPE_CHM) {
            return true;
        }
        return false;
    }

    /**
     * Returns a rank for ordering by format, which is not the type code itself. EBK ranks 1, UMD
     * 2, CHM 3, TXT 4 and EPUB 5. Types not listed, including TYPE_DIR and TYPE_NONE, fall through
     * to TYPE_UNKNOWN, which is 11.
     */
    public int getSortOrder() {
        if (TYPE_CHM == fileType) {
            return 3;
        } else if (TYPE_TXT == fileType) {
            return 4;
        } else if (TYPE_EBK == fileType) {
            return 1;
        } else if (TYPE_UMD == fileType) {
            return 2;
        } else if (TYPE_EPUB == fileType) {
            return 5;
        } else if (TYPE_UBK == fileType) {
            return 8;
        } else if (TYPE_UBK == fileType) {
            return 8;
        } else if (TYPE_UNKNOWN == fileType) {
            return 9;
        } else if (TYPE_PDF == fileType) {
            return 12;
        } else if (TYPE_DOC == fileType) {
            return 14;
        } else if (TYPE_DOCX == fileType) {
            return 15;
        } else if (TYPE_WPS == fileType) {
            return 16;
        } else if (TYPE_XLS == fileType) {
            return 17;
        } else if (TYPE_XLSX == fileType) {
            return 18;
        } else if (TYPE_ET == fileType) {
            return 19;
        } else if (TYPE_PPT == fileType) {
            return 20;
        } else if (TYPE_PPTX == fileType) {
            return 21;
        } else if (TYPE_DPS == fileType) {
            return 22;
        } else if (TYPE_MOBI == fileType) {
            return 25;
        } else {
            return TYPE_UNKNOWN;
        }
    }

    public boolean isEbk() {
        if (fileType == TYPE_EBK) {
            return true;
        }
        return false;
    }

    /**
     * Updates only the path-derived fields. fileType, fileSize and lastModified keep their old
     * values. A null file leaves the item unchanged.
     */
    public void setFile(File f) {
        if (f == null) {
            return;
        }
        try {
            path = f.getAbsolutePath();
            // The name is stored without its extension, and the pinyin is derived from that
            // stripped name.
            name = FILE.getNameNoPostfix(path);
            pinyin = core.getPinYinStr(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
