/*
 * Fastjson binding for the chapter gift reply. Each JSONField name gives the JSON key, so the Java
 * names can differ: msg maps to message, and receivedGift and authorInfo map to lists. Missing int
 * keys stay 0 and missing objects or lists stay null, so readers null-check each level.
 */
package app.gift.page;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GiftResponse {

    /**
     * Kept as an int here; ChapterGiftManager checks the raw JSON code itself before parsing.
     */
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String message;

    @JSONField(name = "body")
    public GiftBody body;

    public static class GiftBody {

        @JSONField(name = "giftBox")
        public GiftBox giftBox;

        @JSONField(name = "receivedGift")
        public List<ReceivedGift> receivedGifts;

        /**
         * ChapterGiftManager reads 0, 1 and 2 as gift, voice and text.
         */
        @JSONField(name = "styleType")
        public int styleType;

        @JSONField(name = "textResponse")
        public List<TextResponse> textResponses;

        @JSONField(name = "audioResponse")
        public List<AudioResponse> audioResponses;

        @JSONField(name = "tip")
        public String tip;
    }

    public static class GiftBox {
        /**
         * Gifts are shown only when this is 1; lineSwitch is tested the same way.
         */
        @JSONField(name = "giftSwitch")
        public int giftSwitch;
        @JSONField(name = "sendGiftTitle")
        public String sendGiftTitle; // 送礼的标题
        @JSONField(name = "lineSwitch")
        public int lineSwitch;
        /**
         * ChapterGiftManager uses only the first entry and treats an empty list as no data.
         */
        @JSONField(name = "authorInfo")
        public List<AuthorInfo> authorInfos;
        @JSONField(name = "authorRankTag")
        public AuthorRankTag authorRankTag;
    }

    public static class ReceivedGift {
        @JSONField(name = "gift_id")
        public int giftId;
        @JSONField(name = "gift_name")
        public String giftName;
        @JSONField(name = "image")
        public String image;
        @JSONField(name = "user_name")
        public String userName;  // 送礼用户昵称
        @JSONField(name = "user_nick")
        public String userNick;  // 送礼用户昵称
        @JSONField(name = "arc")
        public int arc;
        @JSONField(name = "default_comment")
        public String defaultComment; // 默认文案
        @JSONField(name = "comment_style")
        public int commentStyle; // 评论风格; 1: 低价格; 2: 中价格; 3: 高价格
    }

    public static class AuthorInfo {
        @JSONField(name = "authorId")
        public String authorId;
        @JSONField(name = "author_name")
        public String authorName;
        @JSONField(name = "authorIcon")
        public String authorIcon;
        @JSONField(name = "authorUrl")
        public String authorUrl;
    }

    public static class TextResponse {
        @JSONField(name = "id")
        public int textId;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "content")
        public String content;
    }

    public static class AudioResponse {
        @JSONField(name = "id")
        public int audioId;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "duration")
        public int duration;
        @JSONField(name = "audio")
        public String audio;
    }

    /**
     * Passed with the author URL to TorraTorUtil.fillAuthorStyle when a patch is rendered.
     */
    public static class AuthorRankTag {
        @JSONField(name = "rank")
        public int rank;
        @JSONField(name = "style")
        public String style;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "url")
        public String url;
    }
}
