/*
 * Pairs a file item with a selected flag; it has no behavior.
 */
package app.filebrowser;

import com.torbedor.iReader.bookshelf.item.FileItem;

public class FileSelection {
    public FileItem fileItem;
    public boolean selected;
}
