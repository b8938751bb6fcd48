/*
 * Checks a server for a magazine update and downloads the zip it offers. start() stores the item's
 * file, id and version, builds a query URL and fetches it. The response listener parses the JSON
 * and either starts the zip download or calls onError. The zip is written to a temporary file next
 * to savePath and renamed into place only on completion; results reach the Callback as onSuccess
 * or onError with bookFile.
 */
package sb;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.OnHttpEventListener;

import httpclient.HttpClient;
import httpcore.HttpChannel;

import org.json.JSONObject;

public class MagazineUpdate extends BookTask {
    public int magazineId;
    public int zipVersion;

    public static final int ACTION_ID = 1004;

    public static final int CODE_NO_VERSION_DIR = 9005;

    public MagazineUpdate(String url) {
        super(url);
    }

    /**
     * Fetch event 0 reports an error, and event 5 passes the message, cast to String, to
     * parseResponse; other events are ignored.
     */
    public OnHttpEventListener eventListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(HttpChannel client, int event, Object msg) {
            switch (event) {
                case 0:
                    if (listener != null) {
                        listener.onError(bookFile);
                    }
                    break;
                case 5:
                    String data = (String) msg;
                    parseResponse(data);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only code 0 with a non-empty zip_url returns early after starting the download. Every other
     * code, an empty URL and any JSON exception fall through to onError.
     */
    private void parseResponse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 0) {
                JSONObject body = obj.getJSONObject("body");
                String downloadUrl = body.getString("zip_url");
                if (!TextUtils.isEmpty(downloadUrl)) {
                    downloadZip(downloadUrl);
                    return;
                }
            } else if (code == CODE_NO_VERSION_DIR) {
                // The flag file is created only when getMaxVersionDir finds a directory under the
                // book's version root, and onError still follows.
                String versionDir = FILE.getMaxVersionDir(PATH.getVersionRootDir(bookFile));
                if (versionDir != null) {
                    FILE.createEmptyFile(PATH.getFlagFilePath(bookFile));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onError(bookFile);
        }
    }

    private void downloadZip(String downloadUrl){
        // Downloading to savePath plus ".tmp" leaves savePath untouched until event 7, when the
        // file is renamed into place. On event 0 the partial file is deleted.
        final String tmpPath = savePath + ".tmp";
        final String filePath = savePath;
        HttpClient client = new HttpClient();
        client.setListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpChannel client, int event, Object msg) {
                switch (event) {
                    case 0:
                        FILE.delete(tmpPath);
                        if (listener != null) {
                            listener.onError(bookFile);
                        }
                        break;
                    case 7:
                        FILE.rename(tmpPath, filePath);
                        if (listener != null) {
                            listener.onSuccess(bookFile);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        client.download(downloadUrl, tmpPath);
    }

    /**
     * Appends "adcmd=" directly to url, so url must already end with "?" or "&". The result reads
     * url + "adcmd=1004&magazine_id=<id>&zip_version=<version>&channel_id=...", with the phone
     * model URL-encoded.
     */
    private String buildUrl(String url) {
        StringBuilder builder = new StringBuilder(url);
        builder.append("adcmd=").append(ACTION_ID);
        builder.append("&magazine_id=").append(magazineId);
        builder.append("&zip_version=").append(zipVersion);

        builder.append("&channel_id=").append(Device.getChannelId());
        builder.append("&version_id=").append(Device.getVersionId());
        builder.append("&phone_model=").append(
                Util.urlEncode(DeviceInfor.phoneModel));
        builder.append("&iusr=").append(
                Account.getInstance().getUserName());
        return builder.toString();
    }

    @Override
    public void start(BookItem item, String saveFile, int version) {
        // A missing item, save file or url is only logged, and no callback fires.
        if (item == null || TextUtils.isEmpty(saveFile) || TextUtils.isEmpty(url)) {
            LOG.E("LOG", "MagazineRecomend update fail:BookItem[" + item + "],SaveFile[" + saveFile +
                    "],url[" + url + "]");
            return;
        }
        this.bookFile = item.mFile;
        this.zipVersion = version;
        this.savePath = saveFile;
        this.magazineId = item.mBookID;

        String requestUrl = buildUrl(url);
        HttpClient client = new HttpClient();
        client.setListener(eventListener);
        client.fetch(requestUrl);
    }
}
