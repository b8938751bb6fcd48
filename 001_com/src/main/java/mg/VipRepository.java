/*
 * Fetches the user's VIP subscription info for a selected category, sending the fixed apiVersion
 * and no signed headers.
 */
package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.VipSubscribeInfo;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;

public final class VipRepository extends StoreBaseRepository {

    @NotNull
    public final String repositoryName;
    /**
     * Fixed at 2 by the constructor and passed as the first service argument.
     */
    public final int apiVersion;

    public VipRepository() {
        repositoryName = "VipRepository";
        apiVersion = 2;
    }

    @NotNull
    public final Call<Result<VipSubscribeInfo>> getVipSubscribeMine(int selected_category) {
        return getService().getVipSubscribeMine(apiVersion, selected_category);
    }
}
