/*
 * Holds the key names used for chat-story fields, plus image sizes computed from the display once,
 * when the class loads. The sizes are not final, and nothing here recomputes them.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.DeviceInfor;

public class ChatStoryConstant {
    public static final String ID_CHAPTER = "id";
    public static final String NAME_CHAT_STORY = "book_name";
    public static final String CHAPTER_COUNT = "chapter_count";
    public static final String STORY_DES = "des";
    public static final String AUTHOR_NAME = "author_name";
    public static final String IS_VOTE = "is_vote";
    public static final String COVER_SMALL = "cover_small";
    public static final String COVER_NORMAL = "cover_normal";
    public static final String UV_READ = "uv";
    public static final String COMMENT_NUM = "num_comment";
    public static final String LIKE_NUM = "num_like";
    public static final String IS_UP_LOAD = "isUpload";
    public static int SCREEN_WIDTH = DeviceInfor.DisplayWidth();
    public static int SCREEN_HEIGHT = DeviceInfor.DisplayHeight();
    /**
     * Half the screen width, with the height at 16:9. For example, a width of 1080 gives 540 by
     * 960.
     */
    public static int IMAGE_WIDTH = SCREEN_WIDTH / 2;
    public static int IMAGE_HEIGHT = IMAGE_WIDTH * 16 / 9;

    public static int NORMAL_IMAGE_WIDTH;
    public static int NORMAL_IMAGE_HEIGHT;

    // 按 9:16 的比例计算普通图片尺寸
    static {
        // 0.5625 is 9/16. On a 1080 by 1800 screen (ratio 0.6) the width is used, giving 1080 by
        // 1920. On a 1080 by 2400 screen (ratio 0.45) the width becomes 2400*9/16 = 1350, with
        // height 2400.
        if (SCREEN_WIDTH * 1.0f / SCREEN_HEIGHT > 0.5625f) {
            NORMAL_IMAGE_WIDTH = SCREEN_WIDTH;
        } else {
            NORMAL_IMAGE_WIDTH = SCREEN_HEIGHT * 9 / 16;
        }
        NORMAL_IMAGE_HEIGHT = NORMAL_IMAGE_WIDTH == SCREEN_WIDTH ? NORMAL_IMAGE_WIDTH * 16 / 9 : SCREEN_HEIGHT;
    }
}
