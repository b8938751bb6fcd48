/*
 * Describes one file on disk: its absolute path, modification time, size, a type code and a pinyin
 * string of its name. When serialized, it keeps path, modified, size, type and pinyin and drops
 * the selection and view fields marked transient. loadFile fills in path, fileName and type
 * (derived from the extension through BookFile.getTypeFromExtension), then pinyin from the name
 * without its extension. It does not set modified or size. The transient modifier on the static
 * TYPE constants has no effect, because static fields are never serialized.
 */
package app.bookshelf3;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;

import app.book.model.BookFile;

public final class FileInfo implements Serializable {

    public static final long serialVersionUID = 6684529284334181044L;
    
    public static final transient int TYPE_NONE = 0;
    public static final transient int TYPE_ROOT = 1;
    public static final transient int TYPE_CHM = 2;
    public static final transient int TYPE_TXT = 3;
    public static final transient int TYPE_FOLDER = 4;
    public static final transient int TYPE_UMD = 5;    
    public static final transient int TYPE_HTML = 6; 
    public static final transient int TYPE_PDB = 7;  
    public static final transient int TYPE_EBK = 8; 
    public static final transient int TYPE_ZIP = 9;
    public static final transient int TYPE_EPUB = 10;
    public static final transient int TYPE_OTHER = 11;
    public static final transient int TYPE_PDF = 12;
    
    public String path = "";
    public long modified;
    public long size;
    public int type; // use extension
    public String pinyin;
    public transient int privateFlag = 0;
    public transient boolean selected;
    public transient String viewType = "";
    public transient String fileName;
    public transient boolean hidden;
    public transient int labelRes;
    
    public FileInfo() {}
    
    /**
     * Keeps the trailing slash, so "/sdcard/books/a.txt" gives "/sdcard/books/". A path with no
     * slash gives "", because lastIndexOf returns -1 and the substring is (0, 0).
     */
    public String getParentPath() {
        return path.substring(0, path.lastIndexOf("/") + 1);
    }
    
    public boolean isPdf() {
        return type == TYPE_PDF;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    /**
     * Only the value 1 counts as private; any other flag value reads as not private.
     */
    public boolean isPrivate() {
        return privateFlag == 1;
    }
    
    public boolean isTxt(){
        return type == TYPE_TXT;
    }
    
   public boolean isChm(){
        return type == TYPE_CHM;
    }
    
    /**
     * Maps the type code to a small icon code, and the checks run in order. For example, TYPE_PDF
     * gives 12, and any type not listed, such as TYPE_ZIP, TYPE_HTML or TYPE_NONE, falls through
     * to 11.
     */
    public int getIconResType() {
        if(TYPE_CHM == type) return 3;
        if(TYPE_TXT == type) return 4;
        if(TYPE_FOLDER == type) return 1;
        if(TYPE_UMD == type) return 2;
        if(TYPE_EPUB == type) return 5;
        if(TYPE_EBK == type) return 8;
        if(TYPE_EBK == type) return 8;
        if(TYPE_OTHER == type) return 9;
        if(TYPE_PDF == type) return 12;
        return 11;
    }
    
    /**
     * A null file returns with every field unchanged. If a step throws, the exception is printed
     * and the fields already assigned keep their new values, so path may be updated while type or
     * pinyin still holds the old value.
     */
    public void loadFile(File file) {
        if (file == null) return;
        try {
            path = file.getAbsolutePath();
            fileName = FILE.getName(path);
            String ext = FILE.getExt(fileName);
            String name = FILE.getNameNoPostfix(path);
            type = BookFile.getTypeFromExtension(ext);
            pinyin = core.getPinYinStr(name);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
}
