/*
 * Keeps a list of book ids in memory and persists it as an encoded string under the "ReadRecord"
 * key. load() must run first, because it is the only place records is created, and add, remove and
 * contains use it without a null check. save() writes the newest entries as "id|" pieces, passes
 * the bytes through Common.DataEncode with the account's data key and then ByteCodec.encode.
 * load() reverses those steps.
 */
package sb;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import codec.ByteCodec;

public class ReadRecord {
    public static final int MAX_RECORDS = 10;

    public static final ReadRecord INSTANCE = new ReadRecord();
    public ArrayList<Integer> records;

    public static ReadRecord getInstance() {
        return INSTANCE;
    }

    /**
     * Ids are appended only if absent, so the list keeps first-insertion order without duplicates.
     */
    public void add(int bookId) {
        if (!contains(bookId)) {
            records.add(bookId);
        }
    }

    public void save() {
        if (records == null || (records != null && records.size() == 0)) {
            SPHelper.getInstance().setString("ReadRecord", "");
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // only the most recent MAX_RECORDS entries are stored
        int i = 0;
        // For example, with 13 records i starts at 3, so indices 3 to 12 are written as
        // "5|9|...|".
        if (records.size() > MAX_RECORDS) i = records.size() - MAX_RECORDS;
        while (i < records.size()) {
            LOG.I("ireader2", "" + String.valueOf(records.get(i)));
            buffer.append(records.get(i));
            buffer.append("|");
            i++;
        }

        byte[] data = null;
        try {
            data = buffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            LOG.E("ireader2", "LocalOrderRecord save error:1");
            return;
        }
        Common.DataEncode(data, data.length, Account.getInstance().getDataKey());

        String rst = ByteCodec.encode(data);
        SPHelper.getInstance().setString("ReadRecord", rst);
    }

    public void load() {
        records = new ArrayList<Integer>();
        String t = SPHelper.getInstance().getString("ReadRecord", "");

        if (t.length() <= 0) return;

        byte[] data = ByteCodec.decode(t);
        Common.DataDecode(data, data.length, Account.getInstance().getDataKey());

        String result = "";
        try {
            result = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            LOG.E("ireader2", "LocalOrderRecord init error:1");
        }
        // split drops trailing empty strings, so "5|9|" gives 5 and 9. Any piece that is not a
        // number, including an empty result, clears both the list and the stored value.
        String[] order = result.split("\\|");

        try {
            for (int i = 0; i < order.length; ++i) {
                records.add(Integer.parseInt(order[i]));
            }
        } catch (NumberFormatException e) {
            records.clear();
            SPHelper.getInstance().setString("ReadRecord", "");
        }
    }

    public void clear() {
        if (records != null) records.clear();
        SPHelper.getInstance().setString("ReadRecord", "");
    }

    public void remove(int bookId) {
        for (int i = 0; i < records.size(); ++i) {
            // Removes only the first match, which is the only one because add skips duplicates.
            if (records.get(i) == bookId) {
                records.remove(i);
                return;
            }
        }
    }

    public boolean contains(int bookId) {
        boolean result = false;
        for (int i = 0; i < records.size(); ++i) {
            if (records.get(i) == bookId) {
                result = true;
                break;
            }
        }
        return result;
    }
}
