/*
 * Receives a FileItem and an integer option code for an action.
 */
package app.filebrowser;

import com.torbedor.iReader.bookshelf.item.FileItem;

public interface ItemListener {
  public void onItemAction(final FileItem item, final int opt);
}
