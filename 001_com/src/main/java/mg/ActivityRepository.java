package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.ActivityCommonInfo;
import com.torbedor.read.kt.model.ActivityInvitationEntry;
import com.torbedor.read.kt.model.InvitationResultEntry;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/** Activity requests of the store: the aggregated pop info, the invitation entry and the invitation code. */
public final class ActivityRepository extends StoreBaseRepository {

    @NotNull
    public final Call<Result<ActivityCommonInfo>> getActivityCommonInfo() {
        return getService().getPopAggregationInfo("");
    }

    @NotNull
    public final Call<Result<ActivityInvitationEntry>> getActivityInvitationEntry() {
        return getService().getInvitationEntry();
    }

    @NotNull
    public final Call<Result<InvitationResultEntry>> submitInvitationCode(@NotNull String code) {
        return getService().invite(code);
    }
}
