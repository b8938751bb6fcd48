/*
 * Fetches the remote list of downloadable resources of one type, registers each acceptable entry
 * with FileDownloadManager as a silent task and reports the list to a callback. fetch starts an
 * HTTP GET through a new client whose listener either reports failure or passes the response body
 * to parseResponse. The callback gets 5 with the list on success and 0 with null on failure;
 * cancel aborts the current client.
 */
package download;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;

import net.UrlRewritingHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceFetcher {
    public interface Callback {
        void onResult(int mId, ArrayList<DownloadItem> mInfos);
    }

    public Callback callback;
    public UrlRewritingHttpClient client;

    public SourceFetcher(Callback c) {
        callback = c;
    }

    public void cancel() {
        if (client != null) {
            client.cancel();
        }
        client = null;
    }

    /**
     * Type 0 makes no request. Each call replaces client, so cancel reaches only the latest
     * request.
     */
    public void fetch(int type) {
        if (type == 0) {
            return;
        }
        String url = URL.rewrite("https://abs.example/u/p/api.php?Act=getSource&type=" + type);
        client = new UrlRewritingHttpClient();
        client.setListener((sender, event, result) -> {
            switch (event) {
                case 0:
                    if (callback != null) {
                        callback.onResult(event, null);
                    }
                    break;
                case 5:
                    parseResponse((String) result);
                    break;
            }
        });
        client.get(url);
    }

    /**
     * An entry lacking Type, ShowName, FileName or DownloadUrl throws, which ends the whole parse
     * with the failure callback; entries already added to the manager before that point stay
     * added.
     */
    private void parseResponse(String data) {
        try {
            ArrayList<DownloadItem> list = new ArrayList<>();
            JSONObject json = new JSONObject(data);
            JSONArray resultArray = json.getJSONArray("Result");
            int arraySize = resultArray == null ? 0 : resultArray.length();
            for (int i = 0; i < arraySize; i++) {
                JSONObject jObj = resultArray.getJSONObject(i);
                int hidden = jObj.optInt("Hidden", 0);
                //文件类型
                int type = jObj.getInt("Type");
                int ver = jObj.optInt("ver", 0);
                String showName = jObj.getString("ShowName");
                String fileName = jObj.getString("FileName");
                // Null, empty, . or .. names and names with any path separator skip the entry, so
                // the built path stays inside the download folder.
                if (!isPlainFileName(fileName)) {
                    continue;
                }
                String imageUrl = jObj.optString("ImageUrl", "");
                String downLoadUrl = jObj.getString("DownloadUrl");
                String introduce = jObj.optString("Introduce", "");
                String crc = jObj.optString("Crc", "");
                String lowLimitVersion = jObj.optString("LowLimitVersion", "");
                String fileSize = jObj.optString("Size", "");
                // Types 8, 9, 10, 12 and 13 prefix the name before the path is built, e.g. type 9
                // with FileName a.ttf is stored as ko_a.ttf.
                if (type == 8) {
                    fileName = "ru_" + fileName;
                } else if (type == 9) {
                    fileName = "ko_" + fileName;
                } else if (type == 10) {
                    fileName = "th_" + fileName;
                } else if (type == 12) {
                    fileName = "vi_" + fileName;
                } else if (type == 13) {
                    fileName = "es_" + fileName;
                }
                String path = FileDownloadConfig.getDownloadFilePath(fileName);
                DownloadItem info = new DownloadItem(type, path, 0,
                        downLoadUrl, imageUrl, fileName, fileSize,
                        lowLimitVersion,
                        crc, introduce, ver, showName, true, null);
                // A second place where the file may already be: the font path for file types, a
                // zy.skin file under the show-name folder for type 2, otherwise an empty string.
                String defaultRootFolder = DownloadItem.isFileType(type)
                        ? FileDownloadConfig.getFontFilePath(fileName)
                        : (type == 2
                        ? FileDownloadConfig.getDownloadPath(showName) + File.separator + "zy.skin"
                        : "");
                // A file found at either place sets status 4, which toggle restarts only if the
                // file later disappears.
                if (FILE.isExist(path) || FILE.isExist(defaultRootFolder)) {
                    info.task.status = 4;
                }
                info.silentMode = true;
                // addTask registers the item and saves it to the database before the callback
                // runs.
                FileDownloadManager.getInstance().addTask(info);
                list.add(info);
            }
            if (callback != null) {
                callback.onResult(5, list);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(0, null);
            }
        }
    }

    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0;
    }
}
