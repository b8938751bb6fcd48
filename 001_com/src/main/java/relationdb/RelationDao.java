package relationdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.db.AbsDAO;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.Relation;

import java.util.ArrayList;

/** Cached book relations (text book <-> audio album), one row per book and side. */
public class RelationDao extends AbsDAO<Relation> {

    public static final String TABLE_NAME = "bookRelation";
    public static final String TIME = "time";
    public static final String BOOK_ID = "bookId";
    public static final String RELATION_BOOK_ID = "relationBookId";
    public static final String RELATION_FINE_BOOK_ID = "relationFineBookId";
    public static final String RELATION_BOOK_TYPE = "relationBookType";
    public static final String RELATION_TYPE = "relationType";

    private static RelationDao instance;

    public static synchronized RelationDao getInstance() {
        if (instance == null) {
            instance = new RelationDao();
            instance.createTable();
        }
        return instance;
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<DBAdapter.ColumnDef>();
        columns.add(new DBAdapter.ColumnDef(KEY_ID, KEY_PRIMARY));
        columns.add(new DBAdapter.ColumnDef(TIME, "integer"));
        columns.add(new DBAdapter.ColumnDef(BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(RELATION_BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(RELATION_FINE_BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(RELATION_BOOK_TYPE, "integer"));
        columns.add(new DBAdapter.ColumnDef(RELATION_TYPE, "integer"));
        return columns;
    }

    @Override
    public ContentValues getContentValue(Relation info) {
        ContentValues values = new ContentValues();
        values.put(TIME, info.time);
        values.put(BOOK_ID, info.bookId);
        values.put(RELATION_BOOK_ID, info.relationBookId);
        values.put(RELATION_FINE_BOOK_ID, info.relationFineBookId);
        values.put(RELATION_BOOK_TYPE, info.relationBookType);
        values.put(RELATION_TYPE, info.relationType);
        return values;
    }

    @Override
    public Relation getBean(Cursor cursor) {
        Relation relation = new Relation();
        relation.id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
        relation.time = cursor.getLong(cursor.getColumnIndex(TIME));
        relation.bookId = cursor.getInt(cursor.getColumnIndex(BOOK_ID));
        relation.relationBookId = cursor.getInt(cursor.getColumnIndex(RELATION_BOOK_ID));
        relation.relationFineBookId = cursor.getInt(cursor.getColumnIndex(RELATION_FINE_BOOK_ID));
        relation.relationBookType = cursor.getInt(cursor.getColumnIndex(RELATION_BOOK_TYPE));
        relation.relationType = cursor.getInt(cursor.getColumnIndex(RELATION_TYPE));
        return relation;
    }

    /** Rows are replaced by delete then insert, never updated in place. */
    @Override
    public long update(Relation info) {
        return 0;
    }

    @Override
    public long delete(Relation info) {
        return delete(BOOK_ID + "=? and " + RELATION_TYPE + "=?",
                new String[]{String.valueOf(info.bookId), String.valueOf(info.relationType)});
    }

    /** The cached relation of bookId asked from side from, or null. */
    public Relation queryRelation(int bookId, int from) {
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(TABLE_NAME, null, BOOK_ID + "=? and " + RELATION_TYPE + "=?",
                    new String[]{String.valueOf(bookId), String.valueOf(from)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return getBean(cursor);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Drops the relations of the comma-separated book ids. */
    public void deleteByBookIds(String bookIds) {
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        String[] ids = bookIds.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            ids[i] = ids[i].trim();
        }
        delete(BOOK_ID + " in (" + marks + ")", ids);
    }
}
