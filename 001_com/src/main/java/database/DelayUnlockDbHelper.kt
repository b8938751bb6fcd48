/*
 * Keeps a local SQLite table of chapter unlock rows keyed by book id and chapter index, so unlock
 * lists can be checked against what was already unlocked on the device. syncRecords adds a delayed
 * row for each listed entry and deletes rows that neither list still holds. markUnlocked switches
 * a row to the unlocked status with a new timestamp, and filterNotDelayed then drops list entries
 * whose row was unlocked at or after the entry's create_time. List entries carry a chapter_id one
 * higher than the stored chapter index. Read failures come back as empty or null results instead
 * of exceptions.
 */
package database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.Util
import com.torbedor.read.kt.delayunlock.bean.DelayUnlockBook
import db.model.UnlockBookRecord

class DelayUnlockDbHelper : SQLiteOpenHelper(APP.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * Opened as soon as the helper is constructed, which runs onCreate when the database file is
     * new; each read and write below is skipped if this field is null.
     */
    var database: SQLiteDatabase? = writableDatabase

    companion object{
        val DATABASE_NAME = "delayUnlock"
        val TABLE_NAME = "delayUnlock"
        val COLUMN_BOOK_ID: String = "book_id"
        val COLUMN_CHAPTER_ID: String = "chapter_id"
        val COLUMN_STATUS: String = "status"
        val COLUMN_UPDATE_TIME: String = "update_time"
        val DATABASE_VERSION = 1

        /**
         * New rows always start as STATUS_DELAYED, and only markUnlocked writes STATUS_UNLOCKED.
         */
        val STATUS_DELAYED = 1
        val STATUS_UNLOCKED = 2

        val INSTANCE = DelayUnlockDbHelper()
    }

    override fun onCreate(db: SQLiteDatabase?) {
        if (db == null) return
        val sql = StringBuilder()
        // The two-argument appends join each column name to its type; the table has no unique
        // constraint on book and chapter, so callers such as syncRecords check findRecord before
        // inserting.
        sql.append("create table if not exists ").append(TABLE_NAME).append("(")
            .append("id", " integer primary key autoincrement,")
            .append(COLUMN_BOOK_ID, " integer,")
            .append(COLUMN_CHAPTER_ID, " integer,")
            .append(COLUMN_STATUS, " integer,")
            .append(COLUMN_UPDATE_TIME, " integer")
            .append(");")
        db.execSQL(sql.toString())
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun insertDelayed(bookId: Int, chapterIndex: Int) {
        val values = ContentValues().apply {
            put(COLUMN_BOOK_ID, bookId)
            put(COLUMN_CHAPTER_ID, chapterIndex)
            put(COLUMN_STATUS, STATUS_DELAYED)
            put(COLUMN_UPDATE_TIME, System.currentTimeMillis())
        }
        database?.insert(TABLE_NAME, null, values)
    }

    // Drops books whose chapter was unlocked after the book entry was created.
    fun filterNotDelayed(unlockList: List<DelayUnlockBook>): List<DelayUnlockBook> {
        if (unlockList.isEmpty()) {
            return unlockList
        }
        // All rows are read once here and matched in memory for each entry, rather than queried
        // per book.
        val records = queryAllRecords()
        if (records.isEmpty()) {
            return unlockList
        }
        val filtered = mutableListOf<DelayUnlockBook>()
        for (book in unlockList) {
            val createTime = Util.dateStr2Long(book.create_time)
            // A list chapter_id of 5 is looked up as stored chapter index 4.
            val hasRecord = hasRecordSince(
                records,
                book.book_id.toInt(),
                book.chapter_id - 1,
                createTime
            )
            if (!hasRecord) {
                filtered.add(book)
            }
        }
        return filtered
    }

    fun markUnlocked(bookId: Int, chapterIndex: Int) {
        val values = ContentValues().apply {
            put(COLUMN_BOOK_ID, bookId)
            put(COLUMN_CHAPTER_ID, chapterIndex)
            put(COLUMN_STATUS, STATUS_UNLOCKED)
            put(COLUMN_UPDATE_TIME, System.currentTimeMillis())
        }
        // Matches every row for the pair and refreshes update_time, which hasRecordSince compares
        // against; if no row exists, nothing is written.
        database?.update(
            TABLE_NAME,
            values,
            "$COLUMN_BOOK_ID=$bookId AND $COLUMN_CHAPTER_ID=$chapterIndex",
            null
        )
    }

    fun findRecord(bookId: Int, chapterIndex: Int): UnlockBookRecord? {
        val cursor: Cursor? = database?.query(
            TABLE_NAME,
            null,
            "$COLUMN_BOOK_ID=$bookId AND $COLUMN_CHAPTER_ID=$chapterIndex",
            null,
            null,
            null,
            null
        )
        // Any read failure is swallowed and reported as "no record". The cursor is closed once
        // read.
        try {
            // Only the first matching row is read, even if duplicates exist.
            if (cursor != null && cursor.moveToFirst()) {
                return UnlockBookRecord(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BOOK_ID)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_UPDATE_TIME))
                )
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return null
    }

    fun hasRecord(bookId: Int, chapterIndex: Int): Boolean {
        return findRecord(bookId, chapterIndex) != null
    }

    fun deleteRecord(bookId: Int, chapterIndex: Int) {
        database?.delete(
            TABLE_NAME,
            "$COLUMN_BOOK_ID=$bookId AND $COLUMN_CHAPTER_ID=$chapterIndex",
            null
        )
    }

    // Adds records for listed chapters and removes records no longer present in either list.
    fun syncRecords(unlockList: List<DelayUnlockBook>, toUnlockList: List<DelayUnlockBook>) {
        // Both lists are handled the same way: a delayed row is inserted only where no row exists
        // yet, so existing unlocked rows keep their status.
        for (book in unlockList) {
            val bookId = book.book_id.toInt()
            val chapterIndex = book.chapter_id - 1
            if (findRecord(bookId, chapterIndex) == null) {
                insertDelayed(bookId, chapterIndex)
            }
        }
        for (book in toUnlockList) {
            val bookId = book.book_id.toInt()
            val chapterIndex = book.chapter_id - 1
            if (findRecord(bookId, chapterIndex) == null) {
                insertDelayed(bookId, chapterIndex)
            }
        }
        val records = queryAllRecords()
        for (record in records) {
            // The stored index is shifted back by one to compare with the list's chapter_id.
            val inUnlockList = containsBook(unlockList, record.bookId, record.chapterIndex + 1)
            val inToUnlockList = containsBook(toUnlockList, record.bookId, record.chapterIndex + 1)
            if (!inUnlockList && !inToUnlockList) {
                // Removes every row for this book and chapter pair, including any duplicates.
                deleteRecord(record.bookId, record.chapterIndex)
            }
        }
    }

    private fun queryAllRecords(): List<UnlockBookRecord> {
        val records = mutableListOf<UnlockBookRecord>()
        database?.let { db ->
            try {
                // use closes the cursor; if reading fails partway, the rows gathered so far are
                // still returned.
                db.query(TABLE_NAME, null, null, null, null, null, null).use { cursor ->
                    while (cursor.moveToNext()) {
                        records.add(
                            UnlockBookRecord(
                                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BOOK_ID)),
                                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)),
                                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)),
                                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_UPDATE_TIME))
                            )
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
        return records
    }

    fun hasRecordSince(
        records: List<UnlockBookRecord>,
        bookId: Int,
        chapterIndex: Int,
        createTime: Long
    ): Boolean {
        var found = false
        for (record in records) {
            // A row (book 7, index 4, status 2, updateTime 1000) counts for createTime 900 but not
            // 1100, and delayed rows never count.
            if (record.bookId == bookId &&
                record.chapterIndex == chapterIndex &&
                record.state == STATUS_UNLOCKED &&
                record.updateTime >= createTime
            ) {
                found = true
            }
        }
        return found
    }

    fun containsBook(
        list: List<DelayUnlockBook>,
        bookId: Int,
        chapterIndex: Int
    ): Boolean {
        var found = false
        for (book in list) {
            // The string book_id is compared with the decimal text of bookId, so "007" would not
            // match 7.
            if (book.book_id == bookId.toString() && book.chapter_id == chapterIndex) {
                found = true
            }
        }
        return found
    }

    override fun close() {
        // The field keeps its reference after closing, so later calls would reach a closed
        // database.
        database?.close()
    }
}
