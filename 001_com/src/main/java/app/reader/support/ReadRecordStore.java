/*
 * Keeps an in-memory list of record ids and persists it in SPHelper under ReadRecord. load runs in
 * the constructor: it Base64-decodes the stored value, decodes the bytes in place with the user's
 * hash via Common.DataDecode, and parses the |-separated ids. save writes the last ten ids back
 * the reverse way, encoding with the same hash. addRecord and removeRecord only change memory, so
 * save must be called to persist them.
 */
package app.reader.support;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 最近读取的几本书存储类
 */
public class ReadRecordStore {
    public static final ReadRecordStore instance = new ReadRecordStore();
    public static final int MAX_RECORDS = 10;
    public ArrayList<Integer> records;
    
    public ReadRecordStore() {
        load();
    }
    
    public static ReadRecordStore getInstance() {
        return instance;
    }
    
    /**
     * Duplicates are ignored, so an id keeps its first position in the list.
     */
    public void addRecord(int recordId) {
        if (!contains(recordId)) {
            records.add(recordId);
        }
    }
    
    public void removeRecord(int recordId) {
        for (int i=0; i < records.size(); ++i) {
            // records holds Integer but recordId is int, so == unboxes and compares values.
            if (records.get(i) == recordId) {
                records.remove(i);
                break;
            }
        }
    }
    
    public void load() {
        records = new ArrayList<Integer>();
        
        String value = SPHelper.getInstance().getString("ReadRecord", "");
        // An empty stored value leaves an empty list.
        if (value.length() <= 0)
            return;
        
        byte[] source = BASE64.decode(value);
        
        if (source != null) {
            Common.DataDecode(source, source.length, Account.getInstance().getUserHash());
        }
        String regex = "\\|";
        String s = "";
        try {
            s = new String(source, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            LOG.E("ireader2", "LocalOrderRecord init error:1");
        }
        String[] orders = s.split(regex);
        
        // Any non-numeric piece clears both the list and the stored value. A value saved as 4|9|
        // splits into 4 and 9, because split drops the trailing empty string.
        try {
            for (String order: orders) {
                int recordId = Integer.parseInt(order);
                records.add(recordId);
            }
        } catch (NumberFormatException e) {
            records.clear();
            SPHelper.getInstance().setString("ReadRecord", "");
            return;
        }
    }
    
    public boolean contains(int recordId) {
        for (int i=0; i < records.size(); ++i) {
            if (records.get(i) == recordId) {
                return true;
            }
        }
        
        return false;
    }
    
    public void save() {
        if (records == null || (records != null && records.size() == 0)) {
            SPHelper.getInstance().setString("ReadRecord", "");
            return;
        }
        
        StringBuffer sb = new StringBuffer();
        int startPos = 0;
        // Only the last MAX_RECORDS ids are written: with 13 ids, startPos is 3 and indices 3 to
        // 12 are kept. The in-memory list itself is not trimmed.
        if (records.size() > MAX_RECORDS) {
            startPos = records.size() - MAX_RECORDS;
        }
        for (int i = startPos; i < records.size(); i++) {
            LOG.I("ireader2", ""+records.get(i));
            sb.append(records.get(i));
            sb.append("|");
        }
        String localRecords = sb.toString();
        
        byte[] buffer = null;
        try {
            buffer = localRecords.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            LOG.E("ireader2", "LocalOrderRecord save error:1");
        }
        
        if (buffer != null) {
            Common.DataEncode(buffer, buffer.length, Account.getInstance().getUserHash());
            String encode = BASE64.encode(buffer);
            SPHelper.getInstance().setString("ReadRecord", encode);
        }
    }
}
