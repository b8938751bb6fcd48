/*
 * Chapter-footer book whose getType returns 8.
 */
package app.book;

public class DocBook extends ChapterFooterBase
{
    public DocBook(String file)
    {
        super(file);
    }

    @Override
    public int getType()
    {
        return 8;
    }
}
