package app.qrcode;

import org.json.JSONObject;

/**
 * A book offered by a scanned QR code (QRDownload): what to download and, in data, the entry as
 * the server sent it.
 */
public class BarcodeBookItem {
    public int bookId;
    public String bookName;
    public String fileName;
    public String downloadUrl;
    public int bookType;
    public int type;
    public int subType;
    public String resourceName;
    public int resourceId;
    public int resourceType;
    public int resourceVersion;
    public JSONObject data;
}
