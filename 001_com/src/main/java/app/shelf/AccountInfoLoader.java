/*
 * Requests the user's account info through UserRepository with Retrofit and reports the outcome to
 * a PersonalListener as loaded, needs login, or failed. The fetching flag allows only one request
 * in flight at a time, and every completion path clears it before touching the listener. detach()
 * nulls the listener so that a late response is dropped, while hasBindings caches the bindings
 * flag from the last successful load.
 */
package app.shelf;

import androidx.annotation.NonNull;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.persional.model.PersionalBean;
import com.torbedor.read.kt.model.EventAccountInfoChanged;
import com.torbedor.read.kt.model.UserInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import app.bookshelf.PersonalListener;
import event.PostSafely;
import mg.UserRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountInfoLoader {
    public PersonalListener callback;
    public boolean hasBindings;
    public AtomicBoolean fetching = new AtomicBoolean(false);
    public final UserRepository client = new UserRepository();

    public AccountInfoLoader(PersonalListener listener) {
        this.callback = listener;
    }

    public void fetchAccountInfo() {
        // compareAndSet makes a second call return at once while a request is still outstanding,
        // so concurrent callers never enqueue duplicate requests.
        if (!this.fetching.compareAndSet(false, true)) {
            return;
        }
        this.client.getUserInfo().enqueue(new Callback<Result<UserInfo>>() {
            @Override
            public void onResponse(@NonNull Call<Result<UserInfo>> call, @NonNull Response<Result<UserInfo>> response) {
                // The flag is cleared before the detach check so a later fetchAccountInfo can
                // start again even after detach().
                AccountInfoLoader.this.fetching.set(false);
                if (AccountInfoLoader.this.callback == null) {
                    return;
                }
                Result<UserInfo> result = response.body();
                // Success needs a body, code 0 and a payload; the account-changed event is posted
                // before the listener hears of it.
                if (result != null && result.code == 0 && result.body != null) {
                    PostSafely.postSafely(new EventAccountInfoChanged(result.body));
                    PersionalBean bean = result.body.toPersionalBean();
                    AccountInfoLoader.this.hasBindings = bean.isHasBindings();
                    AccountInfoLoader.this.callback.onAccountInfoLoaded(bean);
                } else if (result != null && result.code == 7) {
                    AccountInfoLoader.this.callback.onNeedLogin();
                } else {
                    AccountInfoLoader.this.callback.onAccountInfoFailed();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result<UserInfo>> call, @NonNull Throwable t) {
                AccountInfoLoader.this.fetching.set(false);
                if (AccountInfoLoader.this.callback != null) {
                    AccountInfoLoader.this.callback.onAccountInfoFailed();
                }
            }
        });
    }

    public boolean hasBindings() {
        return this.hasBindings;
    }

    public void detach() {
        this.callback = null;
    }
}
