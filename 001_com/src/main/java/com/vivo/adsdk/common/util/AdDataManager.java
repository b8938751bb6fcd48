package com.vivo.adsdk.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADReportUrl;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.model.SpareAdInfo;
import com.vivo.reportsdk.AdmodelParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's stored ads and monitor reports (tables of DBHelper). An ad row keeps the ids of its
 * report rows in "reprot_ids". Report flag: 0 not yet delivered, 1 delivered, 2 given up.
 */
public class AdDataManager {
    private static final String TAG = "AdDataManager";
    private static final String TABLE_AD = "vivo_ad";
    private static final String TABLE_HOT_AD = "vivo_ad_hot";
    private static final String TABLE_REPORT = "vivo_report_url";
    private static final String TABLE_VISIABLE_REPORT = "vivo_visiable_report_url";
    private static final String TABLE_SPARE_AD = "spare_ad";
    private static final String TABLE_CACHE_SPLASH = "vivo_ad_cache_splash";
    private static final int FLAG_NOT_REPORTED = 0;
    private static final int FLAG_REPORTED = 1;
    private static final int FLAG_ABANDONED = 2;
    /** Reports older than this are dropped: five days. */
    private static final long REPORT_KEEP_TIME = 5L * 24 * 60 * 60 * 1000;
    private static final int EVENT_SHOW = 2;
    private static final int EVENT_CLICK = 3;

    private static final AdDataManager INSTANCE = new AdDataManager();

    public static AdDataManager getInstance() {
        return INSTANCE;
    }

    private interface DbTask<R> {
        R run(SQLiteDatabase db);
    }

    /** Runs the task on the shared database; a closed or failing database gives the fallback. */
    private <R> R withDb(DbTask<R> task, R fallback) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        if (db == null) {
            return fallback;
        }
        try {
            return task.run(db);
        } catch (Exception e) {
            VADLog.e(TAG, "database error", e);
            return fallback;
        } finally {
            DBManager.getInstance().closeDatabase();
        }
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private static String[] toArgs(List<Integer> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return args;
    }

    private static ArrayList<Integer> queryIds(SQLiteDatabase db, String table, String where, String[] args) {
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor cursor = db.query(table, new String[]{"id"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    // ---- ads ----

    private static ContentValues toValues(ADModel ad) {
        ContentValues v = new ContentValues();
        v.put("jsonStr", ad.getJsonStr());
        v.put("position_id", ad.getPositionID());
        v.put("ad_group_id", ad.getAdGroupId());
        v.put("ad_uuid", ad.getAdUUID());
        v.put("ad_type", ad.getAdType());
        v.put("ad_style", ad.getAdStyle());
        v.put("file_flag", ad.getFileTag());
        v.put("dsp_id", ad.getDspId());
        v.put("priority", ad.getPriority());
        v.put("bidPrice", ad.getBidPrice());
        v.put("supportRtb", ad.getSupportRtb());
        v.put("ad_order", ad.getOrder());
        v.put("target_times", ad.getTargetTimesJson());
        v.put("token", ad.getToken());
        v.put("materials", ad.getMaterialsJson());
        v.put("app_info", ad.getAppInfo() == null ? null : ad.getAppInfo().getJsonStr());
        v.put("rpk_app", ad.getRpkApp() == null ? null : ad.getRpkApp().getJsonStr());
        v.put("tag", ad.getAdTag());
        v.put("link_url", ad.getLinkUrl());
        v.put("webview_type", ad.getWebViewType());
        v.put("dld_type", ad.getDownloadType());
        v.put("link_url_preload", ad.getLinkUrlPreload());
        v.put("deep_link", ad.getDeepLink() == null ? null : ad.getDeepLink().getJsonStr());
        v.put("quick_link", ad.getQuickLink() == null ? null : ad.getQuickLink().getJsonStr());
        v.put("show_time", ad.getShowTimeDelay());
        v.put("countdown", ad.getSkipCountDownDelay());
        v.put("jump_button", ad.getJumpButton());
        v.put("click_redirect", ad.getClickRedirect());
        v.put("click_area", ad.getClickArea());
        v.put("viewability_urls", ad.getViewabilityUrlsJson());
        v.put("dislikes", ad.getADDislikeInfosJson());
        v.put("dislike_url", ad.getDislikeUrl());
        v.put("cache_expires", String.valueOf(ad.getCacheExpires()));
        v.put("distribution_type", ad.getDistributionType());
        v.put("source", ad.getSource());
        v.put("source_avatar", ad.getSourceAvatar());
        v.put("buttons", ad.getButtonsJson());
        v.put("ad_logo", ad.getAdLogo());
        v.put("ad_text", ad.getAdText());
        v.put("guide_bar_tag", ad.getGuideBarTag());
        v.put("bottom_bar_action", ad.getBottomBarAction());
        v.put("ad_custom_h5_source", ad.getCustomH5Source());
        v.put("buttonDelayShow", ad.getButtonDelayShow());
        v.put("validate_min_from", ad.getValidateMinFrom());
        v.put("validate_max_end", ad.getValidateMaxEnd());
        v.put("abandon", 0);
        v.put("deleted", 0);
        v.put("load_timestamp", ad.getLoadTimestamp());
        v.put("show_timestamp", ad.getShowTimestamp());
        v.put("click_timestamp", ad.getClickTimestamp());
        v.put("req_id", ad.getReqId());
        v.put("sdkExtConfig", ad.getSdkExtConfig());
        v.put("install_referrer", ad.getInstallReferrer());
        v.put("flow_buttons", ad.getFlowButtonsJson());
        return v;
    }

    private static String text(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static long number(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getLong(index);
    }

    private static ADModel fromCursor(SQLiteDatabase db, Cursor c) {
        ADModel ad = new ADModel((int) number(c, "ad_type"));
        ad.setADRowID(number(c, "id"));
        ad.setJsonStr(text(c, "jsonStr"));
        ad.setPositionID(text(c, "position_id"));
        ad.setAdGroupId(text(c, "ad_group_id"));
        ad.setAdUUID(text(c, "ad_uuid"));
        ad.setAdStyle((int) number(c, "ad_style"));
        ad.setFileTag((int) number(c, "file_flag"));
        ad.setDspId(text(c, "dsp_id"));
        ad.setPriority((int) number(c, "priority"));
        ad.setBidPrice(number(c, "bidPrice"));
        ad.setSupportRtb((int) number(c, "supportRtb"));
        ad.setOrder((int) number(c, "ad_order"));
        ad.setValidate(text(c, "target_times"));
        ad.setToken(text(c, "token"));
        ad.setMaterials(text(c, "materials"));
        ad.setAppInfo(text(c, "app_info"));
        ad.setRpkApp(text(c, "rpk_app"));
        ad.setAdTag(text(c, "tag"));
        ad.setLinkUrl(text(c, "link_url"));
        ad.setWebViewType((int) number(c, "webview_type"));
        ad.setDownloadType((int) number(c, "dld_type"));
        ad.setLinkUrlPreload((int) number(c, "link_url_preload"));
        ad.setDeepLink(text(c, "deep_link"));
        ad.setQuickLink(text(c, "quick_link"));
        ad.setShowTimeDelay((int) number(c, "show_time"));
        ad.setSkipCountDownDelay((int) number(c, "countdown"));
        ad.setJumpButton((int) number(c, "jump_button"));
        ad.setClickRedirect((int) number(c, "click_redirect"));
        ad.setClickArea((int) number(c, "click_area"));
        ad.setViewabilityUrls(text(c, "viewability_urls"));
        ad.setADDislikeInfos(text(c, "dislikes"));
        ad.setDislikeUrl(text(c, "dislike_url"));
        ad.setCacheExpires(number(c, "cache_expires"));
        ad.setDistributionType((int) number(c, "distribution_type"));
        ad.setSource(text(c, "source"));
        ad.setSourceAvatar(text(c, "source_avatar"));
        ad.setButtons(text(c, "buttons"));
        ad.setAdLogo(text(c, "ad_logo"));
        ad.setAdText(text(c, "ad_text"));
        ad.setGuideBarTag(text(c, "guide_bar_tag"));
        ad.setBottomBarAction((int) number(c, "bottom_bar_action"));
        ad.setCustomH5Source((int) number(c, "ad_custom_h5_source"));
        ad.setButtonDelayShow(number(c, "buttonDelayShow"));
        ad.setValidateMinFrom(number(c, "validate_min_from"));
        ad.setValidateMaxEnd(number(c, "validate_max_end"));
        ad.setLoadTimestamp(number(c, "load_timestamp"));
        ad.setShowTimestamp(number(c, "show_timestamp"));
        ad.setClickTimestamp(number(c, "click_timestamp"));
        ad.setReqId(text(c, "req_id"));
        ad.setSdkExtConfig(text(c, "sdkExtConfig"));
        ad.setInstallReferrer(text(c, "install_referrer"));
        ad.setFlowButtons(text(c, "flow_buttons"));
        ad.setReportUrls(queryReportUrls(db, text(c, "reprot_ids")));
        return ad;
    }

    private static ArrayList<ADReportUrl> queryReportUrls(SQLiteDatabase db, String reportIds) {
        ArrayList<ADReportUrl> urls = new ArrayList<>();
        if (TextUtils.isEmpty(reportIds)) {
            return urls;
        }
        String[] ids = reportIds.split(",");
        Cursor c = db.query(TABLE_REPORT, null, "id IN (" + placeholders(ids.length) + ")", ids, null, null, null);
        try {
            while (c.moveToNext()) {
                ADReportUrl url = new ADReportUrl((int) number(c, "level"), (int) number(c, "type"), text(c, "url"),
                        number(c, "timestamp"), (int) number(c, "report_flag"), (int) number(c, "retry_time"));
                url.setReportUrlRowID((int) number(c, "id"));
                url.setScene((int) number(c, "monitorScene"));
                url.setSdkTpe((int) number(c, "sdkType"));
                urls.add(url);
            }
        } finally {
            c.close();
        }
        return urls;
    }

    /** Stores the ad and its report URLs; returns the ad's row id, or -1. */
    private int insertAd(SQLiteDatabase db, String table, ADModel ad) {
        StringBuilder reportIds = new StringBuilder();
        ArrayList<ADReportUrl> urls = ad.getReportUrls();
        if (urls != null) {
            long now = System.currentTimeMillis();
            for (ADReportUrl url : urls) {
                ContentValues v = new ContentValues();
                v.put("type", url.getType());
                v.put("level", url.getLevel());
                v.put("url", url.getUrl());
                v.put("report_flag", String.valueOf(url.getReportFlag()));
                v.put("timestamp", url.getTimestamp());
                v.put("create_time", now);
                v.put("retry_time", url.getRetryTime());
                v.put("monitorScene", url.getScene());
                v.put("sdkType", url.getSdkTpe());
                long id = db.insert(TABLE_REPORT, null, v);
                url.setReportUrlRowID((int) id);
                reportIds.append(reportIds.length() == 0 ? "" : ",").append(id);
            }
        }
        ContentValues values = toValues(ad);
        values.put("reprot_ids", reportIds.toString());
        return (int) db.insert(table, null, values);
    }

    public int addADToDB(final ADModel ad) {
        return withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return insertAd(db, TABLE_AD, ad);
            }
        }, -1);
    }

    public int addHotADToDB(final ADModel ad) {
        return withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return insertAd(db, TABLE_HOT_AD, ad);
            }
        }, -1);
    }

    public void deleteHotAdTable() {
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return db.delete(TABLE_HOT_AD, null, null);
            }
        }, 0);
    }

    /** True when the position still has ads that are not given up. */
    public boolean needToClearCache(final String positionId) {
        return withDb(new DbTask<Boolean>() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                return !queryIds(db, TABLE_AD, "position_id = ? AND abandon = 0", new String[]{positionId}).isEmpty();
            }
        }, false);
    }

    public boolean markAdAbandonByPositionID(final String positionId) {
        return withDb(new DbTask<Boolean>() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                ContentValues v = new ContentValues();
                v.put("abandon", 1);
                return db.update(TABLE_AD, v, "position_id = ?", new String[]{positionId}) >= 0;
            }
        }, false);
    }

    public void deleteById(final long rowId) {
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return db.delete(TABLE_AD, "id = ?", new String[]{String.valueOf(rowId)});
            }
        }, 0);
    }

    public void markAdAbandon(final ADModel ad) {
        if (ad == null) {
            return;
        }
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                ContentValues v = new ContentValues();
                v.put("abandon", 1);
                return db.update(TABLE_AD, v, "id = ?", new String[]{String.valueOf(ad.getADRowID())});
            }
        }, 0);
    }

    /** Records when the stored ad was shown (event 2) or clicked (event 3). */
    public void markEvent(final int eventId, final long adRowId) {
        final String column = eventId == EVENT_SHOW ? "show_timestamp" : eventId == EVENT_CLICK ? "click_timestamp" : null;
        if (column == null) {
            return;
        }
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                ContentValues v = new ContentValues();
                v.put(column, System.currentTimeMillis());
                return db.update(TABLE_AD, v, "id = ?", new String[]{String.valueOf(adRowId)});
            }
        }, 0);
    }

    public ArrayList<Integer> getAbandonAdRowIDs() {
        return withDb(new DbTask<ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> run(SQLiteDatabase db) {
                return queryIds(db, TABLE_AD, "abandon = 1", null);
            }
        }, new ArrayList<Integer>());
    }

    /** Ads marked deleted. */
    public ArrayList<Integer> getNeedClearADRowIDs() {
        return withDb(new DbTask<ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> run(SQLiteDatabase db) {
                return queryIds(db, TABLE_AD, "deleted = 1", null);
            }
        }, new ArrayList<Integer>());
    }

    /** Ads whose validity ended before now. */
    public ArrayList<Integer> getExpiredADRowIDs() {
        return withDb(new DbTask<ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> run(SQLiteDatabase db) {
                return queryIds(db, TABLE_AD, "validate_max_end > 0 AND validate_max_end < ?",
                        new String[]{String.valueOf(System.currentTimeMillis())});
            }
        }, new ArrayList<Integer>());
    }

    public void delADByRowIDs(final List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return db.delete(TABLE_AD, "id IN (" + placeholders(ids.size()) + ")", toArgs(ids));
            }
        }, 0);
    }

    // ---- reports ----

    /** Gives up the undelivered reports of the given ads. */
    public void abandonReportUrlByAdRowIds(final List<Integer> adRowIds) {
        if (adRowIds == null || adRowIds.isEmpty()) {
            return;
        }
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                Cursor c = db.query(TABLE_AD, new String[]{"reprot_ids"}, "id IN (" + placeholders(adRowIds.size()) + ")",
                        toArgs(adRowIds), null, null, null);
                ArrayList<Integer> reportIds = new ArrayList<>();
                try {
                    while (c.moveToNext()) {
                        String ids = c.getString(0);
                        if (!TextUtils.isEmpty(ids)) {
                            for (String id : ids.split(",")) {
                                reportIds.add(Integer.parseInt(id.trim()));
                            }
                        }
                    }
                } finally {
                    c.close();
                }
                if (reportIds.isEmpty()) {
                    return 0;
                }
                ContentValues v = new ContentValues();
                v.put("report_flag", String.valueOf(FLAG_ABANDONED));
                String[] args = toArgs(reportIds);
                String[] allArgs = new String[args.length + 1];
                System.arraycopy(args, 0, allArgs, 0, args.length);
                allArgs[args.length] = String.valueOf(FLAG_NOT_REPORTED);
                return db.update(TABLE_REPORT, v, "id IN (" + placeholders(args.length) + ") AND report_flag = ?", allArgs);
            }
        }, 0);
    }

    /** Drops reports created more than five days ago. */
    public void delReportUrlByCreateTime() {
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return db.delete(TABLE_REPORT, "create_time < ?",
                        new String[]{String.valueOf(System.currentTimeMillis() - REPORT_KEEP_TIME)});
            }
        }, 0);
    }

    /** Reports that are delivered or given up. */
    public ArrayList<Integer> getNeedClearReportUrlIDs() {
        return withDb(new DbTask<ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> run(SQLiteDatabase db) {
                return queryIds(db, TABLE_REPORT, "report_flag != ?", new String[]{String.valueOf(FLAG_NOT_REPORTED)});
            }
        }, new ArrayList<Integer>());
    }

    public void delReportUrlByRowIDs(final List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return db.delete(TABLE_REPORT, "id IN (" + placeholders(ids.size()) + ")", toArgs(ids));
            }
        }, 0);
    }

    private static ArrayList<ReporterInfo> queryReporters(SQLiteDatabase db, String table, String where, String[] args) {
        ArrayList<ReporterInfo> list = new ArrayList<>();
        Cursor c = db.query(table, null, where, args, null, null, "level ASC");
        try {
            while (c.moveToNext()) {
                ReporterInfo info = new ReporterInfo((int) number(c, "level"), (int) number(c, "type"), text(c, "url"),
                        (int) number(c, "id"), number(c, "timestamp"));
                info.setRetryTime((int) number(c, "retry_time"));
                info.setTouchX(c.getFloat(c.getColumnIndex("touch_x")));
                info.setTouchY(c.getFloat(c.getColumnIndex("touch_y")));
                info.setPlayMode((int) number(c, "play_mode"));
                info.setPlayProgress((int) number(c, "play_progress"));
                info.setPlayDuration((int) number(c, "play_duration"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Reports still to be delivered that have retries left. */
    public ArrayList<ReporterInfo> getUnSuccReporterRequests() {
        return withDb(new DbTask<ArrayList<ReporterInfo>>() {
            @Override
            public ArrayList<ReporterInfo> run(SQLiteDatabase db) {
                return queryReporters(db, TABLE_REPORT, "report_flag = ? AND retry_time < ?",
                        new String[]{String.valueOf(FLAG_NOT_REPORTED), String.valueOf(ReportUtils.MAX_RETRY_TIME)});
            }
        }, new ArrayList<ReporterInfo>());
    }

    public ArrayList<ReporterInfo> getAllVisiableReports() {
        return withDb(new DbTask<ArrayList<ReporterInfo>>() {
            @Override
            public ArrayList<ReporterInfo> run(SQLiteDatabase db) {
                return queryReporters(db, TABLE_VISIABLE_REPORT, "report_flag = ?",
                        new String[]{String.valueOf(FLAG_NOT_REPORTED)});
            }
        }, new ArrayList<ReporterInfo>());
    }

    public void markReportSucc(int reportRowId, boolean visiable) {
        updateReport(visiable ? TABLE_VISIABLE_REPORT : TABLE_REPORT, reportRowId, FLAG_REPORTED, -1);
    }

    /** Counts a failed send; the report is given up once it has failed MAX_RETRY_TIME times. */
    public void markReportFailed(int reportRowId, int retryTime, boolean visiable) {
        updateReport(visiable ? TABLE_VISIABLE_REPORT : TABLE_REPORT, reportRowId,
                retryTime >= ReportUtils.MAX_RETRY_TIME ? FLAG_ABANDONED : FLAG_NOT_REPORTED, retryTime);
    }

    private void updateReport(final String table, final int reportRowId, final int flag, final int retryTime) {
        if (reportRowId <= 0) {
            return;
        }
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                ContentValues v = new ContentValues();
                v.put("report_flag", String.valueOf(flag));
                if (retryTime >= 0) {
                    v.put("retry_time", retryTime);
                }
                return db.update(table, v, "id = ?", new String[]{String.valueOf(reportRowId)});
            }
        }, 0);
    }

    /** Stores visible-report URLs; each row id goes to the URL and to the request at the same index. */
    public void addVisiableReportUrlsToDB(final ArrayList<ADReportUrl> urls, final ArrayList<ReporterInfo> reqs) {
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                long now = System.currentTimeMillis();
                for (int i = 0; i < urls.size(); i++) {
                    ADReportUrl url = urls.get(i);
                    ContentValues v = new ContentValues();
                    v.put("type", url.getType());
                    v.put("level", url.getLevel());
                    v.put("url", url.getUrl());
                    v.put("report_flag", String.valueOf(url.getReportFlag()));
                    v.put("timestamp", url.getTimestamp());
                    v.put("create_time", now);
                    v.put("retry_time", url.getRetryTime());
                    v.put("touch_x", url.getTouchX());
                    v.put("touch_y", url.getTouchY());
                    int id = (int) db.insert(TABLE_VISIABLE_REPORT, null, v);
                    url.setReportUrlRowID(id);
                    if (reqs != null && i < reqs.size()) {
                        reqs.get(i).setReportUrlRowID(id);
                    }
                }
                return urls.size();
            }
        }, 0);
    }

    // ---- cached splash ads ----

    /** Stores a splash ad kept for later shows; returns its row id, or -1. */
    public long addCacheSplashAdToDB(final ADModel ad) {
        return withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return insertAd(db, TABLE_CACHE_SPLASH, ad);
            }
        }, -1);
    }

    public void deleteCacheSplashAdById(final long rowId) {
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return db.delete(TABLE_CACHE_SPLASH, "id = ?", new String[]{String.valueOf(rowId)});
            }
        }, 0);
    }

    /**
     * The cached splash ads, highest priority first. With removeExpired, ads past their last valid
     * time (or kept longer than their cache time since loading) are deleted; with removeNoMaterial, ads whose pictures are no
     * longer cached are deleted. Each deletion is listed in params' "perf_ad_cache_delete" as
     * {uuid, reason}: 1 expired, 2 material gone.
     */
    public List<ADModel> updateAndGetCacheSplashAd(final boolean removeExpired, final Map<String, String> params,
                                                   final boolean removeNoMaterial) {
        List<ADModel> ads = withDb(new DbTask<List<ADModel>>() {
            @Override
            public List<ADModel> run(SQLiteDatabase db) {
                List<ADModel> out = new ArrayList<>();
                Cursor c = db.query(TABLE_CACHE_SPLASH, null, "deleted = 0", null, null, null, null);
                try {
                    while (c.moveToNext()) {
                        out.add(fromCursor(db, c));
                    }
                } finally {
                    c.close();
                }
                return out;
            }
        }, new ArrayList<ADModel>());
        long now = System.currentTimeMillis();
        List<ADModel> kept = new ArrayList<>();
        for (ADModel ad : ads) {
            int reason = 0;
            if (removeExpired && ((ad.getValidateMaxEnd() > 0 && ad.getValidateMaxEnd() < now)
                    || (ad.getCacheExpires() > 0 && ad.getLoadTimestamp() + ad.getCacheExpires() < now))) {
                reason = 1;
            } else if (removeNoMaterial && MaterialDownload.isMaterialNeedDownload(ad.getMaterials(), false)) {
                reason = 2;
            }
            if (reason == 0) {
                kept.add(ad);
                continue;
            }
            deleteCacheSplashAdById(ad.getADRowID());
            if (params != null) {
                try {
                    String listed = params.get("perf_ad_cache_delete");
                    JSONArray deleted = TextUtils.isEmpty(listed) ? new JSONArray() : new JSONArray(listed);
                    deleted.put(new JSONObject().put("uuid", ad.getAdUUID()).put("reason", reason));
                    params.put("perf_ad_cache_delete", deleted.toString());
                } catch (Exception e) {
                    VADLog.e(TAG, "cache delete record", e);
                }
            }
        }
        Collections.sort(kept);
        return kept;
    }

    // ---- spare ads ----

    /**
     * The spare ads valid at now (start time passed, end time 0 or not yet passed), by position
     * id; each read from its stored ad JSON. Unreadable rows are left out.
     */
    public Map<String, List<SpareAdInfo>> getSpareAd(final long now, Map<String, String> params) {
        return withDb(new DbTask<Map<String, List<SpareAdInfo>>>() {
            @Override
            public Map<String, List<SpareAdInfo>> run(SQLiteDatabase db) {
                Map<String, List<SpareAdInfo>> out = new HashMap<>();
                String time = String.valueOf(now);
                Cursor c = db.query(TABLE_SPARE_AD, null, "start_time <= ? AND (end_time = 0 OR end_time >= ?)",
                        new String[]{time, time}, null, null, null);
                try {
                    while (c.moveToNext()) {
                        ADModel ad = AdmodelParser.parse(text(c, "jsonStr"));
                        if (ad == null) {
                            continue;
                        }
                        List<SpareAdInfo> list = out.get(ad.getPositionID());
                        if (list == null) {
                            list = new ArrayList<>();
                            out.put(ad.getPositionID(), list);
                        }
                        list.add(new SpareAdInfo(ad, number(c, "timestamp")));
                    }
                } finally {
                    c.close();
                }
                return out;
            }
        }, new HashMap<String, List<SpareAdInfo>>());
    }

    public void delExpiredSpareAd() {
        withDb(new DbTask<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return db.delete(TABLE_SPARE_AD, "end_time > 0 AND end_time < ?",
                        new String[]{String.valueOf(System.currentTimeMillis())});
            }
        }, 0);
    }
}
