/*
 * Fetches a magazine's recommendation package in two steps. fetch checks its inputs, records the
 * book file, save path, magazine id and zip version, and sends a GET built by buildUrl;
 * httpListener2 passes the response text to handleResponse. Code 0 with a zip_url starts
 * downloadZip, which writes to a .tmp file and renames it to the save path on success. Every other
 * outcome ends in onError, and code 9005 also creates a delete-signal file when a versioned
 * recommendation directory exists.
 */
package app.reader.support;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

/**
 * 请求杂志推荐列表
 */
public class MagazineRecommendRequest extends BaseBookRequest {
    public static final int CODE_DELETE_SIGNAL = 9005;
    public static final int CODE_ADCMD = 1004;
    public int magazineId;
    public int zipVersion;
    
    public MagazineRecommendRequest(String url) {
        super(url);
    }
    
    @Override
    public void fetch(BookItem book, String saveFile, int zipVersion) {
        // Invalid input is only logged; the listener is not called.
        if (book == null || TextUtils.isEmpty(saveFile) || TextUtils.isEmpty(url)) {
            LOG.E("LOG", "MagazineRecomend update fail:BookItem[" + book + "],SaveFile[" + saveFile + "],url[" + url + "]");
            return;
        }
        bookFile = book.mFile;
        this.zipVersion = zipVersion;
        savePath = saveFile;
        magazineId = book.mBookID;

        String magURL = buildUrl(url);
        
        HttpChannel start = new HttpChannel();
        // Uses httpListener2; this class never sets the base httpListener field.
        start.setListener(httpListener2);
        start.getString(magURL);
    }
    
    public final String buildUrl(String url) {
        // The query is appended directly, so url must already end with ? or &. A base of X? gives
        // X?adcmd=1004&magazine_id=7&zip_version=3&channel_id=... and so on.
        StringBuilder requestUrl = new StringBuilder(url);
        requestUrl.append("adcmd=");
        requestUrl.append(CODE_ADCMD);
        requestUrl.append("&magazine_id=");
        requestUrl.append(magazineId);
        requestUrl.append("&zip_version=");
        requestUrl.append(zipVersion);
        requestUrl.append("&channel_id=");
        requestUrl.append(Device.getChannelId());
        requestUrl.append("&version_id=");
        requestUrl.append(Device.getVersionId());
        requestUrl.append("&phone_model=");
        // Only the model name goes through Util.urlEncode.
        requestUrl.append(Util.urlEncode(DeviceInfor.getModelName()));
        requestUrl.append("&iusr=");
        requestUrl.append(Account.getInstance().getUserName());
        
        return requestUrl.toString();
    }
    
    public final void downloadZip(String zipUrl) {
        // Copied into finals so the callback renames or deletes this download's paths even if a
        // later fetch changes savePath. Because the data goes to .tmp first, finalPath only
        // appears after a success event.
        final String tmpPath = savePath + ".tmp";
        final String finalPath = savePath;

        HttpChannel start = new HttpChannel();
        start.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest task, int event, Object data) {
                switch (event) {
                    case 7:
                        FILE.rename(tmpPath, finalPath);
                        if (listener != null) {
                            listener.onSuccess(bookFile);
                        }
                        break;
                    case 0:
                        FILE.delete(tmpPath);
                        if (listener != null) {
                            listener.onError(bookFile);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        start.downloadFile(zipUrl, tmpPath);
    }
    
    public HttpEventListener httpListener2 = new HttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest task, int What, Object msg) {
            switch (What) {
                case 5:
                    // msg is cast to String here; events other than 5 and 0 are ignored.
                    handleResponse((String)msg);
                    break;
                case 0:
                    if (listener != null) {
                        listener.onError(bookFile);
                    }
                    break;
            }
        }
    };
    
    public final void handleResponse(String respone) {
        try {
            JSONObject json = new JSONObject(respone);
            int responseCode = json.getInt("code");
            // Code 0 with an empty zip_url falls through to the onError at the end. A missing body
            // or zip_url throws into the catch, which also ends there.
            if (responseCode == 0) {
                JSONObject body = json.getJSONObject("body");
                String zipUrl = body.getString("zip_url");
                if (!TextUtils.isEmpty(zipUrl)) {
                    downloadZip(zipUrl);
                    return;
                }
            }
            else if (responseCode == CODE_DELETE_SIGNAL) {
                // The signal file is created only when getMaxVersionDir finds a directory, and
                // onError is still reported afterwards.
                String maxVersionDir = FILE.getMaxVersionDir(PATH.getBookRecomendPath(bookFile));
                if (maxVersionDir != null) {
                    FILE.createEmptyFile(PATH.getBookRecomendDelSignalFile(bookFile));
                }
                
            }
        }
        catch (Exception e) {
            LOG.e(e);
        }
        
        if (listener != null) {
            listener.onError(bookFile);
        }
    }
}
