package app.qrcode;

/**
 * The server's answer for a QR code it does not serve (QRError).
 */
public class QrErrorInfo {
    public int code;
    public String message;
}
