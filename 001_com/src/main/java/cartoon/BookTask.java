/*
 * Holds one book's download record (ids, paths, status, counts, priority) and its chapter list.
 * The methods that add chapters or count them lock on the list itself, so several threads can
 * append chapters.
 */
package cartoon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookTask implements Serializable {
   public static final long serialVersionUID = -6000334797092210353L;
   public final List<BookChapter> items = new ArrayList();
   public String title;
   public String bookId;
   public String url;
   public String localPath;
   public String extraInfo;
   public int status;
   public int chapterCount;
   public int priority;

   public void addItem(BookChapter item) {
      synchronized(this.items) {
         this.items.add(item);
      }
   }

   public int getItemCount() {
      synchronized(this.items) {
         return this.items.size();
      }
   }

   public void addItems(int index, List<BookChapter> items) {
      synchronized(this.items) {
         this.items.addAll(index, items);
      }
   }

   /**
    * Returns the live list, not a copy, and the lock is released on return, so a caller that
    * iterates it must synchronize on it too.
    */
   public List<BookChapter> getItems() {
      synchronized(this.items) {
         return this.items;
      }
   }
}
