/*
 * Retrofit callback for a task-reward claim: a reply whose body is ok records the ad-reward claim
 * time when flagged, logs success and asks the adapter's task listener to refresh; a failure is
 * only logged.
 */
package cb;

import com.torbedor.iReader.nativeBookStore.adapter.WelfareTaskAdapter;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.SuccessfulInt;
import com.torbedor.read.kt.model.TaskItemBean;

import com.torbedor.iReader.DB.SPHelperTemp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimTaskCallback implements Callback<Result<SuccessfulInt>> {
    public final WelfareTaskAdapter adapter;
    public final boolean isAdReward;
    public final TaskItemBean task;

    public ClaimTaskCallback(WelfareTaskAdapter adapter, boolean isAdReward, TaskItemBean task) {
        this.adapter = adapter;
        this.isAdReward = isAdReward;
        this.task = task;
    }

    @Override
    public void onResponse(Call<Result<SuccessfulInt>> call, Response<Result<SuccessfulInt>> response) {
        // A null response, a null body or a body that is not ok ends here silently, with no log
        // and no refresh.
        if (response == null || response.body() == null || !response.body().isOk()) {
            return;
        }
        if (isAdReward) {
            // The current time in milliseconds is saved under LAST_CLAIM_AD_REWARD_TIME only for
            // ad-reward claims.
            SPHelperTemp.getInstance().setLong("LAST_CLAIM_AD_REWARD_TIME", System.currentTimeMillis());
        }
        WelfareTaskAdapter.logTaskResult(adapter, task.getDisplay_name(), "claimTaskReward() ok");
        // Tells the adapter's listener to reload the tasks, once per successful reply.
        WelfareTaskAdapter.getTaskListener(adapter).onRefresh();
    }

    @Override
    public void onFailure(Call<Result<SuccessfulInt>> call, Throwable t) {
        WelfareTaskAdapter.logTaskResult(adapter, task.getDisplay_name(), "claimTaskReward() failed: " + t.getMessage());
    }
}
