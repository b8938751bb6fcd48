/*
 * Stores per-chapter vote state and failed vote submissions for books in a SQLite file named
 * chapvote.db, through a lazily created singleton. init and open both go through resetDatabase,
 * which picks the file location from external storage availability, deletes any copy at the other
 * location, and builds a ChapVoteDbHelper to obtain mDB. In the chapVote table, writing one book
 * and chapter index first deletes any earlier row for that pair and then inserts the new one, and
 * failvote is written the same way per book and chapter. Cursor-returning queries hand an open
 * cursor to the caller to close, and most methods only log or drop exceptions.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bookshelf.data.ChapVoteDbHelper;
import app.util5.StorageUtils;
import chap.vote.ChapterVoteInfo;
import chap.vote.VoteRecord;
import idea.SqliteHelper;

public class ChapVoteDatabase extends AbsDBAdapter {

    public static final String dbFileName = "chapvote.db";
    public static final int dbVersion = 1;

    public static final String chapVoteTable = "chapVote";
    public static final String idColumn = "id";
    public static final String bookIdColumn = "bookId";
    public static final String chapIndexColumn = "chapIndex";
    public static final String voteCountColumn = "voteCount";
    public static final String expireColumn = "expire";
    public static final String isShowColumn = "isShow";
    public static final String startTimeColumn = "startTime";
    public static final String isVotedColumn = "isVoted";

    public static final String failVoteTable = "failvote";
    public static final String failBookIdColumn = "bookId";
    public static final String chapterColumn = "chapter";
    public static final String failIsVotedColumn = "isVoted";

    public SqliteHelper dbHelper;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * close() sets it back to null, so the next getInstance creates a new adapter.
     */
    public static volatile ChapVoteDatabase instance;

    public static ChapVoteDatabase getInstance() {
        if (instance == null) {
            synchronized (ChapVoteDatabase.class) {
                if (instance == null) {
                    instance = new ChapVoteDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        resetDatabase(true);
    }

    @Override
    public void close() {
        // The singleton is cleared only when mDB was set, so an adapter whose helper never opened
        // stays registered.
        if (mDB != null) {
            mDB.close();
            instance = null;
        }
    }

    @Override
    public void open() {
        // When not open, init forces resetDatabase to rebuild the helper even though the file may
        // already exist.
        if (isOpen())
            return;
        init();
    }

    public void reopenDatabase() {
        resetDatabase(false);
    }

    /**
     * reopenDatabase runs on whatever getInstance returns, which can be a different object from
     * this one after close(); the helper is rebuilt only if the database file is missing.
     */
    public SQLiteDatabase getDatabase() {
        getInstance().reopenDatabase();
        return mDB;
    }

    public String createChapVoteTableSql() {
        List<ColumnDef> clumns = new ArrayList<ColumnDef>();
        clumns.add(new ColumnDef(bookIdColumn, "integer"));
        clumns.add(new ColumnDef(chapIndexColumn, "integer"));
        clumns.add(new ColumnDef(voteCountColumn, "integer"));
        clumns.add(new ColumnDef(expireColumn, "integer"));
        clumns.add(new ColumnDef(isShowColumn, "integer"));
        clumns.add(new ColumnDef(startTimeColumn, "text"));
        clumns.add(new ColumnDef(isVotedColumn, "integer"));
        return generateCreateTableSql(chapVoteTable, clumns, bookIdColumn, chapIndexColumn);
    }

    public String createFailVoteTableSql() {
        List<ColumnDef> clumns = new ArrayList<ColumnDef>();
        clumns.add(new ColumnDef(bookIdColumn, "integer"));
        clumns.add(new ColumnDef(chapterColumn, "integer"));
        clumns.add(new ColumnDef(failIsVotedColumn, "integer"));
        return generateCreateTableSql(failVoteTable, clumns, bookIdColumn, chapterColumn);
    }

    public final ContentValues chapVoteToValues(ChapterVoteInfo info) {
        ContentValues values = new ContentValues();
        values.put(bookIdColumn, info.bookId);
        values.put(chapIndexColumn, info.chapIndex);
        values.put(voteCountColumn, info.voteCount);
        values.put(expireColumn, info.expire);
        values.put(isShowColumn, info.showFlag);
        values.put(startTimeColumn, info.startTime);
        // Voted is stored as 1 and not voted as -1, never 0; isChapVoted checks for 1, so a
        // missing row and a -1 row both read as not voted.
        values.put(isVotedColumn, info.voted ? 1 : -1);
        return values;
    }

    /**
     * All three values are put as strings although the columns are declared integer; SQLite's
     * integer affinity stores numeric text as integers, which is what loadFailVotesByBook's getInt
     * calls read.
     */
    public final ContentValues failVoteToValues(String bookId, String chapter, String isVoted) {
        ContentValues values = new ContentValues();
        values.put(bookIdColumn, bookId);
        values.put(chapterColumn, chapter);
        values.put(failIsVotedColumn, isVoted);
        return values;
    }

    public void resetDatabase(boolean forceCreate) {
        File f;
        File old = null;
        // Directory handed to ChapVoteDbHelper; it is empty in the private-directory case.
        String public_path;
        // 外部存储可用时数据库放在公共目录，否则放在应用私有目录；另一处的旧文件会被删除
        if (StorageUtils.checkExternalStorage(false)) {
            public_path = PATH.getChapVoteDir();
            f = new File(public_path + dbFileName);
            try {
                // If getDatabasePath throws, old stays null and the private copy is left in place.
                old = IreaderApplication.getInstance().getDatabasePath(dbFileName);
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        } else {
            public_path = "";
            f = IreaderApplication.getInstance().getDatabasePath(dbFileName);
            old = new File(PATH.getChapVoteDir() + dbFileName);
        }
        // The copy at the other location is discarded, not moved, so switching storage
        // availability drops the votes recorded there.
        if (old != null && old.exists()) {
            old.delete();
        }

        // With forceCreate false, nothing happens while the file exists, so reopenDatabase only
        // recreates the helper after the file was removed. Helper failures are only logged, which
        // leaves mDB at its previous value (possibly null).
        synchronized (this) {
            // 强制创建（init）或文件不存在的时候都要创建
            if (!f.exists() || forceCreate) {
                try {
                    // Each rebuild replaces dbHelper and mDB without closing the previous database
                    // here.
                    dbHelper = new ChapVoteDbHelper(public_path);
                    mDB = dbHelper.openDatabase();
                } catch (Exception e) {
                    LOG.E("DB", e.toString());
                }
            }
        }
    }

    public void saveChapVote(ChapterVoteInfo info) {
        if (info == null) {
            return;
        }
        try {
            // Delete and insert are separate calls, so if the insert throws, the exception is
            // logged and the earlier row stays deleted.
            delete(chapVoteTable, "bookId=? and chapIndex=?", new String[] { info.bookId, String.valueOf(info.chapIndex) });
            ContentValues values = chapVoteToValues(info);
            insert(chapVoteTable, null, values);
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

    public void saveFailVote(String bookId, String chapter, String isVoted) {
        try {
            // With a null chapter, String.valueOf(Object) passes the text "null" as the argument.
            // Errors, including a null mDB, are dropped silently.
            mDB.delete(failVoteTable, "bookId=? and chapter=?", new String[] { bookId, String.valueOf(chapter) });
            ContentValues values = failVoteToValues(bookId, chapter, isVoted);
            mDB.insert(failVoteTable, null, values);
        } catch (Exception e) {

        }
    }

    public void deleteFailVote(String bookId, String chapter) {
        try {
            mDB.delete(failVoteTable, "bookId=? and chapter=?", new String[] { bookId, chapter });
        } catch (Exception e) {

        }
    }

    public void deleteChapVotesByBook(String bookId) {
        try {
            delete(chapVoteTable, "bookId=? ", new String[] { bookId });
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

    public void deleteFailVotesByBook(String bookId, List<String> chaps) {
        // For chaps ["3","5"] this builds "(?, ?)", and the arguments become [bookId, "3", "5"].
        // An empty list yields "in ()", which SQLite accepts and which matches no rows.
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < chaps.size(); i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append("?");
        }
        builder.append(")");
        String sql = "delete from " + failVoteTable + " where " + failBookIdColumn + " = ? and " + chapterColumn + " in " + builder.toString();
        List<String> args = new ArrayList<String>();
        args.add(bookId);
        args.addAll(chaps);
        try {
            mDB.execSQL(sql, args.toArray());
        } catch (Exception e) {

        }
    }

    /**
     * Both bounds are inclusive and are concatenated as integers, while bookId is bound. The
     * cursor has one count column; null is returned on failure, and the caller must close the
     * result.
     */
    public Cursor countChapVoteRange(String bookId, int begin, int end) {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from " + chapVoteTable + " where " + bookIdColumn + " = ?");
        sb.append(" and " + chapIndexColumn + " >= " + begin);
        sb.append(" and " + chapIndexColumn + " <= " + end);
        Cursor ret = null;
        try {
            ret = rawQuery(sb.toString(), new String[] { String.valueOf(bookId) });
        } catch (Exception e) {
            //
        }
        return ret;
    }

    public Cursor queryChapVote(String bookId, String chapIndex) {
        Cursor ret = null;
        try {
            ret = query(chapVoteTable, null, "bookId=? and chapIndex=?", new String[] { bookId, chapIndex }, null, null, null);
        } catch (Exception e) {
            //
        }
        return ret;
    }

    public Cursor queryChapVoteRange(String bookId, int begin, int end) {
        Cursor ret = null;
        try {
            // Same inclusive range as countChapVoteRange, but the bounds are bound as arguments
            // instead of concatenated.
            ret = query(chapVoteTable, null, "bookId=? and chapIndex >= ? and chapIndex <= ?", new String[] { bookId, String.valueOf(begin), String.valueOf(end) }, null, null, null);
        } catch (Exception e) {
            //
        }
        return ret;
    }

    public Cursor queryFailVotes(String bookId) {
        // Unlike the other queries, this one has no try block, so errors propagate to the caller.
        return mDB.query(failVoteTable, null, "bookId=?", new String[] { bookId }, null, null, null);
    }

    /**
     * Returns true only when a row exists and its isVoted is 1; no row, -1 or any exception gives
     * false, and the cursor is closed in every case.
     */
    public boolean isChapVoted(String bookId, String chapIndex) {
        Cursor cursor = null;
        try {
            cursor = query(chapVoteTable, null, "bookId=? and chapIndex=?", new String[] { bookId, chapIndex }, null, null, null);
            if (!cursor.moveToFirst()) {
                return false;
            }
            return cursor.getInt(cursor.getColumnIndex(isVotedColumn)) == 1;
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        } finally {
            Util.close(cursor);
        }
        return false;
    }

    public Cursor queryAllFailVotes() {
        Cursor ret = null;
        try {
            ret = mDB.rawQuery("select * from " + failVoteTable, null);
        } catch (Exception e) {
            //
        }
        return ret;
    }

    /**
     * Groups every failvote row by bookId, and each book's list keeps cursor order. An exception
     * stops reading and returns the rows grouped so far.
     */
    public Map<String, List<VoteRecord>> loadFailVotesByBook() {
        ArrayMap<String, List<VoteRecord>> map = new ArrayMap<String, List<VoteRecord>>();
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select * from " + failVoteTable, null);
            while (cursor.moveToNext()) {
                VoteRecord item = new VoteRecord();
                // bookId is read as a string while chapter and the voted flag are read as ints.
                item.bookId = cursor.getString(cursor.getColumnIndex(failBookIdColumn));
                item.chapter = cursor.getInt(cursor.getColumnIndex(chapterColumn));
                item.voted = cursor.getInt(cursor.getColumnIndex(failIsVotedColumn));
                List<VoteRecord> votes = null;
                if (map.containsKey(item.bookId)) {
                    votes = map.get(item.bookId);
                }
                else {
                    votes = new ArrayList<VoteRecord>();
                }
                votes.add(item);
                // The put is what stores a newly created list; for an existing key it puts back
                // the same list.
                map.put(item.bookId, votes);
            }
        } catch (Exception e) {

        }
        finally {
            Util.close(cursor);
        }
        return map;
    }
}
