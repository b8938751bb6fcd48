/*
 * Fetches the new-user gift from a PHP endpoint and parses the JSON reply. When the code is "0",
 * it builds a GiftInfo2, clears the user's closed flag if isPop is true, and queues the image
 * download. The callback is reached only later, through ImageLoadListener, once a bitmap arrives.
 * Parse errors are logged, and in that case no callback is made.
 */
package app.gift;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.util2.StringUtil;

/**
 * 登陆赠送礼品
 *
 */
public class GiftRequester
{
    /**
     * 根据给定的图片url 加载图片。
     */
    public static void loadImage(GiftInfo2 gift, GiftImageCallback callback)
    {
        if (gift == null || StringUtil.isEmpty(gift.imgUrl))
        {
            return;
        }

        // The download runs as a task posted to the handler from APP.getCurrHandler, not inline in
        // this call.
        APP.getCurrHandler().post(new ImageLoadTask(gift, callback));
    }

    /**
     * 从 PHP 服务器获取新用户有礼
     */
    public static void fetchGift(final GiftImageCallback callback, final boolean webRoot)
    {
        HttpChannel http = new HttpChannel();
        http.setListener(new HttpEventListener()
        {
            @Override
            public void onHttpEvent(BaseHttpRequest httpTask, int eventType, Object object)
            {
                // Only event type 5 with a non-null payload is processed; all other events are
                // ignored and never reach the callback.
                if (eventType == 5)
                {
                    if (object != null)
                    {
                        GiftRequester.handleResponse(object, callback);
                    }
                }
            }
        });

        String base_url = webRoot ? URL.URL_BASE_PHP_WEB_ROOT :URL.URL_BASE_PHP;
        // The endpoint path is appended to the chosen base URL, and the common parameters are then
        // added.
        String url = base_url+ "/zybook3/app/app.php?ca=ClientApi_Coupon.NewUserCoupon";
        url = URL.appendURLParam(url);
        http.getString(url);
    }

    public static void handleResponse(Object object, GiftImageCallback callback)
    {
        parseResponse(object, callback);
    }

    public static void parseResponse(Object object, GiftImageCallback callback)
    {
        try
        {
            // The payload is cast to String. A ClassCastException or JSONException is caught below
            // and only logged.
            JSONObject jsonObject = new JSONObject((String) object);
            if ("0".equals(jsonObject.getString("code")))
            {
                GiftInfo2 gift = GiftUtils.parseGift(jsonObject);
                // When isPop is true the closed flag is reset to false, so a user who closed an
                // earlier gift sees this one.
                if (gift.isPop)
                {
                    String userName = Account.getInstance().getUserName();
                    SPHelper.getInstance().setBoolean(GiftInfo2.CLOSE_KEY_PREFIX + userName, false);
                }
                // The image is loaded whether isPop is true or false.
                GiftRequester.loadImage(gift, callback);
            }
        } catch (Exception e)
        {
            LOG.e(e);
        }
    }
}
