/*
 * Chapter-footer book whose getType returns 23 and which never allows editing.
 */
package app.book;

public class TxtBook extends ChapterFooterBase
{
    public TxtBook(String file)
    {
        super(file);
    }

    @Override
    public int getType()
    {
        return 23;
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }
}
