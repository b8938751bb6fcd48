package account;

import android.content.Context;

import thirdauthor.AuthListener;
import thirdauthor.AuthToken2;
import thirdauthor.ThirdAuthorManager;

/**
 * Binds a third-party account to the user: waits for the platform's sign-in (which the caller
 * starts) and sends its token to the bind task; a cancelled or failed sign-in goes to the task's
 * callback.
 */
public class BindTaskRunner implements AuthListener {
    public final BindBase task;

    public BindTaskRunner(BindBase task) {
        this.task = task;
    }

    public void execute(Context context, String platform) {
        ThirdAuthorManager.listen(platform, this);
    }

    @Override
    public void onAuthResult(String platform, int status, AuthToken2 token, String msg) {
        if (status == ThirdAuthorManager.STATUS_SUCCESS && token != null) {
            task.startBind(platform, 0, token.uid, token.accessToken, String.valueOf(token.expiresIn), token.refreshToken, null);
        } else if (task.callback != null) {
            if (status == ThirdAuthorManager.STATUS_CANCEL) {
                task.callback.onBundCancel();
            } else {
                task.callback.onBundComplete(false, -1);
            }
        }
    }
}
