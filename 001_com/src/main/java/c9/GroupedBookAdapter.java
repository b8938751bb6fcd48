/*
 * Lists books from a database cursor under group headings, with a parallel keys list deciding each
 * row: a numeric key is a book's cursor position, and any other key is a heading text. For each
 * book row, the author field is overwritten with its group text before the inherited bindBookView
 * draws it. That text is either the yyyy/MM month of lastModified or the uppercase initial of the
 * book's pinyin. updateData swaps the cursor and keys together and closes the previous cursor.
 */
package c9;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.cloud.db.AlreBexDao;

import com.torbedor.iReader.tools.Util;

import d9.LocalBook;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter that shows books grouped by month or by first letter, with a label row before each group.
 *
 */
public class GroupedBookAdapter extends AlreBexAdapter {

    public static final int MODE_LETTER = 2;
    public static final int MODE_MONTH = 1;
    public Cursor cursor;// db cursor
    /**
     * monthFormat and date2 are reused for every book row rather than allocated per call.
     */
    public SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM");
    public Date date2 = new Date();
    public int groupMode;

    public List<String> keys;


    public GroupedBookAdapter(Context context, int groupMode) {
        super(context);
        this.groupMode = groupMode;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A key that fails to parse leaves -1 and gives type 1, a label row; a literal "-1" key
        // also counts as a label.
        String key = keys.get(position);
        int noteId = -1;
        try {
            noteId = Integer.parseInt(key);
        } catch (NumberFormatException e) {

        }
        return noteId == -1 ? 1 : 0;
    }


    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public LocalBook getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String key = keys.get(position);
        int index = -1;
        try {
            index = Integer.parseInt(key);
        } catch (Exception e) {
        }

        // 0: book row, 1: group label row
        int itemType = (index == -1 ? 1 : 0);

        LocalBook book;
        switch (itemType) {
            case 0:
                // Example: keys ["A", "0", "1", "B", "2"] give a label, cursor rows 0 and 1,
                // another label, then cursor row 2.
                cursor.moveToPosition(index);
                book = AlreBexDao.cursorToBook(cursor);
                book.itemType = 0;
                if (groupMode == MODE_MONTH) {
                    date2.setTime(book.lastModified);
                    book.author = monthFormat.format(date2);
                } else if (groupMode == MODE_LETTER) {
                    // Empty pinyin, or a first character outside A–Z after uppercasing, groups
                    // under '#'. For example, "li" gives "L" and "3d" gives "#".
                    char firstLetter = TextUtils.isEmpty(book.getPinyinFull()) ? '#' : Character.toUpperCase(book.getPinyinFull().charAt(0));
                    book.author = String.valueOf((firstLetter >= 'A' && firstLetter <= 'Z') ? firstLetter : '#');
                }
                convertView = bindBookView(book, convertView);
                break;
            case 1:
                book = new LocalBook();
                book.itemType = 1;
                book.author = key;
                convertView = bindLabelView(book, convertView);
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public void refresh() {
        // Closes the cursor but keeps the reference, so a new cursor from updateData is needed
        // before book rows can be read again.
        Util.close(cursor);
    }


    @Override
    public void updateData(Cursor cursor, List keys) {
        // The new cursor is installed before the old one is closed.
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (oldCursor != null) {
            oldCursor.close();
        }
        this.keys = keys;
        this.notifyDataSetChanged();
    }

    @Override
    public int findLabelPosition(String path) {
        // Case-insensitive exact match against every key, so it finds headings (or numeric keys)
        // by their text. It returns -1 for empty input, no keys or no match.
        if (!TextUtils.isEmpty(path) && getCount() > 0) {
            for (int i = 0, count = getCount(); i < count; i++) {
                if (path.equalsIgnoreCase(keys.get(i))) {
                    return i;
                }

            }
            return -1;
        } else {
            return -1;
        }
    }

}
