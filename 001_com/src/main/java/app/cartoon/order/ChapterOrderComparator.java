package app.cartoon.order;

import java.util.Comparator;

import shelfholder.BookHolder;

/**
 * \brief 排序: 先按 shelfOrder 升序, 相同时按 shelfOrderInFolder 升序
 */
public class ChapterOrderComparator implements Comparator<BookHolder> {

    /**
     * Items equal in both shelf order and folder order compare as 0; a null sorts before any
     * non-null item, and two nulls compare as 0.
     */
    @Override
    public int compare(BookHolder car1, BookHolder car2) {
        if (car1 == null || car2 == null)
            return (car1 == car2) ? 0 : ((car1 == null) ? -1 : 1);
        int val = (car1.shelfOrder < car2.shelfOrder) ? -1 : ((car1.shelfOrder > car2.shelfOrder) ? 1 : 0);
        if (val == 0) {
            // Ties on shelfOrderInFolder give 0, so compare(a, b) and compare(b, a) stay opposite
            // in sign.
            val = (car1.shelfOrderInFolder < car2.shelfOrderInFolder) ? -1 : ((car1.shelfOrderInFolder > car2.shelfOrderInFolder) ? 1 : 0);
        }
        return val;
    }
};
