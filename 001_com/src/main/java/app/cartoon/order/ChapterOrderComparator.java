package app.cartoon.order;

import java.util.Comparator;

import model.BookInfo2;

/**
 * \brief 排序: 先按 primaryOrder 升序, 相同时按 secondaryOrder 升序
 */
public class ChapterOrderComparator implements Comparator<BookInfo2> {

    /**
     * Equal primary orders never compare as 0, so two items never count as equal; a null on either
     * side always returns -1.
     */
    @Override
    public int compare(BookInfo2 car1, BookInfo2 car2) {
        if (car1 == null || car2 == null)
            return -1;
        int val = (car1.primaryOrder < car2.primaryOrder) ? -1 : ((car1.primaryOrder > car2.primaryOrder) ? 1 : 0);
        if (val == 0) {
            // Ties on secondaryOrder still give 1, so compare(a, b) and compare(b, a) can both
            // return 1.
            val = car1.secondaryOrder >= car2.secondaryOrder ? 1 : -1;
        }
        return val;
    }
};
