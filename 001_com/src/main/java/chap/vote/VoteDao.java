/*
 * Static access layer over the ChapVoteDatabase singleton for two tables: chapVote, the
 * per-chapter count cache, and failvote, the votes still waiting for upload. Readers turn cursors
 * into ChapterVoteInfo or VoteRecord objects and close the cursor in finally; initTables opens the
 * database and creates either table when it is absent.
 */
package chap.vote;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.ChapVoteDatabase;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 章节投票数据访问实现
 */
public class VoteDao {

    /**
     * 检查相邻章节是否已投票
     */
    public static boolean isRangeVoted(String bookId, int currentProgress) {
        // The range is two chapters each side, starting no lower than 1, e.g. progress 1 checks
        // 1..3 and progress 10 checks 8..12.
        boolean result = false;
        // 当前章节前后各两章, 起始章最小为1
        int beginCharterIndex = Math.max(currentProgress - 2, 1);
        int endCharterIndex = currentProgress + 2;
        Cursor cursor = ChapVoteDatabase.getInstance().countChapVoteRange(bookId, beginCharterIndex, endCharterIndex);
        if (cursor == null) {
            return false;
        }
        try {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                // True only when the count in the first column equals the range size; an empty
                // cursor or any error gives false.
                return count == endCharterIndex - beginCharterIndex + 1;
            }
        } catch (Throwable e) {
            result = false;
        } finally {
            Util.close(cursor);
        }
        return result;
    }

    /**
     * 加载投票记录
     */
    public static Map<String, List<VoteRecord>> loadVoteMap() {
        Map<String, List<VoteRecord>> dataMaps = new ArrayMap<>();
        Cursor cursor = ChapVoteDatabase.getInstance().queryAllFailVotes();
        if (cursor == null) {
            return dataMaps;
        }
        List<VoteRecord> recordList;
        VoteRecord record;
        try {
            // An error part way through returns the records read so far.
            while (cursor.moveToNext()) {
                record = new VoteRecord();
                record.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                record.chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
                record.voted = cursor.getInt(cursor.getColumnIndex("isVoted"));
                if (dataMaps.containsKey(record.bookId)) {
                    recordList = dataMaps.get(record.bookId);
                } else {
                    recordList = new ArrayList<>();
                }
                recordList.add(record);
                // The put is repeated for existing lists; it matters only for a book's first
                // record, which creates the list.
                dataMaps.put(record.bookId, recordList);
            }
        } catch (Exception ignored) {
        } finally {
            Util.close(cursor);
        }
        return dataMaps;
    }

    /**
     * 获取点赞信息
     */
    public static ChapterVoteInfo queryVoteInfo(String bookId, String chapIndex) {
        ChapterVoteInfo voteInfo = null;
        // The chapter goes to the query as a string; no matching row returns null.
        Cursor cursor = ChapVoteDatabase.getInstance().queryChapVote(bookId, chapIndex);
        if (cursor == null) {
            return voteInfo;
        }
        try {
            if (cursor.moveToFirst()) {
                voteInfo = new ChapterVoteInfo();
                voteInfo.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                voteInfo.chapIndex = cursor.getInt(cursor.getColumnIndex("chapIndex"));
                voteInfo.voteCount = cursor.getInt(cursor.getColumnIndex("voteCount"));
                voteInfo.expire = cursor.getInt(cursor.getColumnIndex("expire"));
                voteInfo.showFlag = cursor.getInt(cursor.getColumnIndex("isShow"));
                // startTime is stored as text; if parsing fails, the object is still returned with
                // startTime 0 and voted false.
                voteInfo.startTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("startTime")));
                // Only a stored 1 counts as voted.
                voteInfo.voted = cursor.getInt((cursor.getColumnIndex("isVoted"))) == 1;
            }
        } catch (Throwable ignored) {
        } finally {
            Util.close(cursor);
        }
        return voteInfo;
    }

    /**
     * 初始化数据库表
     */
    public static void initTables() {
        ChapVoteDatabase.getInstance().open();
        boolean isTableExist = ChapVoteDatabase.getInstance()
                .isTBExist("chapVote");
        if (!isTableExist) {
            ChapVoteDatabase.getInstance().execSQL(ChapVoteDatabase.getInstance().createChapVoteTableSql());
        }
        isTableExist = ChapVoteDatabase.getInstance()
                .isTBExist("failvote");
        if (!isTableExist) {
            ChapVoteDatabase.getInstance().execSQL(ChapVoteDatabase.getInstance().createFailVoteTableSql());
        }
    }

    /**
     * Only asks the database to reopen; the writers in this package call it before saving rows.
     */
    public static void clearAll() {
        ChapVoteDatabase.getInstance().reopenDatabase();
    }

    /**
     * 清理缓存记录
     */
    public static void deleteBook(String bookId) {
        ChapVoteDatabase.getInstance().deleteChapVotesByBook(bookId);
    }

    /**
     * Deletes the pending failvote row for one chapter; VoteUploader calls it after a successful
     * single upload.
     */
    public static void saveVoteFlag(String bookId, String chapter) {
        ChapVoteDatabase.getInstance().deleteFailVote(bookId, chapter);
    }

    /**
     * Deletes one book's failvote rows for all listed chapters after a successful batch upload.
     */
    public static void removeVotes(String bookId, List<String> chapterList) {
        ChapVoteDatabase.getInstance().deleteFailVotesByBook(bookId, chapterList);
    }

    /**
     * Returns the handle that applyServerVotes uses for its transactions.
     */
    public static SQLiteDatabase getWritableDb() {
        return ChapVoteDatabase.getInstance().getDatabase();
    }

    public static void saveChapVote(ChapterVoteInfo voteInfo) {
        ChapVoteDatabase.getInstance().saveChapVote(voteInfo);
    }

    /**
     * Stores one pending vote in failvote, with the chapter and the voted value as text.
     */
    public static void saveVoteItem(String bookId, String chapter, String voted) {
        ChapVoteDatabase.getInstance().saveFailVote(bookId, chapter, voted);
    }

    public static boolean isChapVoted(String bookId, int chapIndex) {
        return ChapVoteDatabase.getInstance().isChapVoted(bookId, String.valueOf(chapIndex));
    }
}
