/*
 * Keeps a local log of reading sessions and turns it into an upload payload. saveRecord appends
 * one JSON object per line to the file at ReadStatsConstants.sStatFilePath. buildUploadPayload
 * reads those lines back, merges records that share a book name, and wraps them with orderId and
 * userName in one JSON string. The stat path must be set, for example through
 * CacheFileNamer.setKey, before either method runs. Both methods discard every exception.
 */
package account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReadRecordUploader {

    public String userName;// 用户名
    public String orderId;// 订单号

    public ReadRecordUploader(String userName) {
        this.userName = userName;
        // Defaults to "" when no order id is stored; buildUploadPayload reads it again before
        // building.
        orderId = SPHelperTemp.getInstance().getString("Exp_Syn_Date_OrderId", "");
    }

    /**
     * 添加一条阅读记录
     */
    public void saveRecord(final String adId, final String bookName, final String suffix, final String fontSize, final long beganTime, final long endTime) {
        ReadRecord record = new ReadRecord(bookName, adId, suffix, fontSize);
        record.addAction(beganTime, endTime);

        JSONObject json = record.toJson();
        // A record that cannot be turned into JSON is dropped without writing.
        if (json == null) {
            return;
        }

        String entry = json.toString();
        if (TextUtils.isEmpty(entry)) {
            return;
        }

        try {
            // The CRLF ends each entry, so readLine in buildUploadPayload gets exactly one JSON
            // object per line.
            entry = entry + "\r\n";

            File file = new File(ReadStatsConstants.sStatFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Seeking to the current length appends the entry after the existing content instead
            // of overwriting it.
            RandomAccessFile rdfile = new RandomAccessFile(ReadStatsConstants.sStatFilePath, "rw");
            try {
                long length = file.length();
                rdfile.seek(length);// 从文件尾部开始写

                byte[] bytes = entry.getBytes("UTF-8");
                rdfile.write(bytes);
            } finally {
                rdfile.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据阅读记录构造Http Post json param
     */
    public String buildUploadPayload() {
        String record = "";
        try {
            File statFile = new File(ReadStatsConstants.sStatFilePath);
            if (statFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(statFile));
                LinkedHashMap<String, ReadRecord> recordMap = new LinkedHashMap<String, ReadRecord>();
                String entry = "";
                try {
                    while (true) {
                        entry = reader.readLine();
                        // A null line (end of file) or an empty line stops reading, so anything
                        // after a blank line is ignored.
                        if (TextUtils.isEmpty(entry)) {
                            break;
                        }
                        ReadRecord item = new ReadRecord();
                        // Lines rejected by parseFromJson are skipped. A line that is not valid
                        // JSON throws instead, ending the whole method with "".
                        if (!item.parseFromJson(new JSONObject(entry))) {
                            continue;
                        }

                        // Records are merged by book name: the first record is kept, later actions
                        // are appended, and endFlag becomes "1" once any line has it. For example,
                        // lines for book A with flags 0 then 1 give one record with flag 1 and
                        // both lines' actions.
                        if (recordMap.containsKey(item.bookName)) {
                            ReadRecord temp = recordMap.get(item.bookName);
                            if (item.endFlag.equals("1")) {
                                temp.endFlag = item.endFlag;
                            }
                            temp.addActions(item.actions);
                        } else {
                            recordMap.put(item.bookName, item);
                        }
                    }
                } finally {
                    reader.close();
                }

                orderId = SPHelperTemp.getInstance().getString("Exp_Syn_Date_OrderId", "");
                // Returns "" when no records parsed or the user name is empty.
                if (recordMap.size() == 0 || TextUtils.isEmpty(userName)) {
                    return record;
                }
                // 提交的全部数据
                JSONObject jsonRecord = new JSONObject();
                jsonRecord.put("orderId", orderId);
                jsonRecord.put("userName", userName);
                // 分本阅读记录
                JSONArray statArray = new JSONArray();
                // LinkedHashMap keeps books in the order they first appear in the file.
                for (Map.Entry<String, ReadRecord> entity : recordMap.entrySet()) {
                    JSONObject readRecord = entity.getValue().toJson();
                    statArray.put(readRecord);
                }
                jsonRecord.put("uploadItems", statArray);
                record = jsonRecord.toString();
            }
        } catch (Exception e) {
        }
        return record;
    }
}
