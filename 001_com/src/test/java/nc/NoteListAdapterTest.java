package nc;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.book.TxtBook;

/**
 * Job: the note list of a book. Each row shows the highlighted text, the remark block only when
 * there is a remark, and how long ago the note was made (a date once it is a week old).
 */
@RunWith(RobolectricTestRunner.class)
public class NoteListAdapterTest {

    private static BookHighLight note(String summary, String remark, long time) {
        BookHighLight h = new BookHighLight();
        h.summary = summary;
        h.remark = remark;
        h.style = time;
        h.positionS = "0,0,0";
        h.color = -12408335;
        return h;
    }

    @Test
    public void rowsShowRemarkOnlyWhenPresentAndTheNoteAge() {
        DBAdapter.getInstance().init();
        ConfigMgr.getInstance().init();
        long now = System.currentTimeMillis();
        long old = now - 30L * 24 * 3600 * 1000;
        List<BookHighLight> items = new ArrayList<>();
        items.add(note("tide", "why", now - 5 * 60 * 1000));
        items.add(note("moon", null, old));
        NoteListAdapter adapter = new NoteListAdapter(new TxtBook("/books/notes.txt"), items, 0);

        View first = adapter.getView(0, null, null);
        assertEquals("tide", text(first, R.id.tex_note_src));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_read_note).getVisibility());
        assertEquals(APP.getString(R.string.cloud_book_remark_title) + "why", text(first, R.id.tex_note));
        assertEquals(APP.getString(R.string.in_ten_minute), text(first, R.id.tex_time));

        View second = adapter.getView(1, first, null);
        assertEquals("moon", text(second, R.id.tex_note_src));
        assertEquals(View.GONE, second.findViewById(R.id.layout_read_note).getVisibility());
        assertEquals(Util.getTimeFormatStr(old, "yyyy-MM-dd HH:mm"), text(second, R.id.tex_time));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
