/*
 * Reference-counts a single shared SQLiteDatabase. init must run first to create the helper. Each
 * openDatabase raises the count and opens the database on the first holder; each closeDatabase
 * lowers it and closes on the last, so callers must pair the two calls.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {
    private static final String TAG = "DBManager";
    
    private DBHelper mDBHelper;
    /**
     * Number of current holders; only changed inside the synchronized methods.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    /**
     * The holder class creates the instance when getInstance first touches it.
     */
    public static class DbManagerHolder {
        public static final DBManager INSTANCE = new DBManager();

        private DbManagerHolder() {}
    }

    public static DBManager getInstance() {
        return DbManagerHolder.INSTANCE;
    }

    public synchronized void closeDatabase() {
        if (mDBHelper == null) {
            VADLog.w(TAG, "not call DBManager init method!!");
            return;
        }
        if (mDatabase == null) {
            VADLog.w(TAG, "database has not opened!!");
            return;
        }
        // Example: two opens then one close leaves 1, keeping the database open.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Close the database once nobody holds it open any more
            mDatabase.close();
            mDatabase = null;
        }
    }

    public synchronized void init(Context context) {
        // Application context, so the singleton keeps no shorter-lived context.
        mDBHelper  = new DBHelper(context.getApplicationContext());
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (mDBHelper == null) {
            VADLog.w(TAG, "not call DBManager init method!!");
            return null;
        }
        if (mOpenCounter.incrementAndGet() == 1) {
            try {
                mDatabase = mDBHelper.getWritableDatabase();
            } catch (RuntimeException e) {
                // Undoes the increment, so the next open retries from 1.
                mOpenCounter.decrementAndGet();
                throw e;
            }
        }
        return mDatabase;
    }
}
