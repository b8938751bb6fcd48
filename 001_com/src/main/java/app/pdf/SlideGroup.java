/*
 * Holds an ordered list of side-bar rows that is created on the first addRow, so a group with no
 * rows counts zero and getRow returns null for any index outside the list.
 */
package app.pdf;

import com.torbedor.iReader.Slide.SlideRow;

import java.util.ArrayList;

public class SlideGroup {
    public ArrayList<SlideRow> rows;

    public void addRow(SlideRow row) {
        if (rows == null) {
            rows = new ArrayList<>();
        }
        rows.add(row);
    }

    public SlideRow getRow(int i) {
        if (i < getRowCount() && i >= 0 && !isEmpty()) {
            return rows.get(i);
        }
        return null;
    }

    public int getRowCount() {
        if (isEmpty()) {
            return 0;
        }
        return rows.size();
    }

    public boolean isEmpty() {
        return rows == null || rows.isEmpty();
    }
}
