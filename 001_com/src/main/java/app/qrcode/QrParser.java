package app.qrcode;

import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.torbedor.iReader.app.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.WifiServerManager;

/**
 * Sorts what the scanner read (a product code, the app server's QR code, a Wi-Fi transfer address,
 * another link, plain text) and reads the server's answers for its QR codes.
 */
public class QrParser {

    public static boolean isProductFormat(BarcodeFormat format) {
        return format == BarcodeFormat.EAN_13 || format == BarcodeFormat.EAN_8
                || format == BarcodeFormat.UPC_A || format == BarcodeFormat.UPC_E;
    }

    public static boolean isQrFormat(BarcodeFormat format) {
        return format == BarcodeFormat.QR_CODE;
    }

    /**
     * An http(s) link.
     */
    public static boolean isUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String scheme = Uri.parse(content.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * A link to the app's server (the host of URL.URL_BASE_PHP), which answers with what to do.
     */
    public static boolean isServerUrl(String content) {
        if (!isUrl(content)) {
            return false;
        }
        String host = Uri.parse(content.trim()).getHost();
        String serverHost = Uri.parse(URL.URL_BASE_PHP).getHost();
        return host != null && host.equalsIgnoreCase(serverHost);
    }

    /**
     * The address another phone's Wi-Fi transfer shows: plain http on the transfer port.
     */
    public static boolean isWifiTransferUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Uri uri = Uri.parse(content.trim());
        return "http".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())
                && uri.getPort() == WifiServerManager.PORT_HTTP;
    }

    public static boolean isValidQrContent(String content) {
        return isWifiTransferUrl(content);
    }

    /**
     * The books of a QRDownload answer (Data.Books); null when there are none.
     */
    public static ArrayList<BarcodeBookItem> parseBookList(JSONObject data) {
        JSONArray books = data == null ? null : data.optJSONArray("Books");
        if (books == null || books.length() == 0) {
            return null;
        }
        ArrayList<BarcodeBookItem> items = new ArrayList<>(books.length());
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            if (book == null || TextUtils.isEmpty(book.optString("FileName"))) {
                continue;
            }
            BarcodeBookItem item = new BarcodeBookItem();
            item.bookId = book.optInt("BookId");
            item.bookName = book.optString("BookName");
            item.fileName = book.optString("FileName");
            item.downloadUrl = book.optString("DownloadURL");
            item.bookType = book.optInt("BookType");
            item.type = book.optInt("Type");
            item.subType = book.optInt("SubType");
            JSONObject catalog = book.optJSONObject("bookCatalog");
            if (catalog != null) {
                item.resourceType = catalog.optInt("type");
                JSONObject catalogData = catalog.optJSONObject("data");
                if (catalogData != null) {
                    item.resourceName = catalogData.optString("genreName");
                    item.resourceId = catalogData.optInt("genreId");
                    item.resourceVersion = catalogData.optInt("orderId");
                }
            }
            item.data = book;
            items.add(item);
        }
        return items.isEmpty() ? null : items;
    }

    /**
     * A QRLink answer; null without a URL.
     */
    public static QrLinkInfo parseLink(JSONObject data) {
        if (data == null || TextUtils.isEmpty(data.optString("URL"))) {
            return null;
        }
        QrLinkInfo info = new QrLinkInfo();
        info.url = data.optString("URL");
        info.openType = data.optString("OpenType");
        return info;
    }

    /**
     * A QRError answer; null without a message.
     */
    public static QrErrorInfo parseError(JSONObject data) {
        if (data == null || TextUtils.isEmpty(data.optString("Msg"))) {
            return null;
        }
        QrErrorInfo info = new QrErrorInfo();
        info.code = data.optInt("Code");
        info.message = data.optString("Msg");
        return info;
    }
}
