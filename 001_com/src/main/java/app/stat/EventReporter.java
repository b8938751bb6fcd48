/*
 * Static helpers that turn screen-specific analytics parameters into event payloads and hand them
 * to one of three sinks. Some fill an EventMapData and pass it to Util.clickEvent or
 * Util.showEvent. Some fill a string ArrayMap for BEvent.clickEvent or BEvent.showEvent. The rest
 * assemble an org.json JSONObject and pass it, with an event name, to SensorsAnalytics.track. Many
 * JSON payloads carry a fixed pointId and position plus a contents array holding one object with
 * content, content_type and often an empty content_id. No method keeps state between calls, and
 * each JSON builder catches its own exceptions instead of throwing them to the caller.
 */
package app.stat;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    public static final String UNLOCK_POINT_PREFIX = "oaps-解锁章节布点";

    /**
     * 账号绑定页：绑定成功点击
     */
    public static void reportBindSuccess() {
        // Fixed bind-account page identifiers. Only the click result type and name set here differ
        // from reportBindShow, which sends cli_res_type show through Util.showEvent instead.
        EventMapData mapData = new EventMapData();
        mapData.page_type = "bind_account";
        mapData.page_name = "账号绑定页";
        mapData.cli_res_type = "bind_suc";
        mapData.cli_res_name = "绑定成功";
        Util.clickEvent(mapData);
    }

    public static void reportClickEvent(String pageType, String pageName, String pageKey, String clickType, String clickValue) {
        // The keys mirror the EventMapData field names but travel as a plain map to
        // BEvent.clickEvent. The clicked value goes under cli_res_id, not cli_res_name, and
        // reportShowEvent passes the same true and null pair.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", clickType);
        map.put("cli_res_id", clickValue);
        BEvent.clickEvent(map, true, null);
    }

    public static void reportReadAdClick(String scName, String positionName, String bookId, String contentId, String cliResId, String ad_source, String adStyle) {
        // Reuses reportReadContent with ad_pos, ad_id, ad_source and the ad display fields left
        // empty and reddot false. cliResId becomes the contents entry, so an empty cliResId leaves
        // the contents array out of the payload.
        reportReadContent(scName, positionName, "", bookId, "",
                "", "", "", contentId, false, cliResId, ad_source, adStyle);
    }

    /**
     * get_read_content
     *
     * @param position       行为的位置
     * @param position2      位置2
     * @param ad_pos         广告位置
     * @param bookid         书籍
     * @param ad_id          广告ID
     * @param ad_source      广告来源
     * @param ad_show_type   广告展示样式
     * @param ad_task_type   广告任务样式
     * @param reddot         是否显示红点
     * @param content        内容
     * @param contentType    内容类型
     * @param business_type  业务来源
     **/
    public static void reportReadContent(String position, String position2, String ad_pos, String bookid, String ad_id, String ad_source,
                                         String ad_show_type,
                                         String ad_task_type,
                                         String cid, boolean reddot, String content, String contentType, String business_type) {
        // Builds the get_read_content payload. pointId 1934, page, block, ad_type 3 and
        // ad_button_type are the same on every call; everything else comes from the arguments.
        JSONObject object = new JSONObject();
        try {
            object.put("pointId", "1934");
            object.put("page", "阅读器");
            object.put("block", "");
            object.put("position", position);
            object.put("ad_id", ad_id);
            object.put("ad_source", ad_source);
            object.put("ad_type", 3);
            object.put("ad_show_type", ad_show_type);
            object.put("book_id", bookid);
            object.put("ad_pos", ad_pos);
            object.put("ad_button_type", "应用下载");
            object.put("cid", cid);
            object.put("ad_task_type", ad_task_type);
            object.put("position2", position2);
            // reddot is written only when true; false omits the key instead of sending 0.
            if (reddot) {
                object.put("reddot", 1);
            }
            // TextUtils.isEmpty treats null and "" alike, so either one skips the contents array.
            // Otherwise the array holds exactly one object pairing content with contentType.
            if (!TextUtils.isEmpty(content)) {
                JSONArray array = new JSONArray();
                JSONObject object1 = new JSONObject();
                object1.put("content", content);
                object1.put("content_type", contentType);
                array.put(object1);
                object.put("contents", array);
            }
            // business_type is not sent raw; it is first mapped through
            // EventTracker.getSourceLabel.
            object.put("business_type", EventTracker.getSourceLabel(business_type));
            // track sits inside the try, so if any put throws JSONException the event is not sent
            // and the exception is dropped silently.
            SensorsAnalytics.track("get_read_content", object);
        } catch (JSONException jsonException) {
        }
    }

    public static void reportPayDialog(String eventName, int pointId, String content) {
        // The event name and pointId come from the caller, so one method serves several events for
        // the same cashier retention dialog; every other field is fixed.
        LOG.D("ChargeStay", "收银台挽留弹窗埋点 payDialogEvent ： " + eventName + " , " + pointId + " , " + content);
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", pointId);
            json.put("page", "弹窗");
            json.put("block", "弹窗");
            json.put("position", "弹窗");
            json.put("window_name", "收银台挽留弹窗");
            // Here contents is the raw string, not the one-element array that the other JSON
            // builders use.
            json.put("contents", content);
            json.put("from_page", "充值收银台");
            json.put("content_type", "button");
        } catch (JSONException jsonexception) {
            // A JSONException is printed and any other exception is ignored; in both cases
            // execution goes on to track.
            jsonexception.printStackTrace();
        } catch (Exception e) {
            // do nothing
        }

        // track is outside the try, so it still runs after a failed put and sends whatever keys
        // were added before the failure.
        SensorsAnalytics.track(eventName, json);
    }

    // ================= Util.clickEvent/showEvent 封装 =================

    /**
     * 封装 Util.clickEvent(EventMapData) 调用
     */
    public static void reportClick(String pageType, String pageName, String pageKey,
                                   String cliResType, String cliResName,
                                   String blockType, String blockName,
                                   com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock block) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = pageType;
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = cliResType;
        mapData.cli_res_name = cliResName;
        mapData.block_type = blockType;
        mapData.block_name = blockName;
        // blocks stays unset when block is null, so no empty list is sent; otherwise the list
        // holds just that one block.
        if (block != null) {
            mapData.blocks = new ArrayList<>();
            mapData.blocks.add(block);
        }
        Util.clickEvent(mapData);
    }

    /**
     * 封装 Util.clickEvent(EventMapData) 带 ext 调用
     */
    public static void reportClickWithExt(String pageType, String pageName, String pageKey,
                                          String cliResType, String cliResName,
                                          String blockType, String blockName,
                                          com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock block,
                                          Object ext) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = pageType;
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = cliResType;
        mapData.cli_res_name = cliResName;
        mapData.block_type = blockType;
        mapData.block_name = blockName;
        if (block != null) {
            mapData.blocks = new ArrayList<>();
            mapData.blocks.add(block);
        }
        // ext is assigned only when non-null, so a null argument keeps whatever default
        // EventMapData gives it and the call then matches reportClick.
        if (ext != null) {
            mapData.ext = ext;
        }
        Util.clickEvent(mapData);
    }

    /**
     * 封装 BEvent.showEvent(Map) 调用
     */
    public static void reportShowEvent(String pageType, String pageName, String pageKey,
                                       String cliResType, String cliResId) {
        // Same keys as reportClickEvent, but dispatched through BEvent.showEvent, so cli_res_type
        // carries the exposure type the caller chooses.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", cliResType);
        map.put("cli_res_id", cliResId);
        BEvent.showEvent(map, true, null);
    }

    /**
     * 账号绑定页：曝光
     */
    public static void reportBindShow() {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "bind_account";
        mapData.page_name = "账号绑定页";
        mapData.cli_res_type = "show";
        Util.showEvent(mapData);
    }

    // ================= 阅读设置页：click/show 封装 =================

    /**
     * 阅读设置页：点击
     */
    public static void reportSettingClick(String vanCurposId, String vanCurposName,
                                          String blockId, String blockName) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "setting_reading";
        mapData.page_name = "阅读设置页";
        // The setting item's id and name fill the click result type and name fields, not a
        // separate id field.
        mapData.cli_res_type = vanCurposId;
        mapData.cli_res_name = vanCurposName;
        // A block is attached when either the id or the name is present, and the missing one
        // becomes "". For example, blockId null with blockName X gives type "" and name X. When
        // both are empty, blocks stays unset.
        if (!TextUtils.isEmpty(blockId) || !TextUtils.isEmpty(blockName)) {
            com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock ex = new com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock();
            ex.type = TextUtils.isEmpty(blockId) ? "" : blockId;
            ex.name = TextUtils.isEmpty(blockName) ? "" : blockName;
            mapData.blocks = new java.util.ArrayList<>();
            mapData.blocks.add(ex);
        }
        Util.clickEvent(mapData);
    }

    /**
     * 阅读设置页：曝光
     */
    public static void reportSettingShow() {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "setting_reading";
        mapData.page_name = "阅读设置页";
        mapData.cli_res_type = "show";

        Util.showEvent(mapData);
    }

    /**
     * click_read_content  付费章节页按钮点击
     */
    public static void reportClickReadContent(String bookId,String userStatus,String position2,
                                              String adPos,String adId, String mode_type,String content_type,String content, String businessType, String adSource, String adStyle) {
        // pointId 2031 and position are fixed. Unlike reportReadContent, contents is always
        // written, even for empty content, and businessType is sent as given, without
        // getSourceLabel. Any exception is swallowed without logging, which drops the event.
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "2031");
            json.put("page", "阅读器");
            json.put("position", "付费章节页按钮");
            json.put("user_status", userStatus);
            json.put("position2", position2);
            json.put("book_id", bookId);
            json.put("ad_pos", adPos);
            json.put("ad_id", adId);
            json.put("mode_type", mode_type);
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("content_type", content_type);
            object.put("content", content);
            array.put(object);
            json.put("contents", array);
            json.put("business_type", businessType);
            json.put("ad_source",adSource);
            json.put("ad_style",adStyle);
            SensorsAnalytics.track("click_read_content", json);
        } catch (Exception exception) {

        }
    }

    /**
     * click_reading_content  新福利阅读器图标
     */
    public static void reportClickReadingButton(String content) {
        // pointId 5671 with the reader widget position. The single contents entry has an empty
        // content_id and content_type button, the same shape that the entry and bookshelf methods
        // below build.
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "5671");
            json.put("position", "新福利阅读器右上角挂件");

            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content_id", "");
            contentItem.put("content", content);
            contentItem.put("content_type", "button");
            contents.put(contentItem);

            json.put("contents", contents);

            SensorsAnalytics.track("click_reading_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * get_reading_content  阅读
     */
    public static void reportGetReadingContent() {
        // Exposure counterpart of reportClickReadingButton: same position and pointId 5670, but no
        // contents.
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "5670");
            json.put("position", "新福利阅读器右上角挂件");
            SensorsAnalytics.track("get_reading_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * click_reading_content  章尾新福利页入口
     */
    public static void reportReadingEntryClick(String content) {
        // pointId 5669 for the chapter-end entry click. reportReadingEntryGet sends the same
        // payload shape with pointId 5668 under get_reading_content.
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "5669");
            json.put("position", "章尾新福利页入口");

            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content_id", "");
            contentItem.put("content", content);
            contentItem.put("content_type", "button");
            contents.put(contentItem);

            json.put("contents", contents);

            SensorsAnalytics.track("click_reading_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * get_reading_content  章尾新福利页入口
     */
    public static void reportReadingEntryGet(String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "5668");
            json.put("position", "章尾新福利页入口");

            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content_id", "");
            contentItem.put("content", content);
            contentItem.put("content_type", "button");
            contents.put(contentItem);

            json.put("contents", contents);

            SensorsAnalytics.track("get_reading_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * click_general_content  现金通知点击
     *
     * @param isfiny    0: 待领取通知, 其他: 待提现通知
     */
    public static void reportNoticeClick(int isfiny, String content) {
        // No pointId is sent. block_name is chosen from isfiny: 0 selects the first label, and any
        // other value, 1 or -1 alike, selects the second.
        JSONObject json = new JSONObject();
        try {
            json.put("position", "newwelfare_notice");
            if (isfiny == 0) {
                json.put("block_name", "现金待领取通知");
            } else {
                json.put("block_name", "现金待提现通知");
            }

            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content_id", "");
            contentItem.put("content", content);
            // content_type is push here, not the button used by the widget and entry methods.
            contentItem.put("content_type", "push");
            contents.put(contentItem);

            json.put("contents", contents);

            SensorsAnalytics.track("click_general_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * get_general_content  现金通知曝光
     *
     * @param isfiny    0: 待领取通知, 其他: 待提现通知
     */
    public static void reportNoticeGet(int isfiny) {
        // Same isfiny rule as reportNoticeClick, but only position and block_name are sent.
        JSONObject json = new JSONObject();
        try {
            json.put("position", "newwelfare_notice");
            if (isfiny == 0) {
                json.put("block_name", "现金待领取通知");
            } else {
                json.put("block_name", "现金待提现通知");
            }
            SensorsAnalytics.track("get_general_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * click_bookshelf_content  书架新福利页入口
     */
    public static void reportBookshelfClick(String content) {
        // The pointId 5667 click and reportBookshelfGet's pointId 5666 exposure share the position
        // and contents shape; only the event name and pointId differ.
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "5667");
            json.put("position", "书架新福利页入口");

            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content_id", "");
            contentItem.put("content", content);
            contentItem.put("content_type", "button");
            contents.put(contentItem);

            json.put("contents", contents);

            SensorsAnalytics.track("click_bookshelf_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * get_bookshelf_content  书架曝光
     */
    public static void reportBookshelfGet(String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "5666");
            json.put("position", "书架新福利页入口");

            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content_id", "");
            contentItem.put("content", content);
            contentItem.put("content_type", "button");
            contents.put(contentItem);

            json.put("contents", contents);

            SensorsAnalytics.track("get_bookshelf_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /** pop_window
     * 下应用解锁章节退出弹窗曝光
     **/
    public static void reportPopWindow(String bookId,String mode_type, String ad_source) {
        // Exit-dialog exposure with pointId 2043. position is an empty string, and the book id
        // goes under bookid rather than the book_id key that reportReadContent uses.
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "2043");
            json.put("page", "阅读器");
            json.put("position", "");
            json.put("window_name", "下应用解锁章节退出弹窗");
            json.put("mode_type", mode_type);
            json.put("ad_source",ad_source);
            json.put("bookid",bookId);
            SensorsAnalytics.track("pop_window", json);
        } catch (Exception exception) {

        }
    }

    /** click_window
     * 下应用解锁章节退出弹窗点击
     **/
    public static void reportClickWindow(String bookId,String mode_type, String ad_source, String mediaId, String content) {
        // Click counterpart with pointId 2044. mediaId is sent as ad_id, and the contents entry
        // carries only content, without content_id or content_type.
        JSONObject json = new JSONObject();
        try {
            json.put("pointId", "2044");
            json.put("page", "阅读器");
            json.put("position", "");
            json.put("window_name", "下应用解锁章节退出弹窗");
            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content", content);
            contents.put(contentItem);
            json.put("contents", contents);
            json.put("mode_type", mode_type);
            json.put("ad_source",ad_source);
            json.put("ad_id",mediaId);
            json.put("bookid",bookId);
            SensorsAnalytics.track("click_window", json);
        } catch (Exception exception) {
        }
    }

    // ================= 阅读设置窗口 expose =================

    /**
     * 阅读页设置弹窗曝光
     */
    public static void reportSettingWindowExpose(String pageName, String page, String positionId) {
        // page_type is fixed to reading and cli_res_type to expose. The page argument becomes
        // page_key, while positionId goes into the ext map under page, so the two page values
        // travel in different fields.
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = pageName;
        mapData.page_key = page;
        mapData.cli_res_type = "expose";
        // A single window-type block with empty id and pos stands for the settings dialog.
        com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock block = new com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock();
        block.id = "";
        block.name = "设置弹窗";
        block.type = "window";
        block.pos = "";
        mapData.blocks = new java.util.ArrayList<>();
        mapData.blocks.add(block);
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("page", positionId);
        mapData.ext = ext;
        Util.showEvent(mapData);
    }

    /**
     * get_reading_content  阅读页金币挂件曝光
     */
    public static void reportCoinShow() {
        // Only position is sent: no pointId and no contents.
        JSONObject json = new JSONObject();
        try {
            json.put("position", "阅读页金币挂件");
            SensorsAnalytics.track("get_reading_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * click_reading_content  阅读页金币挂件点击 (content: the gold amount shown)
     */
    public static void reportCoinClick(String content) {
        reportReadingContentClick("阅读页金币挂件", content);
    }

    /**
     * click_reading_content  章尾兑换免广告入口点击
     */
    public static void reportExcChapterClick(String content) {
        reportReadingContentClick("章尾兑换免广告入口", content);
    }

    /**
     * Shared by reportCoinClick and reportExcChapterClick. It builds a click_reading_content
     * payload with no pointId, just position and one button contents entry with an empty
     * content_id. Exceptions are logged through LOG.e and the event is dropped.
     */
    private static void reportReadingContentClick(String position, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("position", position);
            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content_id", "");
            contentItem.put("content", content);
            contentItem.put("content_type", "button");
            contents.put(contentItem);
            json.put("contents", contents);
            SensorsAnalytics.track("click_reading_content", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
