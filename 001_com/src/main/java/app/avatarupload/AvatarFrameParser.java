/*
 * Turns frame JSON into an AvatarFrameInfo and builds the per-user cache key under which that JSON
 * is stored.
 */
package app.avatarupload;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class AvatarFrameParser {
    public static final String keyPrefix = "avatarFrameInfo";

    public static AvatarFrameInfo parse(String json) {

        // Returns null when the text is not valid JSON; missing keys give 0, empty strings and
        // free set to false.
        AvatarFrameInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            info = new AvatarFrameInfo();
            info.deadline = jsonObject.optLong("deadline");
            info.avatarId = jsonObject.optString("avatarId");
            info.free = jsonObject.optInt("isFree", 0) == 1;
            info.avatarIcon = jsonObject.optString("avatarIcon");
        } catch (Exception e) {
            LOG.e(e);
        }
        return info;
    }

    public static String cacheKey() {
        // For user id 42 and a package hash of 7, the key is avatarFrameInfo427; a different user
        // gets a different entry.
        return keyPrefix + Account.getInstance().getUserId() + APP.getPackageName().hashCode();
    }
}
