package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.CompensateInfo;
import com.torbedor.read.kt.model.ResultCompensate;

import retrofit2.Call;

/** The VIP compensation requests: what is owed to the user, and the vouchers paid for VIP. */
public final class CompensateRepository extends StoreBaseRepository {

    public final Call<Result<CompensateInfo>> getCompensateInfo() {
        return getService().checkVipInfo();
    }

    public final Call<ResultCompensate> getPayForVip() {
        return getService().getPayForVip();
    }
}
