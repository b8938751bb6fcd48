/*
 * Decides whether the bookstore3 plugin takes over feedback and help-center pages, gift, coupon
 * and level pages, an image viewer, or the reading-preference editor, each gated by a minimum main
 * app version code. match unwraps the internal web page, tests the url and its query parameters in
 * a fixed order, and returns 0 or a match type. For the image viewer and the coupon exchange it
 * also writes arguments into the bundle. getEntryName maps the type to a fragment class name, and
 * no extra JSON is supplied.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.PluginUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStorePlugin3 extends Plugin {

    public static final String PLUGIN_BOOK_STORE3 = "pluginwebdiff_bookstore3";

    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";

    private static Double mBookStorePlugin3Version = 0.0;


    /**
     * Returns 0 or a type from 1 to 8, and the earlier of two fitting checks wins, so reordering
     * the checks changes routing. The bundle must be non-null for the internal web page and the
     * image viewer.
     */
    @Override
    public int match(String url, Uri uri, Bundle bundle) {

        if (INTERNAL_WEBFRAGMENT.equals(url)) {
            url = bundle.getString("url");
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PluginConfig.getVersionCode() >= 730 && !TextUtils.isEmpty(url) && url.startsWith("plugin://")) {
            if (url.contains("FeedBackGroupFragment")) {//  意见反馈接管
                return 1;
            }
        }
        // This branch always returns type 5, even when params is empty or not JSON. From params it
        // reads mode, an imageInfo array copied into a string list, picUrl and currentPosition,
        // with absent fields giving 0 or an empty string. For example
        // {"imageInfo":["a","b"],"currentPosition":1} stores mode 0, list [a, b], an empty picUrl
        // and position 1.
        if (!TextUtils.isEmpty(url) && url.startsWith("plugin://" + BookStorePlugin3.PLUGIN_BOOK_STORE3 + "/ImageDetailFragment")) {
            // 将查看大图的参数放入 bundle
            String string = uri.getQueryParameter("params");
            if (!TextUtils.isEmpty(string)) {
                try {
                    JSONObject json = new JSONObject(string);
                    bundle.putInt("mode", json.optInt("mode"));
                    JSONArray imageUrls = json.optJSONArray("imageInfo");
                    if (imageUrls == null) {
                        imageUrls = new JSONArray();
                    }
                    String[] imageUrlsArray = new String[imageUrls.length()];
                    for (int i = 0; i < imageUrls.length(); i++) {
                        imageUrlsArray[i] = imageUrls.getString(i);
                    }
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < imageUrlsArray.length; i++) {
                        list.add(imageUrlsArray[i]);
                    }
                    bundle.putStringArrayList("imageInfo", list);
                    bundle.putString("picUrl", json.optString("picUrl"));
                    bundle.putInt("currentPosition", json.optInt("currentPosition"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return 5;
        }

        // From version code 650. The Act parameter is preferred, and act is the fallback when it
        // is empty. Help-center entry points give 2; help search, feedback and my-feedback pages
        // give 3, except feedback.html opened with source=authordata.
        if (PluginConfig.getVersionCode() >= 650 && !TextUtils.isEmpty(url) && uri != null) {
            String act = uri.getQueryParameter("Act");
            uri.getQueryParameter("index");
            String sourcefrom = uri.getQueryParameter("source");
            if (TextUtils.isEmpty(act)) {
                act = uri.getQueryParameter("act");
            }
            if ((url.contains("/zybook3/u/p/api.php") && "helpCenter".equals(act)) || (url.contains("/zyuc/help") && "index".equals(act))) {
                return 2;//用户反馈页
            } else if ((url.contains("/zyuc/help") && ("search".equals(act) || "feedback".equals(act) || "myfeedback".equals(act))) ||
                    (url.contains("/zybook/helpcenter/myDetail.html")) || (url.contains("/zybook/helpcenter/my.html") && "myFeedBack".equals(act)) ||
                    (url.contains("/zybook/helpcenter/feedback.html") && !"authordata".equals(sourcefrom))) {
                return 3; //用户反馈列表页和提交反馈页
            }
        }
        // From version code 730, gift index with index=3 gives 3, while index=1 and the coupon
        // urls give 4. The level branch and the index=2 exchange branch give 7 or 8, falling back
        // to 4 on OPPO or vivo; the exchange branch also puts from=coupon into the bundle.
        // act=upgrade in any case matches on any url.
        if (PluginConfig.getVersionCode() >= 730 && !TextUtils.isEmpty(url) && uri != null) {
            String act = uri.getQueryParameter("Act");
            String ca = uri.getQueryParameter("ca");
            String index = uri.getQueryParameter("index");
            if (TextUtils.isEmpty(act)) {
                act = uri.getQueryParameter("act");
            }
            if (url.contains("/zyuc/gift/index") && "3".equals(index)) {
                return 3;
            } else if ((url.contains("/zyuc/card") && ("voucher".equals(act) || "coupon".equals(act) || "welfare".equals(act))) ||
                    (url.contains("/zyuc/gift/index") && "1".equals(index)) || (url.contains("/zyam/app/app.php") && "Perks.Index".equals(ca)) ||
                    (url.contains("/zybook3/app/app.php") && "User_GiftCenter.NotReceive".equals(ca)) || url.contains("/zyuc/coupon/index")) {// 优惠券页面
                return 4;
            } else if ((url.contains("/zybook3/app/app.php") && "User_Grading.PointsToGrading".equals(ca)) || "upgrade".equalsIgnoreCase(act) || //积分等级接口和 等级接口
                    (url.contains("/zybook3/app/app.php") && "User_GiftCenter.NotReceive".equals(ca))) {//等级/提现中心未领取优惠卷
                if (PluginUtil.isRunningInOppo() || PluginUtil.isRunningInVivo()) {
                    return 4;
                } else {
                    return 7;
                }
            } else if (url.contains("/zyuc/gift/index") && "2".equals(index)) {// 站内券兑换
                if (PluginUtil.isRunningInOppo() || PluginUtil.isRunningInVivo()) {
                    return 4;
                } else {
                    bundle.putString("from", "coupon");
                    return 8;
                }
            }
        }
        // ca falls back to an empty string when uri is null. The preference page needs version
        // code 7100000 or more.
        String ca = uri != null ? uri.getQueryParameter("ca") : "";
        // 阅读偏好修改页
        if (PluginConfig.getVersionCode() >= 7100000 && url.contains("/zybook3/app/app.php") && "Personality.Prefer".equals(ca)) {
            return 6;
        }

        return 0;
    }

    /**
     * Types without a case, including 0, fall through to FeedBackGroupFragment, the same as type
     * 1.
     */
    @Override
    protected String getEntryName(String url, Uri uri, int matchType) {
        String name = "";
        switch (matchType) {

            case 2:
                name = "HelperFragment";
                break;
            case 3:
                name = "MultiShapeHolderFragment";
                break;
            case 4:
                name = "GiftCenterFragment";//奖励中心主页
                break;
            case 5:
                name = "ImageDetailFragment";//查看大图
                break;
            case 6:
                name = "ModifyReadPreferenceFragment";
                break;
            case 7:
                name = "MyLevelFragment";//等级页面
                break;
            case 8:
                name = "ReadMoneyAndCouponGroupFragment";// 站内券兑换页
                break;
            case 1:
            default:
                name = "FeedBackGroupFragment";
                break;
        }
        return name;
    }

    /**
     * No type carries extra JSON; arguments travel only in the bundle written by match.
     */
    @Override
    protected String getExtra(String url, Uri uri, int matchType) {
        return null;
    }

    @Override
    public String getName() {
        return PLUGIN_BOOK_STORE3;
    }
}
