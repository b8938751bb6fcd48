package router;

import android.text.TextUtils;

/** The suffix a chat-story event name gets for the page the story was opened from. */
public class PageSourceUtil {
    public static String getSuffix(String fromPage) {
        return TextUtils.isEmpty(fromPage) ? "" : "_" + fromPage;
    }
}
