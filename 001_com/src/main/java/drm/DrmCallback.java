/*
 * Callback reporting either a finished operation's result path or an error message.
 */
package drm;

public interface DrmCallback {

    public void onComplete(String desPath);

    /**
     * 错误信息
     */
    public void onError(String error);

}
