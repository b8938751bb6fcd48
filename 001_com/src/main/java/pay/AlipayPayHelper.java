package pay;

import android.app.Activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.tripartite.alipay.ZhiFuBao;

/**
 * Pays a signed Alipay order through the Alipay client and reports the outcome to the app's
 * message loop: 614 when paid, 615 (with the status and message) otherwise.
 */
public class AlipayPayHelper {

    public void pay(Activity activity, String payInfo, int feePurpose, int isFullOrder) {
        if (activity == null || payInfo == null) {
            APP.sendEmptyMessage(ZhiFuBao.MSG_ONLINE_FEE_ZHIFUBAO_FAIL);
            return;
        }
        ZhiFuBao zhiFuBao = new ZhiFuBao();
        zhiFuBao.setCallback(new ZhiFuBao.Callback() {
            @Override
            public void onSucceed() {
                APP.sendEmptyMessage(ZhiFuBao.MSG_ONLINE_FEE_ZHIFUBAO_SUCCESS);
            }

            @Override
            public void onFailure(String code, String message) {
                APP.sendMessage(ZhiFuBao.MSG_ONLINE_FEE_ZHIFUBAO_FAIL,
                        "{\"code\":\"" + code + "\",\"msg\":\"" + message + "\"}");
            }
        });
        zhiFuBao.enablePay(activity, payInfo, feePurpose, isFullOrder);
    }
}
