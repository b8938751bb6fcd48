package app.cartoon.order;

import java.util.Comparator;

import shelfholder.BookHolder;

/**
 * \brief 排序: 先按 shelfOrder 升序, 相同时按 shelfOrderInFolder 升序
 */
public class ChapterOrderComparator implements Comparator<BookHolder> {

    /**
     * Equal shelf orders never compare as 0, so two items never count as equal; a null on either
     * side always returns -1.
     */
    @Override
    public int compare(BookHolder car1, BookHolder car2) {
        if (car1 == null || car2 == null)
            return -1;
        int val = (car1.shelfOrder < car2.shelfOrder) ? -1 : ((car1.shelfOrder > car2.shelfOrder) ? 1 : 0);
        if (val == 0) {
            // Ties on shelfOrderInFolder still give 1, so compare(a, b) and compare(b, a) can both
            // return 1.
            val = car1.shelfOrderInFolder >= car2.shelfOrderInFolder ? 1 : -1;
        }
        return val;
    }
};
