// Stand-in for the deferred-deep-link SDK's RegisterTask (an outside SDK Maven does not serve): it
// asks the SDK's server for the deep link an install came from. That server is not reachable here,
// so execute() reports, on the main thread, that no deferred deep link was found.
package ddl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RegisterTask {
    public interface ResultCallback {
        void onResult(String message);
    }

    private final ResultCallback onFailure;

    public RegisterTask(String appKey, String appSecret, Context context, int retries, int retryDelayMillis,
                        int timeoutSeconds, ResultCallback onSuccess, ResultCallback onFailure) {
        this.onFailure = onFailure;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> onFailure.onResult("no deferred deep link"));
    }
}
