/*
 * SQLiteOpenHelper that owns the SDK's local database and creates nine tables. They hold cached
 * ads (three tables share one ad schema), queued report URLs, visibility report URLs, material
 * download tasks, serialized report strings, hot-ad materials and spare ads. The context-only
 * constructor uses the application context, DB_NAME and VERSION, while the other constructors let
 * callers choose the name and version. A version change in either direction drops every table and
 * recreates it, so cached rows are discarded rather than migrated. An error while creating tables
 * is logged, and the tables after the failing one are not created.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "vivoadsdk.db";
    /**
     * Raising this number makes onUpgrade wipe all data on existing installs. Lowering it makes
     * onDowngrade do the same.
     */
    private static final int VERSION = 29;
    private static final String TAG = "DBHelper";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBHelper(Context context, String name) {
        this(context, name, VERSION);
    }

    /**
     * The application context keeps the helper from holding on to an Activity. The database file
     * is DB_NAME at VERSION.
     */
    public DBHelper(Context context) {
        this(context.getApplicationContext(), DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VADLog.i(TAG, "onCreate(SQLiteDatabase db)");
        // Runs on a fresh file and again after dropAllTable. Because every statement uses IF NOT
        // EXISTS, running it again leaves existing tables untouched. vivo_ad_hot is created before
        // the material table that references it.
        try {
            createADTable(db);
            createReprotUrlTable(db);
            createMaterialTaskTable(db);
            createVivoAdHotTable(db);
            createHotADMaterialTable(db);
            createReportAdSerialStrTable(db);
            createVisiableReprotUrlTable(db);
            createSpareAd(db);
            createVivoAdPerformanceSplashTable(db);
        } catch (Exception ex) {
            VADLog.e(TAG, "onCreate Error...", ex);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VADLog.i(TAG, "onUpgrade version from " + oldVersion + " to " + newVersion);
        // The drop-and-recreate runs only for a real version increase.
        if (newVersion > oldVersion) {
            dropAllTable(db); // 此处将数据库删除重建
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VADLog.i(TAG, "onDowngrade version from " + oldVersion + " to " + newVersion);
        // Overriding this replaces SQLiteOpenHelper's default downgrade behaviour, which throws.
        // Here the schema is rebuilt empty instead.
        if (newVersion < oldVersion) {
            dropAllTable(db); // 此处将数据库删除重建
            onCreate(db);
        }
    }

    /**
     * The vivo_ad, vivo_ad_hot and vivo_ad_cache_splash tables all use this column list. Adding a
     * column here reaches existing installs only after a VERSION bump, because IF NOT EXISTS
     * leaves an old table as it is.
     */
    private void createVivoAd(SQLiteDatabase db, String tableName) {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "jsonStr TEXT,"
                + "position_id TEXT,"
                + "ad_group_id TEXT,"
                + "ad_uuid TEXT,"
                + "ad_type INTEGER,"
                + "ad_style INTEGER,"
                + "file_flag INTEGER,"
                + "dsp_id TEXT,"
                + "priority INTEGER,"
                + "bidPrice INTEGER,"
                + "supportRtb INTEGER,"
                + "ad_order INTEGER,"
                + "target_times TEXT,"
                + "token TEXT,"
                + "materials TEXT,"
                + "app_info TEXT,"
                + "rpk_app TEXT,"
                + "tag TEXT,"
                + "link_url TEXT,"
                + "webview_type INTEGER,"
                + "dld_type INTEGER,"
                + "linkUrlPreload INTEGER,"
                + "link_url_preload INTEGER,"
                + "deep_link TEXT,"
                + "quick_link TEXT,"
                + "show_time INTEGER,"
                + "countdown INTEGER,"
                + "jump_button INTEGER,"
                + "click_redirect INTEGER,"
                + "click_area INTEGER,"
                + "viewability_urls TEXT,"
                + "dislikes TEXT,"
                + "dislike_url TEXT,"
                + "cache_expires TEXT,"
                + "distribution_type INTEGER,"
                + "source TEXT,"
                + "source_avatar TEXT,"
                + "buttons TEXT,"
                + "ad_logo TEXT,"
                + "ad_text TEXT,"
                + "guide_bar_tag TEXT,"
                + "bottom_bar_action INTEGER,"
                + "ad_custom_h5_source INTEGER DEFAULT 0,"
                + "buttonDelayShow INTEGER,"
                + "validate_min_from INTEGER,"
                + "validate_max_end INTEGER,"
                + "abandon INTEGER,"
                + "deleted INTEGER,"
                + "load_timestamp INTEGER,"
                + "show_timestamp INTEGER,"
                + "click_timestamp INTEGER,"
                + "req_id TEXT,"
                + "reprot_ids TEXT,"
                + "sdkExtConfig TEXT,"
                + "install_referrer TEXT,"
                + "flow_buttons TEXT"
                + ");";
        db.execSQL(sql);
    }

    private void createADTable(SQLiteDatabase db) {
        createVivoAd(db, "vivo_ad");
    }

    /**
     * Queue of report URLs with report flag, retry count, creation and report times, touch and
     * ad-bound coordinates, video playback fields and scene/type columns.
     */
    private void createReprotUrlTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + "vivo_report_url" + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type" + " INTEGER,"
                + "level" + " INTEGER,"
                + "url" + " TEXT,"
                + "report_flag" + " varchar(1),"
                + "timestamp" + " LONG,"
                + "create_time" + " LONG,"
                + "retry_time" + " INTEGER,"
                + "touch_x" + " FLOAT,"
                + "touch_y" + " FLOAT,"
                + "ad_left_top_x" + " FLOAT,"
                + "ad_left_top_y" + " FLOAT,"
                + "ad_right_bottom_x" + " FLOAT,"
                + "ad_right_bottom_y" + " FLOAT,"
                + "real_x" + " FLOAT,"
                + "real_y" + " FLOAT,"
                + "play_mode" + " INTEGER,"
                + "play_progress" + " INTEGER,"
                + "play_duration" + " INTEGER,"
                + "topViewPart" + " TEXT,"
                + "subPuuid" + " TEXT,"
                + "materialId" + " TEXT,"
                + "monitorScene" + " INTEGER,"
                + "sdkType" + " INTEGER"
                + ");";
        db.execSQL(sql);
    }

    /**
     * Uses the report-queue layout without the ad-bound and real coordinates or the topViewPart
     * through sdkType columns, and adds five TEXT columns vx to vf.
     */
    private void createVisiableReprotUrlTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + "vivo_visiable_report_url" + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type" + " INTEGER,"
                + "level" + " INTEGER,"
                + "url" + " TEXT,"
                + "report_flag" + " varchar(1),"
                + "timestamp" + " LONG,"
                + "create_time" + " LONG,"
                + "retry_time" + " INTEGER,"
                + "touch_x" + " FLOAT,"
                + "touch_y" + " FLOAT,"
                + "play_mode" + " INTEGER,"
                + "play_progress" + " INTEGER,"
                + "play_duration" + " INTEGER,"
                + "vx" + " TEXT,"
                + "ve" + " TEXT,"
                + "vg" + " TEXT,"
                + "vd" + " TEXT,"
                + "vf" + " TEXT"
                + ");";
        db.execSQL(sql);
    }

    /**
     * Records material URLs with their creation time.
     */
    private void createMaterialTaskTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + "vivo_material_task" + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "create_time" + " LONG,"
                + "material_url" + " TEXT"
                + ");";
        db.execSQL(sql);
    }

    /**
     * Each row points at vivo_ad_hot.id with ON DELETE CASCADE. SQLite applies the cascade only on
     * connections that have foreign-key enforcement turned on.
     */
    private void createHotADMaterialTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + "vivo_ad_material_hot" + " ("
                + "id_material" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " INTEGER,"
                + "MaterialUUID" + " varchar(100),"
                + "ad_id" + " INTEGER,"
                + "PicUrl" + " varchar(100),"
                + "ad_create_time" + " LONG,"
                + "FOREIGN KEY (" + "ad_id" + ") " + "REFERENCES " + "vivo_ad_hot" + "(" + "id" + ") " + "ON DELETE CASCADE"
                + ");";

        db.execSQL(sql);
    }

    private void createVivoAdHotTable(SQLiteDatabase db) {
        createVivoAd(db, "vivo_ad_hot");
    }

    private void createVivoAdPerformanceSplashTable(SQLiteDatabase db) {
        createVivoAd(db, "vivo_ad_cache_splash");
    }

    /**
     * Stores serialized report strings keyed by report type, with a creation time.
     */
    private void createReportAdSerialStrTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + "vivo_report_ad_serial_str" + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "report_type" + " varchar(100),"
                + "serial_str" + " TEXT,"
                + "create_time" + " LONG"
                + ");";

        db.execSQL(sql);
    }

    /**
     * Spare ads keep their JSON, material URL and a start/end time window.
     */
    private void createSpareAd(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + "spare_ad" + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ad_uuid" + " TEXT, "
                + "jsonStr" + " TEXT, "
                + "material_url" + " TEXT, "
                + "start_time" + " LONG, "
                + "end_time" + " LONG, "
                + "timestamp" + " LONG "
                + ");";
        db.execSQL(sql);
    }

    // 此举为简单处理数据库降级以及升级的方式
    private void dropAllTable(SQLiteDatabase db) {
        // Drops the same nine tables that onCreate creates, so the two lists must stay in step. A
        // table missing here keeps its old schema after a version change, because creation uses IF
        // NOT EXISTS. The first failing drop stops the rest and is only logged.
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "vivo_report_url");

            db.execSQL("DROP TABLE IF EXISTS " + "vivo_visiable_report_url");

            db.execSQL("DROP TABLE IF EXISTS " + "vivo_ad");

            db.execSQL("DROP TABLE IF EXISTS " + "vivo_material_task");

            db.execSQL("DROP TABLE IF EXISTS " + "vivo_ad_material_hot");

            db.execSQL("DROP TABLE IF EXISTS " + "vivo_ad_hot");

            db.execSQL("DROP TABLE IF EXISTS " + "vivo_report_ad_serial_str");

            db.execSQL("DROP TABLE IF EXISTS " + "spare_ad");

            db.execSQL("DROP TABLE IF EXISTS " + "vivo_ad_cache_splash");
        } catch (Exception e) {
            VADLog.e(TAG, "dropAllTable..., error: " + e);
        }
    }

}
