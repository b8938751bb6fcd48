/*
 * Receives the response of one order poll and acts on its status. On status 0 it reschedules the
 * same poll through Retry after VipChargeManager.RETRY_DELAY_MS. On status 5 it passes the string
 * result, with its url and attempt count, to VipChargeManager.handlePollResult.
 */
package v7;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;

public class OrderPollListener implements OnHttpsEventCacheListener {
    public final VipChargeManager outer;
    public final String url;
    public final int attempt;

    public OrderPollListener(VipChargeManager vipChargeManager, String url, int attempt) {

        this.outer = vipChargeManager;
        this.url = url;
        this.attempt = attempt;
    }

    @Override
    public void onHttpEvent(boolean isCache, int status, Object result) {
        // Any other status is ignored, so the poll chain ends silently with no callback.
        switch (status) {
            case 0:
                // 延迟3秒后再次尝试轮询
                IreaderApplication.getInstance().getHandler().postDelayed(new Retry(this), VipChargeManager.RETRY_DELAY_MS);
                break;
            case 5:
                outer.handlePollResult(url, (String) result, attempt);
                break;
        }
    }
}
