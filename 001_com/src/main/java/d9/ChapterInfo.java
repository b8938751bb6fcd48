/*
 * Plain holder naming one chapter of a book by index and path.
 */
package d9;

public class ChapterInfo
{
	public String bookId;
	public String chapterName;
	public int chapterIndex;
	public String chapterPath;

}
