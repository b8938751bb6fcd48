/*
 * Flattens a gift response into the fields one page needs: the first gift-box author's id, the
 * style type, the first audio entry, the first text entry and the tip. It also keeps the author
 * info and received gift exactly as passed in. Without a body, only those two passed-in values are
 * set.
 */
package app.gift.page;

import java.util.List;

/**
 * 页面状态
 */
public class PageState {

    public String key;
    public int total;
    /**
     * 音频内容
     */
    public GiftResponse.AudioResponse primaryEntry;

    /**
     * 文案
     */
    public GiftResponse.TextResponse secondaryEntry;
    public GiftResponse.ReceivedGift config;

    /**
     * 作者信息
     */
    public GiftResponse.AuthorInfo info;

    public String label;

    public PageState(GiftResponse response, GiftResponse.AuthorInfo info, GiftResponse.ReceivedGift receivedGift) {
        this.info = info;
        this.config = receivedGift;
        // 异常检测
        GiftResponse.GiftBody body = response.body;
        // When the body is null, the key, label and both entries stay null and total stays 0.
        if (body != null) {
            // Throws if body is present but giftBox or its author list is null or empty.
            key = body.giftBox.authorInfos.get(0).authorId;
            total = body.styleType;
            List<GiftResponse.AudioResponse> audioResponseList = body.audioResponses;
            // Each list is checked for null and empty before element 0 is taken, so a missing list
            // leaves its entry null instead of throwing.
            if (audioResponseList != null && !audioResponseList.isEmpty()) {
                this.primaryEntry = response.body.audioResponses.get(0);
            }
            List<GiftResponse.TextResponse> textResponses = response.body.textResponses;
            if (textResponses != null && !textResponses.isEmpty()) {
                this.secondaryEntry = response.body.textResponses.get(0);
            }
            label = response.body.tip;

        }
    }
}
