/*
 * Holds one gift built by GiftUtils.parseGift, along with the key names for the per-user close
 * flag and show time stored in preferences.
 */
package app.gift;

public class GiftInfo2
{

    public static final String REQUEST_TIME_KEY = "gift_request_time";

    public static final String CLOSE_KEY_PREFIX = "gift_close_";


    public String goUrl;       // 点击图片的跳转链接，
    public boolean isPop; // 控制是否执行弹窗，默认为false

    public boolean isLogin;   // 控制非登陆状态下无法领取礼品，默认为false

    public long time;   //  控制接口请求时间间隔

    public String imgUrl;  // 礼品图片url

    public String imagePath;  // 本地保存的图片路径

    public String getGiftUrl()
    {
        // For example, a goUrl of "x?a=1" gives "x?a=1&pk=get_gift".
        return goUrl + "&pk=get_gift";
    }
}
