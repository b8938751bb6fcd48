/*
 * Plain holder for one bookmark: the file identity it belongs to, its page index and its added
 * time. LocalBookmarkDB writes these three fields to a row and rebuilds them from one.
 */
package bookmark;

public class Bookmark
{
	public String fileIdentity;
	public int pageIndex;
	public long addedTime;
	
	public void setFileIdentity(String fileIdentity)
    {
    	this.fileIdentity = fileIdentity;
    }

	public int getPageIndex()
    {
    	return pageIndex;
    }

	public String getFileIdentity()
    {
    	return fileIdentity;
    }

	public void setPageIndex(int pageIndex)
    {
    	this.pageIndex = pageIndex;
    }

	public long getAddedTime()
    {
    	return addedTime;
    }

	public void setAddedTime(long addedTime)
    {
    	this.addedTime = addedTime;
    }
}
