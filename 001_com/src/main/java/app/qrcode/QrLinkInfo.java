package app.qrcode;

/**
 * A page a scanned QR code points to (QRLink); openType "inside" opens it in the app's web view,
 * anything else in the browser.
 */
public class QrLinkInfo {
    public String openType;
    public String url;
}
