/*
 * Static helpers for the VIP subscription. They store a splash count in SPHelperTemp, refresh
 * subscription info into VipInfoStore through VipRepository, and choose the title text that
 * matches the user's VIP state.
 */
package v7;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.kt.model.PkMineTitleShow;
import com.torbedor.read.kt.model.VipSubscribeInfo;

import java.util.List;

import mg.VipRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vip.VipInfoStore;

public class VipHelper {

    public static final String TAG = "SubscribeVip";

    /**
     * Overwrites the int stored under key_show_splash_day_times.
     */
    public static void saveSplashTimes(int times) {
        SPHelperTemp.getInstance().setInt("key_show_splash_day_times", times);
    }

    public static final int MAX_SPLASH_TIMES = 600;

    /** Reloads the user's VIP subscription into VipInfoStore, whose observers redraw the VIP state. */
    public static void refresh() {
        new VipRepository().getVipSubscribeMine(5).enqueue(new Callback<Result<VipSubscribeInfo>>() {
            @Override
            public void onResponse(Call<Result<VipSubscribeInfo>> call, Response<Result<VipSubscribeInfo>> response) {
                // The store is updated only when both the response body and its inner body are
                // present. A failed call or an empty body leaves it as it was.
                if (response.body() != null && response.body().body != null) {
                    VipInfoStore.INSTANCE.update(response.body().body);
                }
            }

            @Override
            public void onFailure(Call<Result<VipSubscribeInfo>> call, Throwable t) {
            }
        });
    }

    /**
     * 获取不同vip状态下显示的标题
     */
    public static String getMineTitle(boolean vipStatus, List<PkMineTitleShow> resultData) {
        // Returns the content of the first entry whose vipStatus is 1 when vipStatus is true, or 0
        // when it is false; other values never match. For example, entries (0,"A") and (1,"B")
        // with vipStatus true give "B". With no match or a null list the result is an empty
        // string.
        String mineTitleStr = "";
        if (resultData != null) {
            int size = resultData.size();
            for (int i = 0; i < size; i++) {
                if (vipStatus && resultData.get((i)).getVipStatus() == 1) {
                    mineTitleStr = resultData.get((i)).getContent();
                    break;
                } else if (!vipStatus && resultData.get((i)).getVipStatus() == 0) {
                    mineTitleStr = resultData.get((i)).getContent();
                    break;
                }
            }
        } else {
            LOG.E(TAG, "error, getMineTitleStrByVipStatus() is null");
        }

        return mineTitleStr;
    }


}
