/*
 * Writes a storage diagnostic report to LogQueue: free space on external and internal storage,
 * then the results of directory scans described by a signed JSON plan. reportSpaceInfo is the
 * entry point. It logs a header and the two space lines. parseScanPlan verifies the plan's
 * signature and turns it into a map from root directory to scan rules. reportScanResults then runs
 * one LogDirIndexer per root and logs its formatted sections. Every line goes through logLine as a
 * type-2 LogLine. isMonitorErrStream reads a boolean flag from the same signed envelope format.
 */
package app.monitor;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jd.PlaceholderUtil;
import app.util5.RsaUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpaceReporter {

    /**
     * Key passed to RsaUtil.verifySignature by both parseScanPlan and isMonitorErrStream;
     * envelopes whose "data" text does not verify against it are rejected before their JSON is
     * read.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDM+GKJ/Fb0tdAQG+otNbB9MGbGt0WKTzpaLTRQaP9hRipD9pWKjMn+Ouus8AxrgY1Z5cthmqZXRCojLj7qQvOvSPo4OUy8J+dBE7oKfE8JP7SpbDwCOZ7RutGM9OJokzkoh9w1n8c3v/GDl4ysYa3iuaBBimGEI3cbThk2yEiUjQIDAQAB";

    /**
     * Lines are enqueued in a fixed order: header, sdcard line, internal line, then one block per
     * scanned root. When the plan is null (bad JSON, failed signature, empty file_system), only
     * the first three lines are logged.
     */
    public void reportSpaceInfo(String lastMonitorSign) {
        logLine("=====Space Info=====");

        String SdcardLine = getSdcardSpaceLine();
        logLine(SdcardLine);

        String internalSpaceLine = getInternalSpaceLine();
        logLine(internalSpaceLine);

        Map<String, List<FileRules.Rule>> scanPlan = parseScanPlan(lastMonitorSign);
        reportScanResults(scanPlan);
    }

    /**
     * Null and empty plans are treated the same. Empty directory keys and directories without
     * rules are skipped. Because the plan is a HashMap, the directory blocks come out in no fixed
     * order.
     */
    private void reportScanResults(Map<String, List<FileRules.Rule>> scanPlan) {
        if (scanPlan == null || scanPlan.isEmpty()) {
            return;
        }
        Set<String> dirs = scanPlan.keySet();

        for (String dir : dirs) {
            if (TextUtils.isEmpty(dir)) {
                continue;
            }
            List<FileRules.Rule> list = scanPlan.get(dir);
            if (list == null || list.isEmpty()) {
                continue;
            }
            // A fresh indexer per root directory keeps each root's rules and results apart from
            // the other roots.
            LogDirIndexer logDirIndexer = new LogDirIndexer(dir);
            for (FileRules.Rule scanEntry : list) {
                logDirIndexer.addRule(scanEntry);
            }
            logIndexerResults(logDirIndexer);
        }
    }

    /**
     * The number from SDCARD.getAvailableSpace is appended unchanged after an "MB" label; no
     * conversion happens here.
     */
    private String getSdcardSpaceLine() {
        //外置储存
        long available = SDCARD.getAvailableSpace();
        return "Sdcard Space(MB):" + available;
    }

    private String getInternalSpaceLine() {
        File root = Environment.getDataDirectory();
        StatFs statFs = new StatFs(root.getPath());
        // Both values are widened to long before multiplying. For example, 1,000,000 free blocks
        // of 4096 bytes gives 4,096,000,000 bytes, which would overflow an int.
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        long availableSpace = availableBlocks * blockSize;
        return "Internal Space:" + Util.getFileSizeFormatStr(availableSpace);
    }

    /**
     * Any exception from the queue is dropped, so one failed enqueue does not stop the rest of the
     * report.
     */
    private void logLine(String line) {
        try {
            LogQueue.getInstance().enqueue(new LogLine(2, line));
        } catch (Exception e) {

        }
    }

    private void logIndexerResults(LogDirIndexer indexer) {
        // The scan runs before any result map is read, so the getters below see its output.
        indexer.scan();

        Map<String, Integer> fileCountMap = indexer.getFileCounts();
        Map<String, List<File>> allFiles = indexer.getFileListMap();
        Map<String, List<File>> sizeLimtedFiles = indexer.getSizeLimitedMap();
        Map<String, List<File>> extLimtedFiles = indexer.getExtLimitedMap();
        Map<String, List<File>> allLimtedFiles = indexer.getAllFilesMap();

        // Each builder returns null for a null or empty map, and the checks below skip null
        // sections. Only sections with content are logged, in this order: counts, full list,
        // size-limited, extension-limited, both-limited.
        String countLine = getFileCountLine(fileCountMap);

        String allFilesLine = getFileListLine(FileRules.EntryType.FileList, allFiles);

        String sizeLimitedLine = getFileListLine(FileRules.EntryType.FileListLimitSize, sizeLimtedFiles);

        String extLimitedLine = getFileListLine(FileRules.EntryType.FileListLimitExt, extLimtedFiles);
        String allLimitedLine = getFileListLine(FileRules.EntryType.FileListLimitSizeExt, allLimtedFiles);

        if (!TextUtils.isEmpty(countLine)) {
            logLine(countLine);
        }
        if (!TextUtils.isEmpty(allFilesLine)) {
            logLine(allFilesLine);
        }
        if (!TextUtils.isEmpty(sizeLimitedLine)) {
            logLine(sizeLimitedLine);
        }
        if (!TextUtils.isEmpty(extLimitedLine)) {
            logLine(extLimitedLine);
        }
        if (!TextUtils.isEmpty(allLimitedLine)) {
            logLine(allLimitedLine);
        }

    }

    /**
     * Groups rules by directory, creating the list on first use. Duplicate rules are appended
     * again rather than merged, and a null map adds nothing.
     */
    private void addScanEntry(Map<String, List<FileRules.Rule>> listenersMap,
                              String dir, FileRules.Rule entry) {
        if (listenersMap == null) {
            return;
        }
        if (!listenersMap.containsKey(dir)) {
            listenersMap.put(dir, new ArrayList<FileRules.Rule>());
        }
        listenersMap.get(dir).add(entry);
    }

    /**
     * Builds one block: a header naming the section, then a "===Path:" line for each path, and for
     * each file two lines: its absolute path, then "timestamp|bytes". For example, a 2048-byte
     * file yields its path line followed by "<formatted lastModified>|2048". The block ends with
     * an END marker. Returns null for a null or empty map.
     */
    private String getFileListLine(FileRules.EntryType type,Map<String, List<File>> map) {
        if (map == null) {
            return null;
        }
        if (map.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        builder.append("==========");
        switch (type) {
            case FileList:
                builder.append("Dir List");
                break;
            case FileListCount:
                builder.append("Dir List Count");
                break;
            case FileListLimitSize:
                builder.append("Dir FileList Limit Size");
                break;
            case FileListLimitExt:
                builder.append("Dir FileList Limit Ext");
                break;
            case FileListLimitSizeExt:
                builder.append("Dir FileList Limit Size Ext");
                break;
            default:
                break;
        }

        builder.append("==========\r\n");
        Set<String> paths = map.keySet();
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // The path header is written before the list is checked, so a path whose list is null
            // still appears, with no file lines under it.
            builder.append("===Path:");
            builder.append(path);
            builder.append("===\r\n");
            List<File> files = map.get(path);
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                builder.append(file.getAbsolutePath());
                builder.append("\r\n");
                builder.append(Util.getyyyy_MM_dd_HH_mm_ss(file.lastModified()));
                builder.append("|");
                builder.append(file.length());
                builder.append("\r\n");
            }
        }

        builder.append("==========");
        builder.append("END");
        builder.append("=========");
        return builder.toString();
    }

    /**
     * Writes one "path|count" line per entry; for example, {"/books": 12} yields "/books|12".
     * Empty keys are skipped, and a null or empty map returns null.
     */
    private String getFileCountLine(Map<String, Integer> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("==========Dir List");
        builder.append("==========\r\n");

        Set<String> paths = map.keySet();
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            builder.append(path);
            builder.append("|");
            builder.append(map.get(path));
            builder.append("\r\n");
        }
        builder.append("==========");
        builder.append("END");
        builder.append("=========");

        return builder.toString();
    }

    /**
     * Expects an envelope {"sign", "data"} whose data is JSON text holding a "file_system" array.
     * Each element has a "root_path" and a "scan_rules" array. Placeholders in both paths are
     * resolved through pathMap. Any exception, including a missing required key, makes the method
     * return null.
     */
    private Map<String, List<FileRules.Rule>> parseScanPlan(String lastMonitorSign) {
        try {
            Map<String, List<FileRules.Rule>> map = new HashMap<>();
            // Maps placeholder names to the app's real directories;
            // PlaceholderUtil.replacePlaceholders substitutes them in roots and rule paths.
            Map<String, String> pathMap = new HashMap<>();
            pathMap.put("path_ireader", PATH.getWorkDir());
            pathMap.put("path_books", PATH.getBookDir());
            pathMap.put("path_chap", PATH.getChapDir());
            pathMap.put("path_backup", PATH.getBackupDir());
            pathMap.put("path_cache", PATH.getCacheDir());
            pathMap.put("path_skin", PATH.getSkinDir());
            pathMap.put("path_font", PATH.getFontDir());
            pathMap.put("path_cover", PATH.getCoverDir());
            pathMap.put("path_recommend", PATH.getRecommendDir());
            pathMap.put("path_plugin", PATH.getPluginDir());
            pathMap.put("path_image_save", PATH.getImageSaveDir());
            pathMap.put("path_note_book", PATH.getNoteBook());
            pathMap.put("path_database", PATH.getDatabaseDir());
            pathMap.put("path_datadata", PATH.getDataDataDir());

            JSONObject jsonObject = new JSONObject(lastMonitorSign);
            String sign = jsonObject.getString("sign");
            String data = jsonObject.getString("data");
            // The signature is checked over the raw data string before it is parsed, so an
            // unverified plan is never interpreted.
            if (!RsaUtil.verifySignature(data, sign, PUBLIC_KEY)) {
                return null;
            }
            JSONObject dataJSON = new JSONObject(data);
            // getJSONArray throws when "file_system" is missing, which reaches the catch and
            // returns null. An array that is present but empty also returns null.
            JSONArray jsonArray = dataJSON.getJSONArray("file_system");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject fileSystem = jsonArray.getJSONObject(i);
                if (fileSystem == null) {
                    continue;
                }
                String rootPath = fileSystem.optString("root_path");
                rootPath = PlaceholderUtil.replacePlaceholders(rootPath, pathMap);
                // Roots that resolve to an empty string after substitution are skipped, together
                // with all their rules.
                if (TextUtils.isEmpty(rootPath)) {
                    continue;
                }
                JSONArray scans = fileSystem.optJSONArray("scan_rules");
                if (scans == null || scans.length() <= 0) {
                    continue;
                }
                for (int j = 0; j < scans.length(); j++) {
                    JSONObject scan = scans.getJSONObject(j);
                    if (scan == null) {
                        continue;
                    }
                    FileRules.Rule entry = new FileRules.Rule();
                    entry.value = scan.optString("path");
                    entry.value = PlaceholderUtil.replacePlaceholders(entry.value, pathMap);

                    // Missing keys fall back to optInt's 0 and optString's "". A rule is dropped
                    // when its resolved path is empty or fromCode gives null.
                    entry.type = FileRules.EntryType.fromCode(scan.optInt("type"));
                    entry.maxSize = scan.optInt("limit_size");
                    entry.extension = scan.optString("limit_ext");
                    if (TextUtils.isEmpty(entry.value) || entry.type == null) {
                        continue;
                    }
                    addScanEntry(map, rootPath, entry);
                }
            }
            // The map can be empty if every entry was skipped; reportScanResults then does
            // nothing.
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same envelope as parseScanPlan. Returns false on a failed signature or any parse
     * error, including a missing "monitor_err_stream" key, since getBoolean throws then.
     */
    public boolean isMonitorErrStream(String sign) {
        try {
            JSONObject jsonObject = new JSONObject(sign);
            String sign_ = jsonObject.getString("sign");
            String data = jsonObject.getString("data");
            if (!RsaUtil.verifySignature(data, sign_, PUBLIC_KEY)) {
                return false;
            }
            JSONObject dataJSON = new JSONObject(data);
            return dataJSON.getBoolean("monitor_err_stream");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
