/*
 * Wraps a java.io.File with an integer type code and, for a directory, a cached count of its
 * entries, so a file list can tell folders from book formats and sort them. setFile works out the
 * type from the directory flag or the lowercased extension, while the other two constructors take
 * the type as given. isCHM, isHTML, isTxt, isUmd, isImage and getViewMode read the stored code,
 * but isFile and isDirectory ask the file system on each call. updateDir refreshes a directory's
 * count, and the three nested comparators order items by name, modification time or size.
 */
package com.vellelor.iReader.data;

import java.io.File;
import java.util.Comparator;

public final class FileItem
{
    /**
     * Takes the type code as given without touching the file system; mCount stays 0 until
     * updateDir runs.
     */
    public FileItem(String dirName, int type)
    {
        mFile = new File(dirName);
        mType = type;
    }

    public FileItem(File file)
    {
        setFile(file);
    }

    public FileItem(File file, int type)
    {
        mFile = file;
        mType = type;
    }
    
    /**
     * Classifies the file at once: a directory gets DIECTORY_TYPE and its entry count, anything
     * else a type from its extension. If listFiles returns null, as for an unreadable folder,
     * mCount keeps its prior value.
     */
    public final void setFile(File file)
    {
        mFile = file;
        if (mFile.isDirectory())
        {
            mType = DIECTORY_TYPE;
            File[] subFiles = mFile.listFiles();
            if (null != subFiles)
            {
                mCount = subFiles.length;
            }
        }
        else
        {
            String name = mFile.getName();
            // The extension is the text after the last dot, compared in lower case, so "Book.TXT"
            // gives "txt" and TXT_FILE_TYPE; with no dot the whole name is compared, so "README"
            // ends as OTHER_FILE_TYPE.
            int index = name.lastIndexOf('.');
            if (-1 != index)
            {
                name = name.substring(index+1);
            }

            name = name.toLowerCase();
			if (name.equals("htm") 
				|| name.equals("html"))
            {
                mType = HTML_FILE_TYPE;
            }
			else if (name.equals("chm"))
            {
                mType = CHM_FILE_TYPE;
            }
			else if (name.equals("txt") || name.equals("text"))
			{
		       mType = TXT_FILE_TYPE;
		    } 
			else if (name.equals("umd"))
			{
			   mType = UMD_FILE_TYPE;
			} 
            else if (name.equals("jpg") || name.equals("png") || name.equals("gif") || name.equals("bmp"))
            {
                mType = IMG_FILE_TYPE;
            }
            else if (name.equals("pdb") || name.equals("prc") || name.equals("mobi"))
            {
                mType = PDB_FILE_TYPE;
            }
            else
            {
            	/* 目前只支持以上格式的文件类型 */
                mType = OTHER_FILE_TYPE;
            }
        }
    }

    public boolean isFile()
    {
        return mFile.isFile();
    }
    
    public boolean isDirectory()
    {
        return mFile.isDirectory();
    }

    public boolean isCHM()
    {
    	return (mType == CHM_FILE_TYPE);
    	
    }
    
    public boolean isHTML()
    {
    	return (mType == HTML_FILE_TYPE);
    	
    }
    
    public boolean isTxt()
    {
    	return (mType == TXT_FILE_TYPE);
    }
    
    public boolean isUmd()
    {
		return mType == UMD_FILE_TYPE;
	}
    
    public final boolean isImage()
    {
		return mType == IMG_FILE_TYPE;
	}
    
    /* maps the file type to the reader's view mode */
    public int getViewMode()
    {
        // View mode numbers differ from the type codes: CHM 2 gives 3, HTML 3 gives 2, TXT 4 gives
        // 1, UMD 5 gives 4, PDB 7 gives 5, IMG 6 gives 6, and directories or other files give 0.
        int viewMode;
        if (CHM_FILE_TYPE == mType)
        {
            viewMode = 3;
        }
        else if (HTML_FILE_TYPE == mType)
        {
            viewMode = 2;
        }
        else if (TXT_FILE_TYPE == mType)
        {
            viewMode = 1;
        }
        else if (UMD_FILE_TYPE == mType)
        {
            viewMode = 4;
        }
        else if (PDB_FILE_TYPE == mType)
        {
            viewMode = 5;
        }
        else if (IMG_FILE_TYPE == mType)
        {
        	viewMode = 6;
        }
        else
        {
            viewMode = 0;
        }
    	
    	return viewMode;
    }

    public int getFileType()
    {
        return mType;
    }
    
    public String getFullPath()
    {
        return mFile.getAbsolutePath();
    }

    public String getName()
    {
        return mFile.getName();
    }
    
    public int getNameLength()
    {
        return mFile.getName().length();
    }

    /**
     * Re-reads a directory's entry count and returns true only if it differs from the cached one;
     * for a non-directory, or when listFiles returns null, nothing changes and it returns false.
     */
    public boolean updateDir()
    {
        boolean res = false;
        if (mFile.isDirectory())
        {
            mType = DIECTORY_TYPE;
            File[] subFiles = mFile.listFiles();
            int oldCount = mCount;
            if (null != subFiles)
            {
                mCount = subFiles.length;
            }

            if (oldCount != mCount)
            {
                res = true;
            }
        }

        return res;
    }
    
    public String getLastModified()
    {
        // Reuses the single Date and formatter held in GObject instead of allocating, so the text
        // follows yyyy/MM/dd HH:mm:ss with a trailing space.
        GObject.mDate.setTime(mFile.lastModified());
        return GObject.mDateFormatter.format(GObject.mDate);
    }
    

    /* for sort */    
    public static class ComparatorByName implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            // Raw Comparator: both arguments must be FileItem or the cast throws
            // ClassCastException; names are compared ignoring case.
            FileItem f1 = (FileItem)object1;
            FileItem f2 = (FileItem)object2;
            
            return f1.mFile.getName().compareToIgnoreCase(f2.mFile.getName());
        }
    }
    
    public static class ComparatorByDate implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            FileItem f1 = (FileItem)object1;
            FileItem f2 = (FileItem)object2;
            // Orders by modification time, oldest first; explicit comparisons keep the sign right
            // where casting a long difference to int would not.
            long l1 = f1.mFile.lastModified();
            long l2 = f2.mFile.lastModified();
            if (l1 > l2)
            {
                return 1;
            }
            else if (l1 < l2)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
    }
    
    
    
    public static class ComparatorBySize implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            FileItem f1 = (FileItem)object1;
            FileItem f2 = (FileItem)object2;
            // Orders by length in bytes, smallest first, with the same three-way comparison.
            long l1 = f1.mFile.length();
            long l2 = f2.mFile.length();
            
            if (l1 > l2)
            {
                return 1;
            }
            else if (l1 < l2)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
    }

    public File mFile;
    /**
     * Entry count of a directory, set by setFile or updateDir; it stays 0 for the constructors
     * that take a type.
     */
    public int mCount;
    public int mType;
    
    /**
     * Type codes held in mType; getViewMode maps them to separate view mode numbers.
     */
    public static final int DIECTORY_TYPE = 0; 
    public static final int OTHER_FILE_TYPE = 1;
    public static final int CHM_FILE_TYPE = 2;
    public static final int HTML_FILE_TYPE = 3;
    public static final int TXT_FILE_TYPE = 4;
    public static final int UMD_FILE_TYPE = 5;
    public static final int IMG_FILE_TYPE = 6;
    public static final int PDB_FILE_TYPE = 7;
}
