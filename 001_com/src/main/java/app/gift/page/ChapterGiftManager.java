/*
 * Keeps the latest gift reply for one book and turns it into a chapter patch on demand.
 * requestGifts loads the data cache-first, then from the network. The cache listener may install a
 * cached reply and reports whether it is usable; the HTTP listener installs the fresh reply and
 * preloads images, backgrounds and ad resources. getPatchItem reads that shared reply, picks an
 * author and a gift for the chapter, and hands a PageState to ChapterGiftHelper. The forced flag
 * from refreshGift makes the cache listener report the cache as unusable, and makes the next patch
 * show the chosen gift once.
 */
package app.gift.page;

import android.text.TextUtils;

import app.torrator.ChapterAdSchedule;
import app.torrator.TorraTorUtil;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.util.List;

import org.json.JSONObject;

public class ChapterGiftManager {

    private String bookId;

    /**
     * The latest parsed reply, replaced by each cached reply that parses and by each network reply
     * that passes the code and body checks.
     */
    GiftResponse response;

    /**
     * The gift passed to refreshGift; getPatchItem uses it once, while forced is set.
     */
    GiftResponse.ReceivedGift selectedGift;

    /**
     * Set by getPatchItem from the reply even when the gift switch is off, and exposed through the
     * getters.
     */
    GiftResponse.AuthorInfo authorInfo;

    GiftResponse.AuthorRankTag authorRankTag;

    ChapterAdSchedule readerConfig;

    /**
     * Set by refreshGift. It makes the cache listener reject cached data and the network listener
     * post message 411, and it is cleared when getPatchItem consumes selectedGift.
     */
    boolean forced;

    public ChapterGiftManager(String bookId) {
        this.bookId = bookId;
    }

    private PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
        @Override
        public void onHttpEvent(int i, Object o, Object... params) {
            // Only event code 5 is handled; other events and a null payload are ignored.
            if (i != 5) {
                return;
            }

            if (o == null) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject((String) o);
                // getString coerces a numeric code to text, so both 0 and "0" pass. Any other code
                // leaves response unchanged.
                String code = jsonObject.getString("code");
                if (!"0".equals(code)) {
                    return;
                }
                JSONObject body = jsonObject.optJSONObject("body");
                if (body == null) {
                    return;
                }
                response = ChapterGiftHelper.parseResponse((String) o);
                ChapterGiftHelper.preloadResponseImages(bookId, response);
                ChapterGiftHelper.preloadBackgrounds();

                TorraTorUtil.preloadAdResources();

                // Only a forced refresh notifies the current handler, with message 411.
                if (forced) {
                    APP.getCurrHandler().sendEmptyMessage(411);
                }
            } catch (Exception e) {
                LOG.E("chapGift", e.toString());
            }
        }
    };

    private PluginRely.IPluginHttpCacheListener cacheListener = new PluginRely.IPluginHttpCacheListener() {
        @Override
        public <T> boolean isCacheAvailable(String response, Object... params) {
            // Works on the cached text. A reply that parses is installed and its images preloaded,
            // even when forced then makes the cache count as unusable.
            boolean ret = false;
            GiftResponse tmpResponse = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                if (!"0".equals(code)) {
                    return false;
                }
                JSONObject body = jsonObject.optJSONObject("body");
                if (body == null) {
                    return false;
                }
                tmpResponse = ChapterGiftHelper.parseResponse(response);
                if (tmpResponse != null) {
                    ChapterGiftManager.this.response = tmpResponse;
                    ChapterGiftHelper.preloadResponseImages(bookId, ChapterGiftManager.this.response);
                }
            } catch (Throwable e) {
            }

            // The cache counts as usable only for a non-forced request whose cached reply has a
            // giftBox; a parse error leaves tmpResponse null and returns false.
            if (!forced && tmpResponse != null && tmpResponse.body != null &&
                    tmpResponse.body.giftBox != null) {
                ret = true;
            }
            return ret;
        }
    };

    /**
     * selectedGift is stored either way. A non-forced refresh with authors already loaded stops
     * here; otherwise it requests again.
     */
    public void refreshGift(boolean forced, GiftResponse.ReceivedGift selectedGift) {
        this.forced = forced;
        this.selectedGift = selectedGift;
        if (!forced && response != null && response.body != null
                && response.body.giftBox != null
                && response.body.giftBox.authorInfos != null
                && !response.body.giftBox.authorInfos.isEmpty()) {
            return;
        }
        requestGifts();
    }

    public void setConfig(ChapterAdSchedule readerConfig) {
        this.readerConfig = readerConfig;
    }

    /**
     * Without a bookId no request is made.
     */
    public void requestGifts() {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        String url = ChapterGiftHelper.buildRequestUrl(URL.URL_CHAP_GIFT, bookId);
        PluginRely.getUrlString(HttpChannel.CacheMode.CACHE_THEN_NET.getRequstType(), url, httpListener, cacheListener);
    }

    /**
     * styleType 0, 1 and 2 map to gift, voice and text; any other value, or no reply, gives ''.
     */
    public String getGiftType() {
        String type = "";
        if (response != null && response.body != null) {
            if (response.body.styleType == 0) {
                type = "gift";
            } else if (response.body.styleType == 1) {
                type = "voice";
            } else if (response.body.styleType == 2) {
                type = "text";
            }
        }
        return type;
    }

    /**
     * Returns null in landscape two-page mode, when no author is loaded, when the gift switch is
     * off, or on any error.
     */
    public JNIChapterPatchItem getPatchItem(int chapterIndex, boolean shownow) {
        boolean landscape = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1; // 横屏
        boolean doublePage =  ConfigMgr.getInstance().getReadConfig().mEnableTwoPage; // 横屏双页
        // 横屏双页不下发礼物
        if (landscape && doublePage) {
            return null;
        }
        try {
            if (response == null || response.body == null || response.body.giftBox == null
                    || response.body.giftBox.authorInfos == null
                    || response.body.giftBox.authorInfos.isEmpty()) {
                // With shownow, missing data starts a request. The check is repeated because
                // response may already be filled when getUrlString returns.
                if (shownow) {
                    requestGifts();
                }
                if (response == null || response.body == null || response.body.giftBox == null
                        || response.body.giftBox.authorInfos == null
                        || response.body.giftBox.authorInfos.isEmpty()) {
                    return null;
                }
            }

            authorRankTag = response.body.giftBox.authorRankTag;
            // Only the first author is used.
            authorInfo = response.body.giftBox.authorInfos.get(0);
            if (!isGiftSwitchOn()) {
                return null;
            }

            GiftResponse.ReceivedGift block = null;
            if (response.body.receivedGifts != null && !response.body.receivedGifts.isEmpty()) {
                List<GiftResponse.ReceivedGift> gifts = response.body.receivedGifts;
                // Gifts rotate by chapter, for example chapterIndex 7 with 3 gifts picks index 1.
                // A negative index throws and is caught below, returning null.
                int index = chapterIndex % gifts.size();
                // A forced selection wins once; clearing forced lets later chapters rotate again.
                if (forced && selectedGift != null) {
                    forced = false;
                    block = selectedGift;
                } else {
                    block = gifts.get(index);
                }
            }

            PageState state = new PageState(response, authorInfo, block);
            return ChapterGiftHelper.buildPatchItem(bookId, state, readerConfig, authorRankTag, shownow);
        } catch (Throwable e) {
            LOG.E("chapGift", e.toString());
        }
        return null;
    }

    public GiftResponse.AuthorRankTag getAuthorRankTag() {
        return authorRankTag;
    }
    public GiftResponse.AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public boolean isGiftSwitchOn() { // 送礼开关
        return response != null && response.body != null && response.body.giftBox != null && response.body.giftBox.giftSwitch == 1;
    }

    public boolean isLineSwitchOn() {
        return response != null && response.body != null && response.body.giftBox != null && response.body.giftBox.lineSwitch == 1;
    }
}
