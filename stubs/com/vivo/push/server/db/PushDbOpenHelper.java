// Stand-in for the part of the vivo push SDK the project lacks: the push message database (table
// "message": _id, data).
package com.vivo.push.server.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDbOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "vivopush.db";
    public static final int DB_VERSION = 1;

    public PushDbOpenHelper(Context context) {
        this(context, DB_NAME);
    }

    /** dbPath: the database file (a name or a full path). */
    public PushDbOpenHelper(Context context, String dbPath) {
        super(context, dbPath, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
