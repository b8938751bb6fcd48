/*
 * Collects reader analytics as category-tagged LogEntry records in an in-memory queue, writes them
 * to size-limited files, then hands those files to an UploadTask. The upload method drives the
 * whole pass: reportSettingsEvents and reportBooks queue records through event, which turns a
 * parameter map into a JSON string and calls addRecord. flushToSdCard then drains the queue into
 * files whose names are built from the root path, device id and session token. The token and file
 * index are instance state, so every record and file from one manager shares a token, and file
 * numbering continues across uploads.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.read.Config.Config_Read;

import statistics.UploadTask;
import statistics.SessionToken;
import g7.LogEntry;
import g7.LogConfig;

import app.prefs.CommonUtils;
import app.logupload.UploadThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class StaticDataManager {
    public static final String sdFilePrefix = "sdfile";
    /**
     * 10 * 1024 = 10240 bytes. flushToSdCard only compares against it on every tenth record index,
     * so a file can grow past it before the writer moves on.
     */
    public static final int maxFileSize = 10 * 1024;

    /**
     * Created once per instance and used in three places: file names, each formatted record line,
     * and the upload task.
     */
    public String token;
    /**
     * Filled by addRecord (directly or through event) and emptied only at the end of a successful
     * flushToSdCard.
     */
    public ArrayList<LogEntry> pendingRecords;
    /**
     * Starts at 0 and is never reset, so file suffixes keep rising across flushes of the same
     * instance.
     */
    public int fileIndex;


    public StaticDataManager() {
        token = SessionToken.create();
        pendingRecords = new ArrayList<LogEntry>();
    }

    /**
     * Plain concatenation with no separators added around userId. For example, userId "/r/",
     * deviceId "d" and token "t" give "/r/sdfile_d_t", and flushToSdCard then appends "_0", "_1"
     * and so on.
     */
    public String buildFilePath(String userId, String deviceId, String token) {
        return userId + sdFilePrefix + "_" + deviceId + "_" + token;
    }

    /**
     * Appends without any check, so repeated calls with the same arguments queue duplicate
     * entries.
     */
    public void addRecord(String category, String data) {
        LogEntry entry = new LogEntry(category, data);
        pendingRecords.add(entry);
    }

    /**
     * Writes the queued records in order across one or more files, then clears the queue. Any
     * exception is swallowed before the clear runs, so the records stay queued.
     */
    private void flushToSdCard() {

        try {
            int recordCount;
            if (pendingRecords == null) recordCount = 0;
            else recordCount = pendingRecords.size();
            // Without a device id, nothing is written and the queue is left as it is for a later
            // call.
            if (CommonUtils.isNullOrEmpty(LogConfig.deviceId)) return;
            String path = buildFilePath(LogConfig.rootPath, LogConfig.deviceId, token);
            int offset = 0;
            // Each pass opens the next numbered file and writes from offset onward, until every
            // record has been written.
            while (offset < recordCount) {
                // fileIndex is post-incremented here, so indices keep growing across calls.
                File file = new File(path + "_" + fileIndex++);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // Opens in append mode, so an existing file with the same name is extended rather
                // than overwritten.
                FileOutputStream fos = new FileOutputStream(file, true);
                PrintWriter writer = new PrintWriter(fos);
                int i;
                for (i = offset; i < recordCount; ++i) {
                    writer.println(pendingRecords.get(i).format(token));
                    // The size check runs only at absolute indices 0, 10, 20 and so on. Suppose
                    // the file passes 10240 bytes after record 20: i becomes 21, the next file
                    // starts at record 21, and its first check happens at index 30.
                    if (i % 10 == 0) {
                        writer.flush();
                        // continue in a new file once this one exceeds the size limit
                        if (file.length() > maxFileSize) {
                            ++i;
                            break;
                        }
                    }
                }
                // After a normal loop end, i equals recordCount, which ends the outer loop. After
                // a break, the next file resumes here.
                offset = i;
                writer.close();
                fos.close();
            }
            pendingRecords.clear();
        } catch (Exception e) {
        }
    }


    /**
     * The order matters: settings and books are queued first, so that flushToSdCard writes them
     * together with earlier records before the upload task is set up over the same token and root
     * path.
     */
    public void upload(String start, long startTime, int endTime, int timeout) {
        try {
            reportSettingsEvents();
            reportBooks();
            flushToSdCard();
            UploadTask cls = new UploadTask();
            // The archive path is the root path, then the device id, then ".sdiz", with no
            // separator between them.
            String filePath = LogConfig.rootPath + LogConfig.deviceId + ".sdiz";
            cls.init(LogConfig.deviceId, token, LogConfig.rootPath, start, startTime, endTime, timeout, filePath);
            UploadThread thread = new UploadThread(cls);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Snapshots the current read and general config as a series of events, opened by a plain
     * "setting_begin" marker. Booleans are sent as 1 or 0 under "tg", and numbers under "val" or
     * "set".
     */
    private void reportSettingsEvents() {
        ConfigMgr cfgMgr = ConfigMgr.getInstance();
        Config_Read read = cfgMgr.getReadConfig();
        Config_General general = cfgMgr.getGeneralConfig();

        // This marker's payload is a raw "user&device" string, not JSON, because it goes straight
        // to addRecord.
        addRecord("setting_begin", Account.getInstance().getUserName()
                + "&" + Device.getDeviceId());

        // A single map is reused for every event. Clearing it before each put is enough, because
        // event serializes its contents into a string at the moment it is called.
        HashMap<String, String> n_params = new HashMap<String, String>();
        n_params.put("val", String.valueOf(general.mReaderSkin));
        event("shelf_skin", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mProtectEyes ? 1 : 0));
        event("mu_EyePro_Status", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mProtectEyesPop ? 1 : 0));
        event("mu_EyePro_Popup", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mProtectEyesColor));
        event("mu_EyePro_FilterColor", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mProtectEyesIntensity));
        event("mu_EyePro_BlueFilter", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mProtectEyesDim));
        event("mu_EyePro_BackLightWeaken", n_params);
        n_params.clear();
        n_params.put("set", String.valueOf(read.mRestMindTime));
        event("mu_BreakInternal", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableShowPositionByPage ? 1 : 0));
        event("mu_ProgressBar", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableShowSysBar ? 1 : 0));
        event("mu_ShowSystemCon", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableShowTopInfobar ? 1 : 0));
        event("mu_ShowTopInfo", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableShowBottomInfobar ? 1 : 0));
        event("mu_ShowBottomInfo", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableShowBatteryNumber ? 1 : 0));
        event("mu_ShowBattery", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableVolumeKey ? 1 : 0));
        event("mu_Volumekey_Paging", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableFullScreenNextPage ? 1 : 0));
        event("mu_FullScreen_Paging", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(general.mEnableAnimation ? 1 : 0));
        event("mu_animationEffect", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableRealBook ? 1 : 0));
        event("mu_edgeEffect", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableTwoPage ? 1 : 0));
        event("mu_TwoPageEffect", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mCustomLightUpTime));
        event("mu_ScreenLockTime", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(general.mEnableMessageRemind ? 1 : 0));
        event("mu_Mes_Remind", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableAutoCloud ? 1 : 0));
        event("mu_ReadNote_Sync", n_params);

        n_params.clear();
        n_params.put("tg", String.valueOf(read.mEnableAutoBrightness ? 1 : 0));
        event("bkmu_Brightness_System", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mBrightness));
        event("bkmu_Brightness_Bar", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(general.mEnableNight ? 1 : 0));
        event("bkmu_Brightness_Night", n_params);
        n_params.clear();
        n_params.put("set", String.valueOf(read.mAutoScrollMode));
        event("bkmu_Paging_Form", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mAutoScrollSpeed));
        event("bkmu_Auto_PagingRate", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mScreenDirection));
        event("bkmu_Screen_Rotation", n_params);
        n_params.clear();
        n_params.put("set", String.valueOf(read.mBookEffectMode));
        event("bkmu_Paging_Mode", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mTTSMode));
        // The voice reported depends on the TTS mode: mTTSVoiceL when the mode is 0, mTTSVoiceO
        // for any other value.
        if (read.mTTSMode == 0)
            n_params.put("set", String.valueOf(read.mTTSVoiceL));
        else {
            n_params.put("set", String.valueOf(read.mTTSVoiceO));
        }
        event("bkmu_TTS", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mTTSSpeed));
        event("bkmu_TTS_Speed", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mFontSize));
        event("bkmu_Word_Size", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mFontFamily));
        event("bkmu_Word_Type", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mLanguage ? 1 : 0));
        event("bkmu_Word_TC", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mUseTheme));
        event("bkmu_Style", n_params);
        n_params.clear();
        n_params.put("val", String.valueOf(read.mUseLayout));
        event("bkmu_TypeSetting", n_params);
        n_params.clear();
        // Line spacing, paragraph spacing, font color and background color go out together as val1
        // to val4 in a single event.
        n_params.put("val1", String.valueOf(read.mRead_Layout.lineSpacing));
        n_params.put("val2", String.valueOf(read.mRead_Layout.paragraphSpacing));
        n_params.put("val3", String.valueOf(read.mRead_Style.fontColor));
        n_params.put("val4", String.valueOf(read.mRead_Style.bgColor));
        event("bkmu_user_TypeSetting", n_params);
        n_params.clear();
        // Both font families are sent as one comma-joined value, for example "A,B".
        n_params.put("val", read.mFontFamily + "," + read.mFontEnFamily);
        event("static.word.Inuse", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mCartoonDoubleClickZoomable ? 1 : 0));
        event("picScaling_dClick", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mCartoonSensorEnable ? 1 : 0));
        event("hScreenTurning", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(read.mCartoonNetAlertEnable ? 1 : 0));
        event("readTipOnline", n_params);

        n_params.clear();
        // Each cartoon setting is emitted twice under the same event name, once per CartoonHelper
        // index: index 0 is reported as type 1 and index 1 as type 0. "tg" is 0 for portrait and 1
        // otherwise.
        n_params.put("tg", String.valueOf(CartoonHelper.isPortrait(0) ? 0 : 1));
        n_params.put("type", String.valueOf(1));
        event("screenDirc_mode0", n_params);
        n_params.clear();
        n_params.put("tg", String.valueOf(CartoonHelper.isPortrait(1) ? 0 : 1));
        n_params.put("type", String.valueOf(0));
        event("screenDirc_mode0", n_params);
        n_params.clear();
        // "set" is 2 when horizontal mode is on and 1 otherwise.
        n_params.put("set", String.valueOf(CartoonHelper.isHorizontalMode(0) ? 2 : 1));
        n_params.put("type", String.valueOf(1));
        event("pageTurn_mode0", n_params);
        n_params.clear();
        n_params.put("set", String.valueOf(CartoonHelper.isHorizontalMode(1) ? 2 : 1));
        n_params.put("type", String.valueOf(0));
        event("pageTurn_mode0", n_params);
    }

    /**
     * Serializes the map into a JSONObject string and queues it under the given category.
     */
    public void event(String category, HashMap<String, String> params) {
        // A null or empty map produces no record at all.
        if (params == null || params.isEmpty()) {
            return;
        }
        try {

            JSONObject obj = new JSONObject();
            Set<Entry<String, String>> set = params.entrySet();
            for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                Entry<String, String> entry = it.next();

                obj.put(entry.getKey(), entry.getValue());
            }
            // Keys come out in HashMap iteration order, not in the order they were put.
            addRecord(category, obj.toString());
        } catch (Exception exc) {
        }
    }

    /**
     * Queues one "shelf_book" event per row that queryBooks returns, with the book id, name and
     * class.
     */
    private void reportBooks() {
        DBAdapter adapter = DBAdapter.getInstance();
        HashMap<String, String> n_params = new HashMap<String, String>();
        Cursor cursor = adapter.queryBooks(null, null, null);
        while (cursor.moveToNext()) {
            // The try sits inside the loop, so a row that fails (for example, a missing column
            // makes getColumnIndex return -1) skips only that book.
            try {
                String bookName = cursor.getString(cursor.getColumnIndex("name"));
                String category = cursor.getString(cursor.getColumnIndex("class"));
                String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                n_params.clear();
                n_params.put("bid", bookId);
                n_params.put("bookname", bookName);
                n_params.put("cag", category);
                event("shelf_book", n_params);
            } catch (Exception e) {
            }
        }
        // Closed only after every row has been visited.
        cursor.close();
    }
}
