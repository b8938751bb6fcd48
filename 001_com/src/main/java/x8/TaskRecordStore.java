/*
 * Remembers, for each comic key, the chapter indexes that still have a head url to fetch, kept in
 * insertion-ordered maps, and saves them to a text file per user. addRecord fills the in-memory
 * map, writeRecordsToFile writes it out as index###url lines through a temporary file, and
 * loadRecords reads them back, skipping chapters whose file already exists. An empty or missing
 * map deletes the saved file instead.
 */
package x8;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import app.util2.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TaskRecordStore {

    /**
     * Also used as the split pattern, so a url containing it gives more than two parts and
     * loadRecords skips that line.
     */
    public static final String SEPARATOR = "###";
    // —— record store —— //
    public ConcurrentHashMap<String, LinkedHashMap<Integer, String>> records = new ConcurrentHashMap<>();
    public static TaskRecordStore instance;

    public static TaskRecordStore getInstance() {
        if (instance == null) {
            synchronized (TaskRecordStore.class) {
                if (instance != null) {
                    return instance;
                } else {
                    instance = new TaskRecordStore();

                }

            }

        }

        return instance;
    }

    // —— history queries —— //
    public LinkedHashMap<Integer, String> getRecords(String pathKey) {
        // Returns the live inner map for the key, or null when nothing is recorded for it.
        return records.get(pathKey);
    }

    /**
     * An empty string for an unknown key, but null for a known key with no such index.
     */
    public String getRecord(String pathKey, int fileIndex) {
        return records.containsKey(pathKey)?records.get(pathKey).get(fileIndex):"";
    }

    public void restoreRecords(String pathKey) {
        loadRecords(pathKey);
    }

    // —— cleanup —— //
    public void clearRecords(String pathKey) {
        // Dropping the map first makes the following write delete the saved file.
        records.remove(pathKey);
        writeRecordsToFile(pathKey);
    }

    public void saveRecordsNow(String pathKey) {
        writeRecordsToFile(pathKey);
    }

    /**
     * The file name joins the record directory, "icu_", the key and the account user name, so each
     * user has a separate file per comic.
     */
    public void writeRecordsToFile(String pathKey) {
        String dir = PATH.getCartoonRecordDir();
        String full = dir + "icu" + "_" + pathKey + "_" + Account.getInstance().getUserName();
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }

        LinkedHashMap<Integer, String> map = records.get(pathKey);
        if (map != null && map.size() > 0) {
            // Writing to .tmp and then renaming leaves the old file whole if the write fails; a
            // failed rename deletes the temporary file and keeps the old one.
            File file = new File(full + ".tmp");
            FileWriter fw = null;
            BufferedWriter bw = null;

            try {
                fw = new FileWriter(file);
                bw = new BufferedWriter(fw);
                file.createNewFile();

                Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
                Iterator<Map.Entry<Integer, String>> iter = entrySet.iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, String> entry = iter.next();
                    Integer key = entry.getKey();
                    String value = entry.getValue();
                    String line = key + SEPARATOR + value;
                    bw.write(line);
                    bw.newLine();
                }
                bw.close();
                if (!file.renameTo(new File(full))) {
                    file.delete();
                }
            } catch (Exception e) {
                // A write error discards the temporary file and keeps the previous record file; the
                // finally block still closes the writer.
                file.delete();
                return;
            } finally {
                FILE.close(bw);
            }

        } else {
            FILE.delete(full);
        }

    }

    public void loadRecords(String pathKey) {
        String dir = PATH.getCartoonRecordDir();
        String full = dir + "icu" + "_" + pathKey + "_" + Account.getInstance().getUserName();
        String line = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader
                    = new BufferedReader(new FileReader(full));
            while ((line = bufferedReader.readLine()) != null) {
                if (StringUtil.isEmpty(line)) {
                    continue;
                }

                String[] split = line.split(SEPARATOR);
                if (split.length != 2) {
                    continue;
                }

                String fileIndex = split[0];
                int fIndex = Integer.parseInt(fileIndex);
                String url = split[1];
                boolean isExist = FILE.isExist(PATH.getCartoonChapterPath(pathKey, String.valueOf(fIndex)));
                if (isExist) {
                    continue;
                }

                addRecord(pathKey, fIndex, url);
            }
        } catch (IOException e) {
        } finally {
            FILE.close(bufferedReader);
        }

    }

    /**
     * An unknown key or index changes nothing, and the file changes only on a later write.
     */
    public void removeRecord(String pathKey, int fileIndex) {
        LinkedHashMap<Integer, String> map = records.containsKey(pathKey) ? records.get(pathKey) : null;
        if (map != null) {
            map.remove(fileIndex);
        }

    }

    /**
     * Ignores an empty url, creates the inner map on first use, and keeps the first url stored for
     * an index.
     */
    public void addRecord(String pathKey, int fileIndex, String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        LinkedHashMap<Integer, String> map;
        if (!records.containsKey(pathKey)) {
            map = new LinkedHashMap<>();
            records.put(pathKey, map);
        } else {
            map = records.get(pathKey);
        }

        if (!map.containsKey(fileIndex)) {
            map.put(fileIndex, url);
        }

    }

}
