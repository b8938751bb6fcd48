package drm;

/**
 * Same as DrmCallback, but failures also carry a numeric code.
 */
public interface DrmErrorCallback {

    public void onComplete(String desPath);

    /**
     * @param code
     *            错误码
     * @param error
     *            错误信息
     */
    public void onError(int code, String error);

}
