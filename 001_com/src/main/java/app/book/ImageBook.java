/*
 * Chapter-footer book whose getType returns 25 and which never allows editing.
 */
package app.book;

public class ImageBook extends ChapterFooterBase
{
    public ImageBook(String file)
    {
        super(file);
    }

    @Override
    public int getType()
    {
        return 25;
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }
}
