/*
 * Carries page-tracking strings. putPrePageInfo stores one in a Bundle under PRE_PAGE_INFO, and
 * appendTrack adds one to a web URL as a track query parameter. The constants are track prefixes
 * of the form pp:<page>_pt:<kind>_pi:, ending with the pi: segment empty.
 */
package nb;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

/**
 * 页面追踪信息:
 * 通过 Bundle 传递上一个页面信息, 或把 track 参数拼接到 H5 链接上
 */

@Deprecated
public class PageTrack {

    /**
     * The Bundle key under which putPrePageInfo writes the track string.
     */
    @Deprecated
    public static final String PRE_PAGE_INFO = "PrePageInfo";//上一个页面信息

    public static final String CHANNEL_IMAGE_TEXT = "pp:channel_pt:imagetext_pi:"; // 图文频道
    public static final String CHANNEL_IMAGE_TEXT_LIST = "pp:channel_pt:imagetextlist_pi:"; // 图文频道列表
    public static final String CHANNEL_BANNER = "pp:channel_pt:banner_pi:"; // Banner
    public static final String CHANNEL_ONE_BOOK_TEXT = "pp:channel_pt:onebooktext_pi:"; // 单本文字频道
    public static final String CHANNEL_ONE_BOOK = "pp:channel_pt:onebook_pi:"; // 单本频道
    public static final String CHANNEL_SUBJECT = "pp:channel_pt:subject_pi:"; // 专题频道
    public static final String CHANNEL_MANY_BOOKS = "pp:channel_pt:manybooks_pi:"; // 多本频道
    public static final String CHANNEL_MANY_BOOKS_DIACOUNT = "pp:channel_pt:manybooksdiacount_pi:"; // 多本折扣频道
    public static final String CHANNEL_PICTURE = "pp:channel_pt:picture_pi:"; // 图片频道
    public static final String CATEGORY = "pp:category_pt:pt_pi:"; // Category

    public static final String CATEGORY_LIST = "pp:categorylist_pt:pt_pi:"; // 分类列表
    public static final String BOOK_LIST = "pp:booklist_pt:pt_pi:"; // 书籍列表
    public static final String CHAT_STORY = "pp:chatstory_pt:pt_pi:"; // ChatStory

    @Deprecated
    public static void putPrePageInfo(Bundle oBundle, String track) {

        // A null bundle or an empty track writes nothing, so any earlier value under the key stays
        // in place.
        if (oBundle != null) {
            if (!TextUtils.isEmpty(track)) {
                oBundle.putString(PageTrack.PRE_PAGE_INFO, track);
            }
        }
    }

    @Deprecated
    public static String appendTrack(String webUrl, String track) {
        // If either value is empty or null, webUrl comes back unchanged.
        if (!TextUtils.isEmpty(track) && !TextUtils.isEmpty(webUrl)) {
            // Joins with & when a query already exists, so "page?id=3" becomes "page?id=3&track=x"
            // while "page" becomes "page?track=x"; the track text is appended as given.
            if (webUrl.contains("?")) {
                webUrl += "&track=" + track;
            } else {
                webUrl += "?track=" + track;
            }
            LOG.I("PageTrackerUrl", webUrl);
        }
        return webUrl;
    }

}
