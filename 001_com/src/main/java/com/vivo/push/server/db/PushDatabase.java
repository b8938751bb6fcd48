/*
 * Keeps one process-wide PushDbOpenHelper, guarded by myLock. On first use, getDbOpenHelper builds
 * it with the default constructor for one specific package name. For any other package it builds
 * it on a database file under DB_DIR on external storage, but only when that storage is mounted;
 * otherwise it returns null and later calls try again. close releases the helper and clears it, so
 * the next get creates a new one.
 */
package com.vivo.push.server.db;

import android.content.Context;
import android.os.Environment;

import com.vivo.push.util.DebugLog;
import com.vivo.push.util.PushLogger;

import java.io.File;

public class PushDatabase {
    private static final String           TAG        = "PushDatabase";
    private static PushDbOpenHelper       mDbHelper  = null;
    private static final Object           myLock     = new Object();
    public static final String DB_DIR = ".vivo/pushsdk/database";

    public static void close() {
        synchronized (myLock) {
            try {
                if (mDbHelper != null) {
                    mDbHelper.close();
                    mDbHelper = null;
                }
            } catch (Exception e) {
                // Clears the helper even when closing fails, so the next getDbOpenHelper builds a
                // fresh one.
                mDbHelper = null;
                PushLogger.d(TAG, "close db: " + e);
            }
        }
    }

    public static PushDbOpenHelper getDbOpenHelper(Context context) {
        synchronized (myLock) {
            if (mDbHelper == null) {
                if ("com.vivo.abe".equals(context.getPackageName())) {
                    mDbHelper = new PushDbOpenHelper(context);
                } else {
                    DebugLog.log("getDbOpenHelper");
                    // When storage is not mounted, the helper stays null and is returned as null,
                    // which callers such as MsgProvider treat as no database.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DB_DIR);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The database file name inside DB_DIR is fixed.
                        String dbPath =dir.getAbsolutePath() + File.separator + "vivopush_1.0.0.db";
                        mDbHelper = new PushDbOpenHelper(context, dbPath);
                    }
                }
            }
        }
        return mDbHelper;
    }
}
