/*
 * Keeps a process-wide, duplicate-free list of string records and stores it as one comma-joined,
 * gzip-compressed file. The file name is built from the MD5 of the package name, the current user
 * name and the device key. load replaces the list with the file's contents, addItem and
 * removeItems edit it, containsAny tests a comma-separated query against it, and save writes it
 * back. Every one of these works on the same items list while holding the singleton's lock. The
 * path is worked out again on each call, so load and save use whichever account is current at that
 * moment.
 */
package app.pdf;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.util.LinkedList;

import app.util5.PackageUtil;
import app.util2.StringUtil;

public class PredRecordCache {

    public static final String PRED_SUFFIX = ".pred";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile PredRecordCache instance;

    public static PredRecordCache getInstance() {
        if (instance == null) {
            synchronized (PredRecordCache.class) {
                if (instance == null) {
                    instance = new PredRecordCache();
                }
            }
        }
        return instance;
    }


    /**
     * With no user name the key is just "&" plus the device key, so every signed-out session on
     * one device shares one file.
     */
    public static final String getAccountKey(){
        String accountInfo = Account.getInstance().getUserName();
        return (StringUtil.isEmpty(accountInfo) ? "" : accountInfo) + "&" + Device.deviceKey;
    }

    public static final String getDeviceHash() {
        String pkgName = PackageUtil.getPackageNameOf(APP.getAppContext());
        return MD5.getMD5(pkgName);
    }

    /**
     * Keeps insertion order, and addItem never adds an entry that is already present, so the file
     * holds each id once.
     */
    public LinkedList<String> items = new LinkedList<>();


    public synchronized void addItem(String item) {
        // contains is a linear scan, so each add costs time in proportion to the list size.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public String getFilePath() {
        return PATH.getBackupDir() + getDeviceHash() + getAccountKey() + PRED_SUFFIX;
    }

    public synchronized String readStoredData() {
        return Util.readGzipData(getFilePath());
    }

    public synchronized void load() {
        items.clear();
        String recordString = readStoredData();
        if (!TextUtils.isEmpty(recordString)) {
            // A string with no comma is one id; otherwise each part is added through addItem, so
            // "a,b,a" loads as [a, b].
            if (recordString.contains(",")) {
                String[] IdArr = recordString.split(",");
                for (int i = 0; i < IdArr.length; i++) {
                    addItem(IdArr[i]);
                }
            } else {
                addItem(recordString);
            }
        }
    }

    /**
     * Returns true as soon as any one comma-separated id is present, e.g. items [a, b] and query
     * "c,b" gives true.
     */
    public synchronized boolean containsAny(String record) {
        if (TextUtils.isEmpty(record)) return false;
        if (record.contains(",")) {
            String[] IdArr = record.split(",");
            for (int i = 0; i < IdArr.length; i++) {
                if (items.contains(IdArr[i])) {
                    return true;
                }
            }
        } else {
            if (items.contains(record)) {
                return true;
            }
        }
        return false;
    }

    public final synchronized String joinItems(LinkedList<String> list) {
        if (list == null) return null;
        // An empty list deletes the stored file and returns "", so clearing the list and saving
        // removes the file instead of writing an empty one.
        if (list.size() == 0) {
            FILE.delete(getFilePath());
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append(item + ",");
        }
        // Drops the trailing separator left by the loop, e.g. [a, b] builds "a,b," and returns
        // "a,b".
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    public synchronized void removeItems(String str) {
        if (TextUtils.isEmpty(str)) return;
        if (str.contains(",")) {
            String[] arr = str.split(",");
            for (int i = 0; i < arr.length; i++) {
                if (items.contains(arr[i])) {
                    items.remove(arr[i]);
                }
            }
        }
    }

    public synchronized void save() {
        String value = joinItems(items);
        // Skips writing on "" because joinItems has already deleted the file for an empty list.
        if (StringUtil.isEmpty(value)) return;
        Util.saveGzipData(getFilePath(), value);
    }


    /**
     * Returns the live list itself, so changes made by the caller show up in later saves.
     */
    public synchronized LinkedList<String> getItems() {
        return items;
    }
}
