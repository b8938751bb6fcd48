/*
 * Narrows the extension filter with a name test. A file must first pass the inherited accept. It
 * then must either contain the name anywhere or have exactly the name before its last dot,
 * depending on matchContains.
 */
package app.filebrowser;

import java.io.File;

/**
 * 文件名字过滤
 */
public class NameMatchFilter extends FileTypeFilter {
    public String name;
    public boolean matchContains;

    public NameMatchFilter(boolean matchContains, String name,
            String[] extensions, boolean includeDirectories)
    {
        super(extensions, includeDirectories);
        this.name = name;
        this.matchContains = matchContains;
    }

    @Override
    public boolean accept(File dir, String filename)
    {
        // Directories accepted by the base filter also go through the name test below.
        boolean b = super.accept(dir, filename);
        if (b)
        {
            if (matchContains)
            {
                // A plain case-sensitive substring test on the whole name, including the
                // extension.
                b = filename.indexOf(name) >= 0;
            }
            else
            {
                // "book.txt" matches name "book", while "book.v2.txt" compares "book.v2". A name
                // starting with its only dot, such as ".txt", gives position 0 and is rejected.
                int dotPos = filename.lastIndexOf(".");
                int startPos = dotPos;
                if (startPos > 0)
                {
                    int endPos = startPos;
                    String tmp = (String) filename.subSequence(0, endPos);
                    b = tmp.equals(name);
                }
                else
                {
                    b = false;
                }
            }
        }
        return b;
    }
}
