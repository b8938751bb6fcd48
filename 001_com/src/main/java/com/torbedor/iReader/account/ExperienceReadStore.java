/*
 * Stores reading sessions as one JSON line each in an append-only file and later merges those
 * lines into one upload payload. appendReadRecord wraps a single open-close session in an
 * ExperienceReqReadBook, serializes it with obj2Json and appends it to the file.
 * buildUploadPayload reads the lines back with json2Obj, merges them per book path, and adds the
 * stored order ID and the user given to the constructor. The two methods share the file at
 * ReadStatConstants.syncFilePath and the Exp_Syn_Date_OrderId preference.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.FILE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.ReadStatConstants;

/**
 * @description 存取阅读记录类
 * 阅读存储格式（每行一条）：
 * {"bookId":0,"bookName":"/sdcard/chm.chm","fileType":"CHM","endFlag":"0","readActions":[{"openDate":1384767884798,"closeDate":1384767885830}]}
 * 上传阅读统计格式：
 * {"orderId":"...","userName":"...","uploadItems":[{"bookId":0,"bookName":"/sdcard/chm.chm","fileType":"CHM","endFlag":"0","readActions":[...]},...]}
 */
public final class ExperienceReadStore {
    /**
     * Read in the constructor and read again on every buildUploadPayload, so a preference changed
     * after construction is used at upload time.
     */
    public String orderId; // 上传数据包的唯一标识
    public String userName;// 上传阅读记录时候的用户

    /**
     * @descrip 初始化用户，订单号等
     */
    public ExperienceReadStore(String currentUser) {
        userName = currentUser;
        orderId  = SPHelperTemp.getInstance().getString("Exp_Syn_Date_OrderId", "");
    }

    /**
     * @description 持久化阅读记录（Json转成字符串后以行为单位存储到文件中）
     */
    public void appendReadRecord(String bookName, String bookId, String fileType, String endFlag, long openDate, long closeDate) {
        ExperienceReqReadBook readBook = new ExperienceReqReadBook(bookId, bookName, fileType, endFlag);
        readBook.addReadAction(openDate, closeDate);
        JSONObject readBookJson = readBook.obj2Json();
        if (readBookJson != null) {
            String jsStr = readBookJson.toString();
            if (TextUtils.isEmpty(jsStr)) {
                return;
            }
            try {
                // The CRLF terminator keeps one record per line, so readLine in buildUploadPayload
                // returns each JSON object separately.
                jsStr += "\r\n";
                /*
                 * 判断文件是否存在，如果不存在则自动创建
                 */
                File file = new File(ReadStatConstants.syncFilePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                RandomAccessFile rfile = new RandomAccessFile(ReadStatConstants.syncFilePath, "rw");
                // Seeks to the end so earlier records are kept. The file is closed even if the
                // write throws.
                try {
                    rfile.seek(file.length());
                    rfile.write(jsStr.getBytes("UTF-8"));
                } finally {
                    rfile.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * @description 上传的Json数据包
     */
    public String buildUploadPayload() {
        BufferedReader reader = null;
        try {
            File uploadFile = new File(ReadStatConstants.syncFilePath);
            if (!uploadFile.exists()) {
                return "";// 文件不存在直接返回
            }
            reader = new BufferedReader(new FileReader(uploadFile));
            String line = "";
            // LinkedHashMap keeps books in the order they first appear in the file, and that
            // becomes the order of uploadItems.
            LinkedHashMap<String, ExperienceReqReadBook> group = new LinkedHashMap<String, ExperienceReqReadBook>();
            while (true) {
                line = reader.readLine();
                // An empty line ends the loop just as end of file does, so lines after a blank one
                // are not read.
                if (TextUtils.isEmpty(line)) {// 某行没有记录直接退出
                    break;
                }
                ExperienceReqReadBook readBook = new ExperienceReqReadBook();
                try {
                    // A line that is not valid JSON, or that has no readActions array, is skipped
                    // and the loop moves on.
                    if (!readBook.json2Obj(new JSONObject(line))) {// 如果某行解析失败，继续解析下一行
                        continue;
                    }
                } catch (JSONException e) {
                    continue;
                }
                // 已经存在的情况下
                if (group.containsKey(readBook.mBookName)) {
                    ExperienceReqReadBook existReadBook = group.get(readBook.mBookName);
                    if (readBook.mEndFlag.equals("1")) {// 新的记录有读完，需要更新就记录
                        existReadBook.mEndFlag = readBook.mEndFlag;
                    }
                    existReadBook.addReadActions(readBook.mActions);
                } else {
                    group.put(readBook.mBookName, readBook);// 第一次统计到书籍
                }
            }
            reader.close();// 读取上传记录完成，关闭

            orderId = SPHelperTemp.getInstance().getString("Exp_Syn_Date_OrderId", "");
            if (group.size() == 0 || TextUtils.isEmpty(userName)) {
                return "";
            }
            JSONObject json_upload = new JSONObject();
            json_upload.put("orderId", orderId);
            json_upload.put("userName", userName);
            JSONArray jsArr = new JSONArray();
            for (Map.Entry<String, ExperienceReqReadBook> entry : group.entrySet()) {
                JSONObject jsBuff = entry.getValue().obj2Json();
                jsArr.put(jsBuff);
            }
            json_upload.put("uploadItems", jsArr);
            return json_upload.toString();
        } catch (Throwable e) {
            return "";// 发生未知异常直接返回
        } finally {
            FILE.close(reader);
        }
    }
}
