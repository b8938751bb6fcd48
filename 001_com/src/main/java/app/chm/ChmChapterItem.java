/*
 * Holds one CHM archive entry as a chapter-list item: a display name, its path in the archive, and
 * either a tree level or a directory flag, depending on the constructor. ChmReader builds these
 * for directory listings and chapter lists.
 */
package app.chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

public final class ChmChapterItem extends ChapterItem
{
	/**
	 * Shared instance whose path ".." makes isParentEntry true; ChmReader.listChildren puts it
	 * first for every non-root directory.
	 */
	public static final ChmChapterItem	PARENT_ENTRY	= new ChmChapterItem("..", "..", false);

	public String						path;				// entry path
	public boolean						isDir;
	public int							level;

	public boolean						expanded;

	/**
	 * Leaves isDir false; the other constructor leaves level 0.
	 */
	public ChmChapterItem(String name, String path, int level)
	{
		super(name);
		this.mName = name;
		this.path = path;
		this.level = level;
	}

	public ChmChapterItem(String name, String path, boolean isDir)
	{
		super(name);
		this.mName = name;
		this.path = path;
		this.isDir = isDir;
	}

	public ChmChapterItem()
	{
		super("");
	}

	public final String displayName(String path)
	{
		return mName;
	}

	public final String getEntryPath()
	{
		return path;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean ex)
	{
		expanded = ex;
	}

	@Override
	public final String toString()
	{
		return mName;
	}

	public final int getLevel()
	{
		return level;
	}

	public final boolean isParentEntry()
	{
		return (path != null && path.equals(".."));
	}

	public final boolean isDirectory()
	{
		return isDir;
	}
	
	public long getStartOffset()
	{
		return 0;
	}

	public long getEndOffset()
	{
		return -1;
	}

}
