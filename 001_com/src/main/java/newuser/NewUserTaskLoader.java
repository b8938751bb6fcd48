package newuser;

import androidx.annotation.NonNull;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.EventNewUserHasSignData;
import com.torbedor.read.kt.model.SignTotal;
import com.torbedor.read.kt.model.StoreWelfareBean;
import com.torbedor.read.kt.opt.readtime.ReadTaskList;

import event.EventPoster;
import mg.StoreBaseRepository;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads the store's new-user welfare block for the channel header: an unsigned sign-in comes
 * first, then reading tasks not all rewarded; anything else (not a new user, no data, a failed
 * request) is no task. Each outcome also tells the home page whether sign data is shown.
 */
public class NewUserTaskLoader {

    public interface Callback {
        void onSignTotal(@NonNull SignTotal sign);

        void onReadTaskList(@NonNull ReadTaskList readTaskList);

        void onNoTask();
    }

    public void load(final Callback callback) {
        new StoreBaseRepository().getService().getStoreWelfare(1).enqueue(new retrofit2.Callback<Result<StoreWelfareBean>>() {
            @Override
            public void onResponse(Call<Result<StoreWelfareBean>> call, Response<Result<StoreWelfareBean>> response) {
                Result<StoreWelfareBean> result = response.body();
                StoreWelfareBean bean = result == null ? null : result.body;
                if (bean != null && bean.isNewUser()) {
                    SignTotal sign = bean.getSign_total();
                    if (sign != null && !sign.isSign()) {
                        callback.onSignTotal(sign);
                        EventPoster.postSafely(new EventNewUserHasSignData(true));
                        return;
                    }
                    ReadTaskList tasks = bean.getRead_welfare_get();
                    if (tasks != null && tasks.getReadList() != null && !tasks.getReadList().isEmpty() && !tasks.isAllRewarded()) {
                        callback.onReadTaskList(tasks);
                        EventPoster.postSafely(new EventNewUserHasSignData(true));
                        return;
                    }
                }
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<Result<StoreWelfareBean>> call, Throwable t) {
                callback.onNoTask();
                EventPoster.postSafely(new EventNewUserHasSignData(false));
            }
        });
    }
}
