package app.slide;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import app.customtabs.CustomTabsUtil;

import jd.LanguageUtil;

public class OpenUrls {
    public static final String CLOUDSHELF_URL = "local://cloudshelf";
    public static final String BOOKLIST_URL = "local://booklist";
    public static final String SOFT_URL = "local://soft";
    public static final String DOWNLOAD_URL = "local://download";
    public static final String EXPERIENCE_URL = "local://experience";
    public static final String PLUGIN_URL = "local://plugin";
    public static final String LBS_URL = "local://lbs";
    public static final String GAMECENTER_URL = "local://gamecenter";
    public static final String BARCODE_URL = "local://barcode";
    public static final String BOOKSHELF_URL = "open://bookshelf";
    public static final String STORE_URL = "open://store";
    public static final String VIP_URL = "open://vip";
    public static final String IMPORT_URL = "open://import";
    public static final String NIGHT_URL = "open://night";
    public static final String SETTING_URL = "open://setting";
    public static final String MESSAGE_URL = "open://message";
    public static final String SKIN_URL = "open://skin";
    public static final String MORE_URL = "open://more";
    public static final String RATING_URL = "open://rating";
    public static final String SHARE_URL = "open://share";
    public static final String FEEDBACK_URL = "open://feedback";

    public static final String HTTP_PREFIX = "http://";

    public static final String FACEBOOK_URL = "open://facebook";
    public static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
    public static final String FACEBOOK_PAGE_URL = "https://www.facebook.com/examplebooks";
    public static final String FACEBOOK_GROUP_KO_URL = "https://www.facebook.com/groups/100000000000001";
    public static final String FACEBOOK_GROUP_TH_URL = "https://www.facebook.com/groups/100000000000002";
    public static final String FACEBOOK_STORY_URL = "https://www.facebook.com/examplebooks.stories/";
    public static final String FACEBOOK_FB_PAGE_URL = "fb://page/100000000000003";

    /**
     * Picks the target from the prefix of the device locale tag and hands it to CustomTabsUtil
     * along with fromSlide. The context is cast to Activity, so any other kind of Context fails
     * with ClassCastException.
     */
    public static void openFacebook(Context context, boolean fromSlide) {
        String systemLan = LanguageUtil.getDeviceLocaleTag();
        String url;
        // The prefixes include the hyphen, so "zh-CN" or "zh-TW" go to the page, "ko-KR" to the
        // Korean group and "th-TH" to the Thai group. A bare "ko" or "en-US" falls through to the
        // string resource.
        if (systemLan.startsWith("zh-")) {
            url = FACEBOOK_PAGE_URL;
        } else if (systemLan.startsWith("ko-")) {
            url = FACEBOOK_GROUP_KO_URL;
        } else if (systemLan.startsWith("th-")) {
            url = FACEBOOK_GROUP_TH_URL;
        } else {
            // The default link comes from a string resource, so it can differ per resource
            // configuration.
            url = APP.getString(R.string.facebook_home_url);
        }
        CustomTabsUtil.open((Activity) context, fromSlide, url);
    }
}
