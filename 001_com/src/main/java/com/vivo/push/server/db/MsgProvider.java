/*
 * Exposes the "message" table of the push database as a ContentProvider. Match code 1 addresses
 * the whole table and match code 2 addresses one row by the id at the end of the URI; any other
 * code throws IllegalArgumentException. Each operation fetches the shared PushDbOpenHelper from
 * PushDatabase on first use and caches it. When no helper is available, delete and update return
 * -1 and insert and query return null. Writes notify the content resolver, and query registers its
 * cursor on the requested URI so observers see those changes.
 */
package com.vivo.push.server.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.push.util.DebugLog;

import java.util.HashMap;

public class MsgProvider extends ContentProvider {
    private UriMatcher             uriMatcher;
    private HashMap<String, String> projectionMap;
    /**
     * Stays null while PushDatabase cannot supply a helper, so every later call tries again.
     */
    private PushDbOpenHelper       dbOpenHelper;
    private Context                context;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        DebugLog.log("db delete" + uri);
        // Returning -1 signals that there is no database, which callers can tell apart from 0 rows
        // deleted.
        if (dbOpenHelper == null) {
            dbOpenHelper = PushDatabase.getDbOpenHelper(context);
            if (dbOpenHelper == null) {
                return -1;
            }
        }
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        int           count;
        switch (uriMatcher.match(uri)) {
        case 1:
            count = db.delete("message", where, whereArgs);
            break;

        case 2:
            // The id from the URI is ANDed with the caller's clause. For example, .../7 with where
            // "read=1" becomes "(_id = 7) AND (read=1)", and with an empty where it becomes just
            // "_id = 7".
            count = db.delete("message",
                    DatabaseUtils.concatenateWhere("_id = "
                            + ContentUris.parseId(uri), where), whereArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies observers of the requested URI even when no row was deleted.
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the MIME type for a row set for code 1 and for a single row for code 2.
        switch (uriMatcher.match(uri)) {
        case 1:
            return "vnd.android.cursor.dir/vnd.example.android.scheduler";

        case 2:
            return "vnd.android.cursor.item/vnd.example.android.scheduler";

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        DebugLog.log("db insert" + uri);
        if (dbOpenHelper == null) {
            dbOpenHelper = PushDatabase.getDbOpenHelper(context);
            if (dbOpenHelper == null) {
                return null;
            }
        }

        ContentValues values;
        long          rowId;

        // Inserts are accepted only on the table URI; a single-row URI throws.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (initialValues != null) {
            // Copies the values so the caller's ContentValues is not changed when the default
            // "data" entry is added below.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Makes sure the "data" column is always written, using an empty string when the caller
        // gave none.
        if (values.containsKey("data") == false) {
            values.put("data", "");
        }

        rowId = dbOpenHelper.getWritableDatabase().insert("message",
                null, values);
        // The returned URI is built from MessageContract.CONTENT_URI and not from the incoming
        // URI, so row 12 gives CONTENT_URI/12. A failed insert yields -1 here and leads to the
        // SQLException below.
        if (rowId > 0) {
            Uri mUri = ContentUris.withAppendedId(MessageContract.CONTENT_URI, rowId);
            context.getContentResolver().notifyChange(mUri, null);
            return mUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        DebugLog.log("db query" + uri);
        if (dbOpenHelper == null) {
            dbOpenHelper = PushDatabase.getDbOpenHelper(context);
            if (dbOpenHelper == null) {
                return null;
            }
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("message");

        switch (uriMatcher.match(uri)) {
        case 1:
            qb.setProjectionMap(projectionMap);
            break;

        case 2:
            qb.setProjectionMap(projectionMap);
            // The row id from the last path segment is bound as a selection argument rather than
            // placed directly into the SQL.
            qb.appendWhere("_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] { uri.getLastPathSegment() });
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // With no sort order given, rows are ordered by "data" using the localized collation.
            orderBy = "data COLLATE LOCALIZED ASC";
        } else {
            orderBy = sortOrder;
        }

        // A "limit" query parameter on the URI becomes the SQL LIMIT; without it there is no
        // limit.
        Cursor c = qb.query(dbOpenHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, orderBy, uri
                        .getQueryParameter("limit"));

        // Ties the cursor to the URI, so the notifyChange calls made by writes reach whoever holds
        // it.
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        DebugLog.log("db update" + uri);
        // Uses the same lazy helper lookup and -1 result as delete.
        if (dbOpenHelper == null) {
            dbOpenHelper = PushDatabase.getDbOpenHelper(context);
            if (dbOpenHelper == null) {
                return -1;
            }
        }

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int            count;
        switch (uriMatcher.match(uri)) {
        case 1:
            count = db.update("message", values, where, whereArgs);

            break;

        case 2:
            // Single-row updates combine the URI id with the caller's where clause, in the same
            // way as delete.
            count = db.update("message", values,
                    DatabaseUtils.concatenateWhere("_id = "
                            + ContentUris.parseId(uri), where), whereArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        context.getContentResolver().notifyChange(uri, null);
        return count;
    }
}
