package w8;

import java.util.ArrayList;
import java.util.List;

/**
 * A comic's chapter list as the list file holds it: the book's attributes and its chapters in
 * order.
 */
public class CartoonBookDetail {
    public int status;
    public String url;
    public String bookId;
    public String localPath;
    public String extraInfo;
    public int priority;
    public String title;
    public int chapterCount;
    private final List<ChapterInfo> items = new ArrayList<>();

    public void addItem(ChapterInfo item) {
        items.add(item);
    }

    public void insertItems(int index, List<ChapterInfo> list) {
        items.addAll(index, list);
    }

    public List<ChapterInfo> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }
}
