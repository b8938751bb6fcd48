/*
 * Plain record describing one book file on disk, with its title, cover, counts and selection flag.
 */
package d9;

import com.torbedor.iReader.app.PATH;

public class BookFileInfo
{
	public String fileName;
	public String extension;
	public String coverPath;
	public String title;
	public String hash;
	public int pages;
	public int state;
	public int flag;
	public int category;
	public int format;
	public int size;
	public int sortOrder;
	public int position;
	public long updateTime;
	public String remark;

	public boolean selected;

	/**
	 * Joins the book directory, name and extension with no separator added between directory and
	 * name, e.g. "a" and "epub" give the directory followed by "a.epub".
	 */
	public String getFullPath()
	{
		return PATH.getBookDir() + fileName + "." + extension;
	}
}
