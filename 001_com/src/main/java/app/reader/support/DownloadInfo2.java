/*
 * Holds one pending book download parsed from a server JSON reply, shared as a lazily created
 * singleton. parse fills the fields from the DownloadInfo, Charging and optional bookCatalog
 * objects and reads type, where 1 marks a download; for such a download with a URL and a non-ebk3
 * file it also sends a message to the app. openDownload then hands the fields to
 * EBK3DownloadManager and resets type, so the same entry is not started twice. requestTime is a
 * separate marker handled by setRequestTime, resetTime and hasRequestTime, with -1 meaning unset.
 */
package app.reader.support;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class DownloadInfo2 {

    /**
     * volatile so that the double-checked getInstance publishes a fully constructed object.
     */
    public static volatile DownloadInfo2 instance;

    public int type;

    public int version;

    public String filePath;

    public int fileId;

    public String downloadUrl;

    public int catalogType;

    public int orderId;

    public String genreName;

    public int genreId;

    public boolean drmAuth;

    public long requestTime = -1;

    public DownloadInfo2() {
        super();
    }

    /**
     * The null check is repeated inside the lock, so concurrent first calls share one instance.
     */
    public static DownloadInfo2 getInstance() {
        if (instance == null) {
            synchronized (DownloadInfo2.class) {
                if (instance == null) {
                    instance = new DownloadInfo2();
                }
            }
        }
        return instance;
    }

    public synchronized void parse(JSONObject jsonObj) {
        try {
            if (jsonObj == null) {
                return;
            }
            // DownloadInfo and Charging are required; if either is missing the exception is
            // caught and type is reset so isDownloadType is false.
            JSONObject jsOrder = jsonObj.getJSONObject("DownloadInfo");
            JSONObject jsCharging = jsonObj.getJSONObject("Charging");
            // Catalog fields are filled before the DownloadInfo fields are read, so they can
            // change even when the parse later fails.
            JSONObject jsBookCatalog = jsonObj.optJSONObject("bookCatalog");
            if (jsBookCatalog != null) {
                JSONObject jsCatalog = jsBookCatalog.optJSONObject("data");
                catalogType = jsBookCatalog.optInt("type");
                if (jsCatalog != null) {
                    genreName = jsCatalog.optString("genreName");
                    genreId = jsCatalog.optInt("genreId");
                    orderId = jsCatalog.optInt("orderId");
                }
            }

            LOG.I("LOG", "ORder:" + jsOrder.toString());
            type = jsOrder.getInt("Type");
            String bookDir = PATH.getBookDir();
            // FileName is joined to the book directory and must resolve inside it. Otherwise type
            // is reset, and filePath and the fields after it keep their earlier values.
            String path = bookDir + jsOrder.getString("FileName");
            if (!isInsideDir(bookDir, path)) {
                resetType();
                return;
            }
            filePath = path;
            fileId = jsOrder.getInt("FileId");
            downloadUrl = jsOrder.getString("DownloadUrl");
            version = jsOrder.optInt("Version");
            drmAuth = jsOrder.optBoolean("getDrmAuth", true);

            if (type == 1 && !TextUtils.isEmpty(downloadUrl)) {
                if (!isEbk3()) {
                    APP.sendEmptyMessage(80050);
                }
            }
        } catch (Exception e) {
            LOG.I("LOG", "parse failed:" + e);
            resetType();
        }
    }

    public void openDownload() {
        HashMap<String, Object> ebk3Args = new HashMap<String, Object>();
        ebk3Args.put("getDRMAuth", drmAuth);
        ebk3Args.put("bookVersion", version);
        ebk3Args.put("resourceName", genreName);
        ebk3Args.put("resourceId", genreId);
        ebk3Args.put("resourceType", catalogType);
        ebk3Args.put("resourceVersion", orderId);
        // Calling resetType after the hand-off makes isDownloadType false until the next
        // successful parse.
        EBK3DownloadManager.getInstance().addBookDownload(fileId, filePath, 0, "", downloadUrl, ebk3Args);

        resetType();
    }

    public void resetType() {
        type = -1;
    }

    /**
     * Compares canonical paths, which resolve . and .. segments: with base /books, a FileName of
     * ../x resolves to /x and fails. The added trailing separator keeps a sibling such as
     * /books2/a from matching /books. A null base dir becomes the current directory.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    public void resetTime() {
        requestTime = -1;
    }

    /**
     * isDownloadType and isBookDownload test the same condition.
     */
    public boolean isDownloadType() {
        return type == 1;
    }

    public boolean isEbk3() {
        // Case-insensitive, so a name ending in .EBK3 also matches.
        return filePath.toLowerCase().endsWith(".ebk3");
    }

    public boolean isBookDownload() {
        return type == 1;
    }

    public boolean hasRequestTime() {
        return requestTime != -1;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
