package app.ad;

/**
 * Receives display, dismissal, click, status and error events from an ad.
 */
public interface AdCallback {

    /**
     * 广告展示
     */
    void onShow();

    /**
     * 关闭广告
     */
    void onDismiss();

    /**
     * 状态通知
     */
    void onStatusChanged(int code);

    void onClick();

    /**
     * 错误信息
     *
     * @param code 错误码
     */
    void onError(int code, String msg);
}
