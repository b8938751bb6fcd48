package download;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;

import net.UrlRewritingHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the list of downloadable resources of one type (fonts, skins, apps) from the "getSource"
 * service and registers each entry with the file-download manager
 * ({@link com.torbedor.iReader.fileDownload.FileDownloadManager}), the generation of downloads
 * that {@link FileDownloadInfor} belongs to. {@link SourceFetcher} is the same loader for
 * {@link DownloadItem}s.
 * <p>
 * The callback gets status 5 with the list when the answer was read, 0 (and null) on a network or
 * parse failure.
 */
public class DialogAdapter {

    public interface LoadCallback {
        void onLoadFinish(int status, ArrayList<FileDownloadInfor> items);
    }

    public static final int STATUS_FAILED = 0;
    public static final int STATUS_LOADED = 5;

    private final LoadCallback callback;
    private UrlRewritingHttpClient client;

    public DialogAdapter(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads the list of one type; the entries are registered as visible (not silent) downloads.
     */
    public void loadList(int type) {
        load(type, false);
    }

    /**
     * @param silent register the entries as background downloads (no entry in the download list)
     */
    public void load(int type, final boolean silent) {
        if (type == 0) {
            return;
        }
        String url = URL.rewrite("https://abs.example/u/p/api.php?Act=getSource&type=" + type);
        client = new UrlRewritingHttpClient();
        client.setListener((sender, event, result) -> {
            if (event == 0) {
                notifyResult(STATUS_FAILED, null);
            } else if (event == 5) {
                parse(result instanceof String ? (String) result : null, silent);
            }
        });
        client.get(url);
    }

    public void cancel() {
        if (client != null) {
            client.cancel();
        }
        client = null;
    }

    void parse(String data, boolean silent) {
        ArrayList<FileDownloadInfor> list = parseList(data, silent);
        notifyResult(list == null ? STATUS_FAILED : STATUS_LOADED, list);
    }

    /**
     * Reads the "Result" array of a getSource answer into download entries (null when the text is
     * no such answer). Entries whose file already exists are marked finished (status 4).
     */
    static ArrayList<FileDownloadInfor> parseList(String data, boolean silent) {
        if (data == null) {
            return null;
        }
        try {
            ArrayList<FileDownloadInfor> list = new ArrayList<>();
            JSONArray result = new JSONObject(data).getJSONArray("Result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                int type = jo.getInt("Type");
                String fileName = jo.getString("FileName");
                if (!isPlainFileName(fileName)) {
                    continue;
                }
                String showName = jo.optString("ShowName", fileName);
                String path = FileDownloadConfig.getDownloadFilePath(fileName);
                FileDownloadInfor info = new FileDownloadInfor(type, path, 0, jo.getString("DownloadUrl"),
                        jo.optString("ImageUrl", ""), fileName, jo.optString("Size", ""), jo.optString("LowLimitVersion", ""),
                        jo.optString("Crc", ""), jo.optString("Introduce", ""), jo.optInt("ver", 0), showName, true, null);
                String installed = DownloadItem.isFileType(type) ? FileDownloadConfig.getFontFilePath(fileName)
                        : (type == 2 ? FileDownloadConfig.getDownloadPath(showName) + File.separator + "zy.skin" : "");
                DOWNLOAD_INFO di = info.mDownload_INFO;
                if (di != null && (FILE.isExist(path) || FILE.isExist(installed))) {
                    di.downloadStatus = 4;
                }
                info.mShowStatus = !silent;
                info.mAutoDownload = silent;
                FileDownloadManager.getInstance().add(info);
                list.add(info);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private void notifyResult(int status, ArrayList<FileDownloadInfor> list) {
        if (callback != null) {
            callback.onLoadFinish(status, list);
        }
    }

    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }
}
