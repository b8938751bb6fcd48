/*
 * Builds user account requests: user info for payment, profile and info reads, and profile
 * updates. The profile and info calls build their header parameters with getHeaderParam(true,
 * ...), where every other call in these repositories passes false.
 */
package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.Successful;
import com.torbedor.read.kt.model.UserInfo;
import com.torbedor.read.kt.model.UserProfileBody;

import app.sign.RequestHeaderParam;
import retrofit2.Call;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserRepository extends StoreBaseRepository {

    @Nullable
    public final Object getUserInfoForPay( @NotNull Continuation<? super Result<UserInfo>> continuation) {
        return getService().getUserInfoForPay(2, 2, continuation);
    }
    @NotNull
    public final Call<Result<UserProfileBody>> getUserProfile() {
        RequestHeaderParam paramObj = getHeaderParam(true, null);
        return getService().getUserProfile(paramObj.sign, paramObj.client, paramObj.timestamp);
    }
    @NotNull
    public final Call<Result<UserInfo>> getUserInfo() {
        RequestHeaderParam paramObj = getHeaderParam(true, null);
        return getService().getUserInfo(paramObj.sign, paramObj.client, paramObj.timestamp);
    }

    /**
     * Bit value 2 of mask sets sex to "0" and bit value 4 sets birth to ""; mask 6 replaces both,
     * and nick is always passed through. marker is ignored.
     */
    public static Call updateUserProfile(UserRepository repository, String nick, String sex, String birth, int mask, Object marker) {
        if ((mask & 2) != 0) {
            sex = "0";
        }
        if ((mask & 4) != 0) {
            birth = "";
        }

        return repository.updateUserProfile(nick, sex, birth);
    }

    @NotNull
    public final Call<Result<Successful>> updateUserProfile(@Nullable String nick, @Nullable String sex, @Nullable String birth) {
        try {
            JSONObject jsonObj = new JSONObject();
            // org.json drops a key whose value is null, so null fields are left out of the JSON.
            jsonObj.put("nick", nick);
            jsonObj.put("sex", sex);
            jsonObj.put("birth", birth);
            // The same JSON string is signed under the key data and sent to the service.
            RequestHeaderParam paramObj = getHeaderParam(true, MapsKt.mapOf(new Pair<>("data", jsonObj.toString())));
            return getService().updateUserProfile(paramObj.sign, paramObj.client, paramObj.timestamp, jsonObj.toString());
        } catch (JSONException e) {
            // The call always throws; the leading throw only ends the method on this path.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
