/*
 * Helpers that turn gift JSON into a GiftInfo2 and decide whether the popup may appear. That
 * decision rests on the user's closed flag and on whether the image has already been saved to
 * disk.
 */
package app.gift;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import org.json.JSONObject;

public class GiftUtils
{
    /**
     * 礼品弹窗是否已被用户关闭
     */
    public static boolean isGiftClosed(String userName)
    {
        // An empty name falls back to the current account's user name. For example, "" for user
        // "abc" reads "gift_close_abc", and that flag defaults to false.
        String key = GiftInfo2.CLOSE_KEY_PREFIX + (TextUtils.isEmpty(userName) ?
                Account.getInstance().getUserName() : userName);
        return SPHelper.getInstance().getBoolean(key, false);
    }

    public static GiftInfo2 parseGift(JSONObject data)
    {
        GiftInfo2 gift = new GiftInfo2();
        gift.goUrl = data.optString("goUrl", "");
        gift.isPop = data.optBoolean("isPop", false);
        gift.isLogin = data.optBoolean("isLogin", false);
        gift.time = data.optLong("time", 0);
        gift.imgUrl = data.optString("imgUrl", "");
        // The local path is the image directory plus the MD5 of the image URL, so the same URL
        // always maps to the same file. ImageLoadTask saves to this path, and shouldShow checks
        // that the file exists.
        gift.imagePath = PATH.getImageSaveDir() + MD5.md5(String.valueOf(gift.imgUrl));
        return gift;
    }

    public static boolean shouldShow(GiftInfo2 gift, String userName)
    {
        // All three conditions must hold. A gift whose image has not finished downloading is not
        // shown yet.
        return gift != null
                && !isGiftClosed(userName)
                && FILE.isExist(gift.imagePath);
    }
}
