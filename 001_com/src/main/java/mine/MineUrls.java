/*
 * Holds the server addresses used by the personal-center pages, each built on URL.URL_BASE_PHP.
 */
package mine;

import com.torbedor.iReader.app.URL;

/**
 * USER_MYTAB_URL also names MineDataFetcher's cache file. Most other addresses select a page by
 * their ca parameter, and the SVIP and recharge addresses use the zytc path instead of zybook3.
 */
public class MineUrls {
    public static final String RED_POINT_TAG = "me_red_point";
    /**
     * 个人中心的数据
     */
    public static final String USER_MYTAB_URL = URL.URL_BASE_PHP + "/zyapi/bookstore/user/mytab";

    /**
     * 我的资产
     */
    public static final String ASSETS_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User.Assets";
    /**
     * 礼品卡领取
     */
    public static final String GIFT_CENTER_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_GiftCenter.Index";

    /**
     * VIP入口
     */
    public static final String VIP_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Vip.Index";

    /**
     * SVIP入口
     */
    public static final String SVIP_URL = URL.URL_BASE_PHP + "/zytc/public/index.php?ca=Svip.Index&source=client";


    /**
     * 充值入口
     */
    public static final String RECHARGE_URL = URL.URL_BASE_PHP + "/zytc/public/index.php?ca=Recharge.Index";

    /**
     * 偏好设置
     */
    public static final String PREFER_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Personality.Prefer";

    /**
     * 积分升级等级
     */
    public static final String POINTS_GRADING_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_Grading.PointsToGrading";
}
