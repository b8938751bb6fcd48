/*
 * Builds analytics events for the bookshelf, reader, settings screens, pop-up windows and
 * notifications, and hands each one to a reporting call. Two payload styles coexist. JSONObject
 * payloads carry a pointId, page/block/position keys and a contents array, and go to
 * SensorsAnalytics.track or PluginRely.trackSensorEvent. EventMapData payloads carry page_type,
 * cli_res_type and optional expose blocks, and go to Util.showEvent, Util.exposeEvent or
 * Util.clickEvent. Shared builders (buildBookshelfBaseJson, buildBookInfoArray, buildReadPageJson)
 * fill the common keys, and the JSON reporters catch put and track failures rather than throwing.
 * The class has no fields: every method is static and builds a fresh payload on each call.
 */
package app.stat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BlockRes;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.bookshelf.rec.bean.ShelfRecBookData;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.book.BaseBook;
import shelfholder.BookHolder;
import app.raldero.RaldeRoResponse;

/**
 * @desc 事件埋点工具类
 */
public class EventTracker {

    // ==================== 书架相关事件 ====================

    /** A "continue reading" notification of the block was posted for the book. */
    public static void trackNotificationBlockGet(String blockName, String bookId) {
        // Both values go in as given. Android's JSONObject.put with a null value removes the key,
        // so a null bookId sends the event without book_id.
        try {
            JSONObject eventParam = new JSONObject();
            eventParam.put("block_name", blockName);
            eventParam.put("book_id", bookId);
            SensorsAnalytics.track("notification_block_get", eventParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The "continue reading" notification of the block was tapped (close: its close button). */
    public static void trackReadBlockClick(String blockName, String bookId, boolean close) {
        try {
            JSONObject eventParam = new JSONObject();
            eventParam.put("block_name", blockName);
            eventParam.put("book_id", bookId);
            // close chooses the button value: true reports "close" and false reports "read".
            // notificationbar_readblock_click reports "enter" instead of "read" for the same tap.
            eventParam.put("button", close ? "close" : "read");
            // Only JSONException is caught here. A runtime exception raised inside track passes
            // through to the caller.
            SensorsAnalytics.track("notification_block_click", eventParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a click on the bookshelf tab. It starts from the shared bookshelf base keys, adds
     * pointId 1192 and the status as text, and attaches a one-item contents list that describes
     * the tab button. Both catch blocks only print the stack trace, so no exception leaves the
     * method.
     */
    public static void trackBookshelfTabClick(int status) {
        try {
            JSONObject eventParam = buildBookshelfBaseJson();
            eventParam.put("pointId", "1192");
            // status is stringified before it is stored, so 3 is sent as "3", not as a JSON
            // number.
            eventParam.put("status", String.valueOf(status));
            List<SensorChildParam.Content> contentList = new ArrayList<>();
            SensorChildParam.Content content = new SensorChildParam.Content();
            content.setContent("书架");
            content.setContent_id("none");
            content.setContent_type("button");
            content.setContent_number("1");
            contentList.add(content);
            // SensorChildParam.toBuryContentsData turns the Content list into the contents value.
            // getTab builds the same list, so the two events differ only in pointId and event
            // name.
            eventParam.put("contents", SensorChildParam.toBuryContentsData(contentList));
            SensorsAnalytics.track("click_tab", eventParam);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposure counterpart of trackBookshelfTabClick. The payload is identical except for pointId
     * 1191 and the event name get_tab.
     */
    public static void getTab(int status) {
        try {
            JSONObject eventParam = buildBookshelfBaseJson();
            eventParam.put("pointId", "1191");
            eventParam.put("status", String.valueOf(status));
            List<SensorChildParam.Content> contentList = new ArrayList<>();
            SensorChildParam.Content content = new SensorChildParam.Content();
            content.setContent("书架");
            content.setContent_id("none");
            content.setContent_type("button");
            content.setContent_number("1");
            contentList.add(content);
            eventParam.put("contents", SensorChildParam.toBuryContentsData(contentList));
            SensorsAnalytics.track("get_tab", eventParam);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports that one recommended book on the bookshelf card came into view. A null book returns
     * without sending anything. The book is nested as a single BlockRes of type "bk" inside one
     * ExposeBlock of type "rec_book", and the result goes to Util.exposeEvent. The click variants
     * use Util.clickEvent instead.
     */
    public static void show_bookshelf_rec_book(ShelfRecBookData.BooksBean data) {
        if (data == null) {
            return;
        }
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架";
        eventData.page_key = "";
        eventData.cli_res_type = "expose";
        ArrayList<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock exposeBlock = new ExposeBlock();
        exposeBlock.id = "";
        exposeBlock.name = "书架推书卡片";
        exposeBlock.type = "rec_book";
        exposeBlock.pos = "";
        ArrayList<BlockRes> blockResList = new ArrayList<>();
        BlockRes blockRes = new BlockRes();
        // String concatenation turns the id into text. A null book name becomes the literal text
        // "null" rather than an empty value.
        blockRes.id = "" + data.getId();
        blockRes.name = "" + data.getBookName();
        blockRes.type = "bk";
        blockResList.add(blockRes);
        exposeBlock.res = blockResList;
        blocks.add(exposeBlock);
        eventData.blocks = blocks;
        Util.exposeEvent(eventData);
    }

    /**
     * Click counterpart of show_bookshelf_rec_book. The book goes straight into the cli_res_*
     * fields instead of an expose block, and block_type/block_name name the card. The second
     * clickEvent argument is false, as in the other recommendation-card clicks.
     */
    public static void click_bookshelf_rec_book(ShelfRecBookData.BooksBean data) {
        if (data == null) {
            return;
        }
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架";
        eventData.page_key = "";
        eventData.cli_res_type = "bk";
        eventData.cli_res_id = "" + data.getId();
        // The name is assigned without the "" + prefix. A null title therefore stays null here,
        // while show_bookshelf_rec_book would send the text "null".
        eventData.cli_res_name = data.getBookName();
        eventData.block_type = "rec_book";
        eventData.block_name = "书架推书卡片";
        eventData.block_pos = "";
        Util.clickEvent(eventData, false);
    }

    /**
     * Same exposure shape as show_bookshelf_rec_book, but it describes the whole recommendation
     * card. The resource is the card's resources id and its recommend text, with type "sec"
     * instead of "bk".
     */
    public static void show_bookshelf_rec_cards(ShelfRecBookData data) {
        if (data == null) {
            return;
        }
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架";
        eventData.page_key = "";
        eventData.cli_res_type = "expose";
        ArrayList<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock exposeBlock = new ExposeBlock();
        exposeBlock.id = "";
        exposeBlock.name = "书架推书卡片";
        exposeBlock.type = "rec_book";
        exposeBlock.pos = "";
        ArrayList<BlockRes> blockResList = new ArrayList<>();
        BlockRes blockRes = new BlockRes();
        blockRes.id = "" + data.getResourcesId();
        blockRes.name = "" + data.getRecommend();
        blockRes.type = "sec";
        blockResList.add(blockRes);
        exposeBlock.res = blockResList;
        blocks.add(exposeBlock);
        eventData.blocks = blocks;
        Util.exposeEvent(eventData);
    }

    /**
     * Click on the recommendation card as a whole. cli_res_type "sec" and the card's resources id
     * mirror show_bookshelf_rec_cards.
     */
    public static void click_bookshelf_rec_cards(ShelfRecBookData data) {
        if (data == null) {
            return;
        }
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架";
        eventData.page_key = "";
        eventData.cli_res_type = "sec";
        eventData.cli_res_id = "" + data.getResourcesId();
        eventData.cli_res_name = data.getRecommend();
        eventData.block_type = "rec_book";
        eventData.block_name = "书架推书卡片";
        eventData.block_pos = "";
        Util.clickEvent(eventData, false);
    }

    /**
     * Click on the read button of a recommended book. The payload matches click_bookshelf_rec_book
     * except cli_res_type is "read" instead of "bk", which is the only field that tells the two
     * apart.
     */
    public static void click_bookshelf_rec_book_read(ShelfRecBookData.BooksBean data) {
        if (data == null) {
            return;
        }
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架";
        eventData.page_key = "";
        eventData.cli_res_type = "read";
        eventData.cli_res_id = "" + data.getId();
        eventData.cli_res_name = data.getBookName();
        eventData.block_type = "rec_book";
        eventData.block_name = "书架推书卡片";
        eventData.block_pos = "";
        Util.clickEvent(eventData, false);
    }

    /**
     * A videoId of zero or below is treated as no video and nothing is reported. For example, 0 or
     * -1 returns at once, while 42 sends an expose whose block id is "42".
     */
    public static void show_bookshelf_video(int videoId) {
        if (videoId <= 0) {
            return;
        }
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架";
        eventData.cli_res_type = "expose";
        eventData.blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = String.valueOf(videoId);
        block.name = "书架视频";
        block.type = "bs_video";
        block.pos = "";
        eventData.blocks.add(block);
        // The resource list is attached after the block is already in the list. This still reaches
        // the payload because the list holds the same block object. The list stays empty because
        // only the video block itself is exposed.
        block.res = new ArrayList<>();
        Util.exposeEvent(eventData);
    }

    /**
     * Sends a show event whose resource id is cliResId and whose name is a fixed discounted-book
     * label. page_name here is 书架页, while the recommendation-card events on the same page use 书架.
     */
    public static void show_bookshelf_discount_book(String cliResId, String extra) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.cli_res_type = "expose";
        eventData.cli_res_id = cliResId;
        eventData.cli_res_name = "降价书籍";
        Util.showEvent(eventData);
    }

    /** The reader's error-report window was shown. */
    public static void showCorrectionWindowExpose() {
        // No resource id or name is set. correction_window_pop reports the same window through the
        // JSON pipeline, with its full button list.
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = "阅读页";
        eventData.cli_res_type = "expose";
        eventData.block_type = "correction_window";
        Util.showEvent(eventData);
    }

    /** A button of the error-report window was pressed, with the kinds of error ticked. */
    public static void trackCorrectionWindow(String button, java.util.List<String> selected) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = "阅读页";
        eventData.cli_res_type = "button";
        eventData.cli_res_name = button;
        eventData.block_type = "correction_window";
        // The ticked kinds are joined with commas, so ["a", "b"] becomes "a,b". Both a null list
        // and an empty list give "".
        eventData.block_name = selected == null ? "" : android.text.TextUtils.join(",", selected);
        Util.clickEvent(eventData);
    }

    // ==================== 书架"更多"菜单埋点 ====================

    /** The reading-preference page was opened ("open") or reset ("restore"); from is how it was entered. */
    public static void clickReadPreferEntry(String action, String from) {
        // action goes to cli_res_type and from goes to block_type unchanged. clickReadPrefEntry
        // also reports page_type read_prefer, but it uses a different page_name and puts the entry
        // in ext. Events from the two methods therefore do not share a page_name.
        EventMapData eventData = new EventMapData();
        eventData.page_type = "read_prefer";
        eventData.page_name = "reading preference";
        eventData.cli_res_type = action;
        eventData.block_type = from;
        Util.clickEvent(eventData);
    }

    /**
     * The "more" menu clicks from here to click_bookshelf_rank all fill the same page and block
     * fields. Each differs only in cli_res_type, cli_res_name and a fixed station_uid, which is
     * passed through as is.
     */
    public static void click_bookshelf_local_scan() {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.cli_res_type = "scan";
        eventData.cli_res_name = "扫一扫";
        eventData.block_type = "icon_more";
        eventData.block_name = "更多";
        eventData.station_uid = "S161839637705286";
        Util.clickEvent(eventData);
    }

    public static void click_bookshelf_wifi_read() {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.cli_res_type = "wifi_send";
        eventData.cli_res_name = "wifi传书";
        eventData.block_type = "icon_more";
        eventData.block_name = "更多";
        eventData.station_uid = "S161839614641441";
        Util.clickEvent(eventData);
    }

    public static void click_bookshelf_local_book() {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.cli_res_type = "local_in";
        eventData.cli_res_name = "本机导入";
        eventData.block_type = "icon_more";
        eventData.block_name = "更多";
        eventData.station_uid = "S161839600562179";
        Util.clickEvent(eventData);
    }

    public static void click_bookshelf_my_book() {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.cli_res_type = "mine_book";
        eventData.cli_res_name = "我的书籍";
        eventData.block_type = "icon_more";
        eventData.block_name = "更多";
        eventData.station_uid = "S161839620663693";
        Util.clickEvent(eventData);
    }

    /**
     * isListMode true sends the label 宫格切换, and false sends 列表切换. cli_res_type stays
     * "view_type_change" in both cases, so only the name shows the direction.
     */
    public static void click_bookshelf_style_change(boolean isListMode) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.cli_res_type = "view_type_change";
        if (isListMode) {
            eventData.cli_res_name = "宫格切换";
        } else {
            eventData.cli_res_name = "列表切换";
        }
        eventData.block_type = "icon_more";
        eventData.block_name = "更多";
        eventData.station_uid = "S161839650676610";
        Util.clickEvent(eventData);
    }

    public static void click_bookshelf_rank() {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.cli_res_type = "book_rank";
        eventData.cli_res_name = "书架排序";
        eventData.block_type = "icon_more";
        eventData.block_name = "更多";
        eventData.station_uid = "S161839626854183";
        Util.clickEvent(eventData);
    }

    /**
     * No cli_res_* fields are set. The event is told apart from the menu-item clicks above only by
     * the missing resource fields and its own station_uid.
     */
    public static void click_bookshelf_more_button() {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.block_type = "icon_more";
        eventData.block_name = "更多";
        eventData.station_uid = "S161839562306781";
        Util.clickEvent(eventData);
    }

    /**
     * A click on the reading-record icon. It uses its own block_type, icon_read_record, rather
     * than the "more" menu block, and likewise sets no resource fields.
     */
    public static void click_bookshelf_read_record() {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.block_type = "icon_read_record";
        eventData.block_name = "阅读记录";
        eventData.station_uid = "S162866700379976";
        Util.clickEvent(eventData);
    }

    /**
     * Generic bookshelf click for callers that supply their own resource and block fields. type is
     * attached as ext {"type": type} only when it is non-empty. A null or "" type leaves ext
     * untouched.
     */
    public static void click_bookshelf_event(String cli_res_type, String cli_res_id, String cli_res_name, String block_type,
            String block_name, String type) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "bookshelf";
        eventData.page_name = "书架页";
        eventData.cli_res_type = cli_res_type;
        eventData.cli_res_id = cli_res_id;
        eventData.cli_res_name = cli_res_name;
        eventData.block_type = block_type;
        eventData.block_name = block_name;
        if (!TextUtils.isEmpty(type)) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("type", type);
            eventData.ext = map;
        }
        Util.clickEvent(eventData);
    }

    // ==================== 阅读器相关事件 ====================

    public static void enterReadPage(BaseBook book, String bookId, Config_Read config) {
        // Reports entering the reader with pointId 1346: the book id, the theme background colour,
        // the auto-buy flag as 是/否, and the font family. config and its theme must be non-null.
        // Otherwise the dereference throws, the catch logs the message, and no event is sent.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1346");
            // buildBookInfoArray prefers bookId when it is neither empty nor "0", and otherwise
            // falls back to the book's own id.
            param.put("bookInfo", buildBookInfoArray(book, bookId));
            param.put("back_colour", config.mRead_Theme.bgColor);
            // isAutoOrder returns false for a null book or book item, so a missing book reports 否.
            param.put("is_autobuy", isAutoOrder(book) ? "是" : "否");
            param.put("font", config.mFontFamily);
            LOG.D("ReaderEvent", "进入阅读器埋点 enter_read_page : " + param);
            SensorsAnalytics.track("enter_read_page", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "进入阅读器埋点 Exception : " + e.getMessage());
        }
    }

    /**
     * Same payload as enterReadPage, with pointId 1348 and the event name get_read_page. Its
     * exception log line reuses the enterReadPage wording, so log output alone does not show which
     * of the two failed.
     */
    public static void getReadPage(BaseBook book, String bookId, Config_Read config) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1348");
            param.put("bookInfo", buildBookInfoArray(book, bookId));
            param.put("back_colour", config.mRead_Theme.bgColor);
            param.put("is_autobuy", isAutoOrder(book) ? "是" : "否");
            param.put("font", config.mFontFamily);
            LOG.D("ReaderEvent", "加载阅读器埋点 get_read_page : " + param);
            SensorsAnalytics.track("get_read_page", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "进入阅读器埋点 Exception : " + e.getMessage());
        }
    }

    /**
     * Reports leaving the reader with pointId 1349. bookId is passed as null, so the id always
     * comes from the book, or becomes "0" when the book or its item is missing. chapterNum and
     * readTime are sent as JSON numbers, and isFreeBook as a JSON boolean rather than 是/否. Any
     * exception is dropped without a log.
     */
    public static void leaveReadPage(BaseBook book, int chapterNum, int readTime, boolean isFreeBook) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1349");
            param.put("bookInfo", buildBookInfoArray(book, null));
            param.put("read_chapter_num", chapterNum);
            param.put("readtime", readTime);
            param.put("is_limitfree_book", isFreeBook);
            LOG.D("ReaderEvent", "退出阅读器埋点 leave_read_page : " + param);
            SensorsAnalytics.track("leave_read_page", param);
        } catch (Exception e) {
        }
    }

    /**
     * Every field is a constant, so each call sends the same event. The placeholders here are 无,
     * while buildBookshelfBaseJson uses "none" for the same keys.
     */
    public static void enterQuitToast() {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "556");
            param.put("page", "书架");
            param.put("block", "无");
            param.put("position", "none");
            param.put("page_key", "无");
            param.put("page_type", "bookshelf");
            SensorsAnalytics.track("get_Quit_Toast", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a reader button click with pointId 1353, as a one-item contents array whose
     * content_number is an empty string. payMode is stored as business_type.
     */
    public static void clickReadContentEvent(BaseBook book, String bookId, String contentTitle, String contentId, String position, String payMode) {
        try {
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", contentTitle);
            item.put("content_number", "");
            item.put("content_id", contentId);
            item.put("content_type", "button");
            contents.put(item);
            JSONObject param = new JSONObject();
            param.put("pointId", "1353");
            param.put("bookInfo", buildBookInfoArray(book, bookId));
            param.put("position", position);
            param.put("contents", contents);
            param.put("business_type", payMode);
            LOG.D("ReaderEvent", "阅读器按钮点击埋点 click_read_content : " + param);
            SensorsAnalytics.track("click_read_content", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "clickReadContentEvent exception : " + e.getMessage());
        }
    }

    /**
     * Same as the six-argument overload, but with pointId 2119 and an extra cid field. Both
     * overloads send the event name click_read_content, so only pointId separates them.
     */
    public static void clickReadContentEvent(BaseBook book, String bookId, String contentTitle, String contentId, String position, String payMode, String cid) {
        try {
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", contentTitle);
            item.put("content_number", "");
            item.put("content_id", contentId);
            item.put("content_type", "button");
            contents.put(item);
            JSONObject param = new JSONObject();
            param.put("pointId", "2119");
            param.put("bookInfo", buildBookInfoArray(book, bookId));
            param.put("position", position);
            param.put("contents", contents);
            param.put("business_type", payMode);
            param.put("cid", cid);
            LOG.D("ReaderEvent2", "阅读器按钮点击埋点 click_read_content : " + param);
            SensorsAnalytics.track("click_read_content", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "clickReadContentEvent exception : " + e.getMessage());
        }
    }

    // ==================== 通用JSON构建方法 ====================

    public static JSONObject buildBookshelfBaseJson() {
        // Returns a new object with the six base bookshelf keys, and callers add pointId, status
        // and contents on top. Every key and value here is a non-null constant string, so put
        // cannot fail and the object always carries all six keys.
        JSONObject param = new JSONObject();
        try {
            param.put("page", "书架");
            param.put("page_type", "bookshelf");
            param.put("block", "none");
            param.put("position", "none");
            param.put("page_key", "none");
            param.put("page_number", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return param;
    }

    /**
     * Builds the keep-back window payload from the activity's current fragment and book item, plus
     * the detained book being offered. It returns null when the activity, its fragment or the
     * current book item is missing, so callers must check the result before adding keys. A failed
     * put on the outer object propagates through throws Exception. Only the detained book's three
     * fields are guarded, so a null detainBook yields an empty book entry instead of an exception.
     */
    public static JSONObject buildReadPageJson(Activity_RalvoLia_TXT activity, String pointId, RaldeRoResponse.DetainmentBook detainBook, String buttonLabel) throws Exception {
        JSONObject param = new JSONObject();
        if (activity == null || activity.getRalvoLiaFragment() == null) {
            return null;
        }
        RalvoLiaFragment fragment = activity.getRalvoLiaFragment();
        BookItem bookItem = fragment.currentBookItem();
        if (bookItem == null) {
            return null;
        }
        param.put("pointId", pointId);
        param.put("page", "阅读器");
        param.put("block", "none");
        param.put("position", "none");
        // An mBookOverStatus of 0 reports 连载中. Any other value, such as 1, reports 已完结.
        param.put("book_type", bookItem.mBookOverStatus == 0 ? "连载中" : "已完结");
        JSONArray bookInfo = new JSONArray();
        JSONObject bookItemJson = new JSONObject();
        try {
            bookItemJson.put("book_name", detainBook.name);
            bookItemJson.put("book_id", detainBook.bookId);
            bookItemJson.put("grade", detainBook.tagRating);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bookInfo.put(bookItemJson);
        param.put("bookInfo", bookInfo);
        param.put("chapter", fragment.getChapterName());
        param.put("page_type", "reading");
        param.put("page_key", fragment.getBookId());
        param.put("book_name", fragment.getBookName());
        param.put("tg", fragment.bookType);
        param.put("progress", bookItem.mReadPercent);
        param.put("cid", fragment.getChapterId());
        // The three from_page keys are always sent as empty strings.
        param.put("from_page_key", "");
        param.put("from_page", "");
        param.put("from_page_type", "");
        // With an empty label, the current book id is added as book_id. With a label, "button" is
        // set to the fragment's book name instead and book_id is left out.
        // click_Readpage_KeepBack_Window then overwrites "button" with the label itself.
        // popup_Readpage_KeepBack_Window passes "" and so gets book_id.
        if (TextUtils.isEmpty(buttonLabel)) {
            param.put("book_id", fragment.getBookId());
        } else {
            param.put("button", fragment.getBookName());
        }
        return param;
    }

    /**
     * Returns a one-element array holding {"book_id": ...}, choosing the id in this order. First,
     * bookId when it is neither empty nor "0". Next, the book item's mBookID. Last, the string
     * "0". For example, bookId "0" with a book whose item id is 1024 gives that item id, and a
     * null bookId with a null book gives "0". If put fails, the failure is logged and the array
     * still holds the object, possibly empty.
     */
    public static JSONArray buildBookInfoArray(BaseBook book, String bookId) {
        JSONArray bookInfo = new JSONArray();
        JSONObject bookItem = new JSONObject();
        try {
            boolean useCustomId = !TextUtils.isEmpty(bookId) && !"0".equals(bookId);
            if (useCustomId) {
                bookItem.put("book_id", bookId);
            } else if (book != null && book.getBookItem() != null) {
                bookItem.put("book_id", book.getBookItem().mBookID);
            } else {
                bookItem.put("book_id", "0");
            }
        } catch (Exception e) {
            LOG.D("ReaderEvent", "bookToJson Exception : " + e.getMessage());
            e.printStackTrace();
        }
        bookInfo.put(bookItem);
        return bookInfo;
    }

    /**
     * True only when the book and its item both exist and mAutoOrder is positive. A value of 0 or
     * below, a null book, a null item, or any exception gives false.
     */
    public static boolean isAutoOrder(BaseBook book) {
        try {
            if (book == null || book.getBookItem() == null) {
                return false;
            }
            return book.getBookItem().mAutoOrder > 0;
        } catch (Exception e) {
            LOG.D("ReaderEvent", "bookToJson Exception : " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /** A pop-up window of the reading page was shown (windowName) with its text. */
    public static void trackReadWindowGetContent(BaseBook book, String bookId, String content, String contentId, String windowName) {
        trackReadWindow("get_read_window", book, bookId, content, contentId, windowName);
    }

    /** A button (content) of a pop-up window of the reading page was clicked. */
    public static void trackReadWindowContent(BaseBook book, String bookId, String content, String contentId, String windowName) {
        trackReadWindow("click_read_window", book, bookId, content, contentId, windowName);
    }

    /**
     * Alias of trackReadWindowGetContent, so dialog shows and reader-window shows share the event
     * get_read_window.
     */
    public static void trackDialogShow(BaseBook book, String bookId, String content, String contentId, String windowName) {
        trackReadWindowGetContent(book, bookId, content, contentId, windowName);
    }

    /**
     * Alias of trackReadWindowContent, so dialog clicks are sent as click_read_window with the
     * same fields.
     */
    public static void trackDialogClick(BaseBook book, String bookId, String content, String contentId, String windowName) {
        trackReadWindowContent(book, bookId, content, contentId, windowName);
    }

    /** A text action (copy, share...) of the reading page's selection pop-up was clicked. */
    public static void trackTextClick(BaseBook book, String bookId, String content, String contentId, String windowName) {
        // Text actions reuse click_read_window. They differ from dialog clicks only in the
        // windowName and content the caller passes.
        trackReadWindowContent(book, bookId, content, contentId, windowName);
    }

    /** A block of the reading page (blockName) came into view with one content. */
    public static void trackExposure(BaseBook book, String bookId, String blockName, String contentId, String content) {
        // The parameter order differs from the window methods. blockName becomes the window name,
        // and contentId and content are swapped back into trackReadWindow's order.
        trackReadWindow("get_read_content", book, bookId, content, contentId, blockName);
    }

    /**
     * Common builder for the four window and exposure events above. Unlike the pointId-based
     * reporters, it sends no pointId: only bookInfo, window_name, content and content_id under the
     * given event name. Failures are logged with the event name.
     */
    private static void trackReadWindow(String event, BaseBook book, String bookId, String content, String contentId, String windowName) {
        try {
            JSONObject param = new JSONObject();
            param.put("bookInfo", buildBookInfoArray(book, bookId));
            param.put("window_name", windowName);
            param.put("content", content);
            param.put("content_id", contentId);
            SensorsAnalytics.track(event, param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", event + " exception : " + e.getMessage());
        }
    }

    /**
     * Maps an operate type to a source label: 1 to 新用户内置, 2 to 书架强推, 3 to 版本内置, 4 to 本地书. Any
     * other value, such as 0, -1 or 7, falls to 书城加入.
     */
    public static String getBookSourceLabel(int operateType) {
        switch (operateType) {
            case 1: return "新用户内置";
            case 2: return "书架强推";
            case 3: return "版本内置";
            case 4: return "本地书";
            default: return "书城加入";
        }
    }

    /**
     * Only the exact lowercase strings "ad" and "vip" are recognised. "AD", null and any other
     * value all return 付费. Calling equals on the literal keeps a null source from throwing.
     */
    public static String getSourceLabel(String source) {
        if ("ad".equals(source)) {
            return "广告";
        }
        if ("vip".equals(source)) {
            return "会员";
        }
        return "付费";
    }

    // ==================== 阅读页挽留弹窗埋点 ====================

    public static void popup_Readpage_KeepBack_Window(Activity_RalvoLia_TXT activity, RaldeRoResponse.DetainmentBook detainBook) {
        try {
            // Passing an empty label makes buildReadPageJson add book_id instead of button. A null
            // payload (no activity, fragment or book item) means nothing is reported. This path
            // reports through PluginRely.trackSensorEvent, not SensorsAnalytics.track.
            JSONObject param = buildReadPageJson(activity, "586", detainBook, "");
            if (param != null) {
                PluginRely.trackSensorEvent("popup_Readpage_KeepBack_Window", param);
            }
        } catch (Exception e) {
        }
    }

    public static void click_Readpage_KeepBack_Window(Activity_RalvoLia_TXT activity, RaldeRoResponse.DetainmentBook detainBook, String buttonLabel) {
        try {
            // If buildReadPageJson returns null, the put on the next line throws. The empty catch
            // then drops the event without a log.
            JSONObject param = buildReadPageJson(activity, "587", detainBook, buttonLabel);
            // Replaces the "button" value that buildReadPageJson set to the book name whenever the
            // label is non-empty.
            param.put("button", buttonLabel);
            PluginRely.trackSensorEvent("click_Readpage_KeepBack_Window", param);
        } catch (Exception e) {
        }
    }

    // ==================== 订阅更新弹窗埋点 ====================

    public static void popup_Bookshelf_Subscription_Update() {
        // Fixed payload for showing the subscription-update pop-up, with pointId 496 and 无
        // placeholders for the from_page and page_key fields. The matching click below uses
        // pointId 497 with the same base keys.
        JSONObject param = new JSONObject();
        try {
            param.put("pointId", "496");
            param.put("page", "书架");
            param.put("block", "弹窗");
            param.put("position", "无");
            param.put("from_page_key", "无");
            param.put("from_page_type", "无");
            param.put("from_page", "无");
            param.put("page_key", "无");
            param.put("page_type", "bookshelf");
            param.put("page_number", "1");
            SensorsAnalytics.track("popup_Bookshelf_Subscription_Update", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void click_Bookshelf_Subscription_Update_Window(boolean isConfirm) {
        JSONObject param = new JSONObject();
        try {
            param.put("pointId", "497");
            param.put("page", "书架");
            param.put("block", "弹窗");
            param.put("position", "无");
            param.put("from_page_key", "无");
            param.put("from_page_type", "无");
            param.put("from_page", "无");
            param.put("page_key", "无");
            param.put("page_type", "bookshelf");
            param.put("page_number", "1");
            // isConfirm true reports 确认, and false reports 取消.
            param.put("button", isConfirm ? "确认" : "取消");
            SensorsAnalytics.track("click_Bookshelf_Subscription_Update_Window", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== 阅读时长埋点 ====================

    public static void chapterReadTime(BaseBook book, int cid, int readTime) {
        // Reports the time spent on one chapter, with pointId 1351. bookId is passed as null, so
        // the id comes from the book alone. cid and readTime are sent as JSON numbers. Failures
        // are dropped silently.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1351");
            param.put("bookInfo", buildBookInfoArray(book, null));
            param.put("chapter_read_time", readTime);
            param.put("cid", cid);
            LOG.D("ReaderEvent", "章节阅读埋点 chapter_read_time : " + param);
            SensorsAnalytics.track("chapter_read_time", param);
        } catch (Exception e) {
        }
    }

    // ==================== 设置页埋点 ====================

    public static void clickSettingContent(String content, boolean hasPositionParam, boolean positionValue) {
        // Reports a click on a settings item, with pointId 1177. status is included only when
        // hasPositionParam is true, as the text "true" or "false". For example, (x, true, false)
        // adds status "false", while (x, false, true) omits status entirely. Unlike the bookshelf
        // tab events, there is no page key and no content_number.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1177");
            param.put("block", "none");
            param.put("position", "none");
            if (hasPositionParam) {
                param.put("status", String.valueOf(positionValue));
            }
            List<SensorChildParam.Content> contents = new ArrayList<>();
            SensorChildParam.Content item = new SensorChildParam.Content();
            item.setContent(content);
            item.setContent_id("none");
            item.setContent_type("button");
            contents.add(item);
            param.put("contents", SensorChildParam.toBuryContentsData(contents));
            SensorsAnalytics.track("click_setting_content", param);
        } catch (Exception e) {
        }
    }

    /**
     * Exposure counterpart of clickSettingContent. It has the same shape and status rule, with
     * pointId 1178 and the event name get_setting_content.
     */
    public static void getSettingContent(String content, boolean hasPositionParam, boolean positionValue) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1178");
            param.put("block", "none");
            param.put("position", "none");
            if (hasPositionParam) {
                param.put("status", String.valueOf(positionValue));
            }
            List<SensorChildParam.Content> contents = new ArrayList<>();
            SensorChildParam.Content item = new SensorChildParam.Content();
            item.setContent(content);
            item.setContent_id("none");
            item.setContent_type("button");
            contents.add(item);
            param.put("contents", SensorChildParam.toBuryContentsData(contents));
            SensorsAnalytics.track("get_setting_content", param);
        } catch (Exception e) {
        }
    }

    public static void getSettingContent(String content) {
        // One-argument form for items that have no switch state. hasPositionParam is false, so no
        // status key is sent.
        getSettingContent(content, false, false);
    }

    // ==================== 关闭免密支付埋点 ====================

    public static void popup_reading_close_window() {
        // Reports that the 关闭免密支付确认 window was shown, with pointId 1182, under the shared
        // pop_window event. window_name and page_type separate it from the other pop_window
        // reporters in this class.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1182");
            param.put("block", "none");
            param.put("position", "none");
            param.put("window_name", "关闭免密支付确认");
            param.put("from_page_key", "none");
            param.put("from_page_type", "设置");
            param.put("from_page", "setting");
            // page_key carries the window label here, while click_reading_close_window sends
            // "none" for page_key.
            param.put("page_key", "关闭免密弹窗");
            param.put("page", "关闭免密弹窗");
            param.put("page_type", "close_read_pay_window");
            SensorsAnalytics.track("pop_window", param);
        } catch (Exception e) {
        }
    }

    /**
     * Click on the same window, with pointId 1183 and the pressed button as the single contents
     * item. It is sent under the shared click_window event.
     */
    public static void click_reading_close_window(String buttonLabel) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1183");
            param.put("block", "none");
            param.put("position", "none");
            param.put("window_name", "关闭免密支付确认");
            List<SensorChildParam.Content> contents = new ArrayList<>();
            SensorChildParam.Content item = new SensorChildParam.Content();
            item.setContent(buttonLabel);
            item.setContent_id("none");
            item.setContent_type("button");
            contents.add(item);
            param.put("contents", SensorChildParam.toBuryContentsData(contents));
            param.put("from_page_key", "none");
            param.put("from_page_type", "设置");
            param.put("from_page", "setting");
            param.put("page", "关闭免密弹窗");
            param.put("page_key", "none");
            param.put("page_type", "close_read_pay_window");
            SensorsAnalytics.track("click_window", param);
        } catch (Exception e) {
        }
    }

    // ==================== 阅读器按钮与弹窗埋点 ====================

    public static void get_read_content(BaseBook book, String bookId, JSONArray contents, String position) {
        // Sends a caller-built contents array with pointId 1352. Both the single-item overload and
        // get_read_window end here, so all three share one event name and one pointId. Failures
        // are dropped silently.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1352");
            param.put("bookInfo", buildBookInfoArray(book, bookId));
            param.put("position", position);
            param.put("contents", contents);
            LOG.D("ReaderEvent", "阅读器按钮曝光埋点 get_read_content : " + param);
            SensorsAnalytics.track("get_read_content", param);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps one button in the same item shape that clickReadContentEvent uses, then delegates. The
     * delegate catches its own exceptions, so this catch only sees failures while the item is
     * being built.
     */
    public static void get_read_content(BaseBook book, String bookId, String contentTitle, String contentId, String position) {
        try {
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", contentTitle);
            item.put("content_number", "");
            item.put("content_id", contentId);
            item.put("content_type", "button");
            contents.put(item);
            get_read_content(book, bookId, contents, position);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "getReadContentEvent exception : " + e.getMessage());
        }
    }

    /**
     * Sends the content-exposure event get_read_content with a null bookId, so the id comes from
     * the book only. The event name get_read_window is never used.
     */
    public static void get_read_window(BaseBook book, JSONArray contents, String position) {
        get_read_content(book, null, contents, position);
    }

    /**
     * Reports a reader pop-up being shown, with pointId 1355, position fixed to 无, and the
     * caller's contents array.
     */
    public static void pop_window(BaseBook book, String bookId, JSONArray contents, String windowName) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1355");
            param.put("bookInfo", buildBookInfoArray(book, bookId));
            param.put("position", "无");
            param.put("window_name", windowName);
            param.put("contents", contents);
            LOG.D("ReaderEvent", "OV阅读弹窗器曝光 pop_window : " + param);
            SensorsAnalytics.track("pop_window", param);
        } catch (Exception e) {
        }
    }

    /**
     * Single-button form of pop_window. It builds one item in the shared shape and delegates.
     */
    public static void pop_window(BaseBook book, String bookId, String contentTitle, String contentId, String windowName) {
        try {
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", contentTitle);
            item.put("content_number", "");
            item.put("content_id", contentId);
            item.put("content_type", "button");
            contents.put(item);
            pop_window(book, bookId, contents, windowName);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "getReadContentEvent exception : " + e.getMessage());
        }
    }

    /**
     * Reports a click in a reader pop-up, with pointId 1354. The fields match pop_window except
     * for the event name and pointId.
     */
    public static void click_window(BaseBook book, String bookId, JSONArray contents, String windowName) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1354");
            param.put("bookInfo", buildBookInfoArray(book, bookId));
            param.put("position", "无");
            param.put("window_name", windowName);
            param.put("contents", contents);
            LOG.D("ReaderEvent", "OV阅读弹窗器点击 click_window : " + param);
            SensorsAnalytics.track("click_window", param);
        } catch (Exception e) {
        }
    }

    /**
     * Single-button form of click_window. It builds one item in the shared shape and delegates.
     */
    public static void click_window(BaseBook book, String bookId, String contentTitle, String contentId, String windowName) {
        try {
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", contentTitle);
            item.put("content_number", "");
            item.put("content_id", contentId);
            item.put("content_type", "button");
            contents.put(item);
            click_window(book, bookId, contents, windowName);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "getReadContentEvent exception : " + e.getMessage());
        }
    }

    // ==================== 通用弹窗埋点 ====================

    public static void click_common_window(String windowName, String buttonLabel) {
        // Generic window click with pointId 1915. It has no bookInfo, block or position, and the
        // item has no content_id or content_number.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1915");
            param.put("window_name", windowName);
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", buttonLabel);
            item.put("content_type", "button");
            contents.put(item);
            param.put("contents", contents);
            SensorsAnalytics.track("click_window", param);
        } catch (Exception e) {
        }
    }

    /**
     * Lists both buttons in order, first then second, with pointId 1917. A null label removes that
     * item's content key, so the item is sent with only content_type.
     */
    public static void pop_common_window(String windowName, String firstButton, String secondButton) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1917");
            param.put("window_name", windowName);
            JSONArray contents = new JSONArray();
            JSONObject item1 = new JSONObject();
            item1.put("content", firstButton);
            item1.put("content_type", "button");
            contents.put(item1);
            JSONObject item2 = new JSONObject();
            item2.put("content", secondButton);
            item2.put("content_type", "button");
            contents.put(item2);
            param.put("contents", contents);
            SensorsAnalytics.track("pop_window", param);
        } catch (Exception e) {
        }
    }

    // ==================== 隐私协议弹窗埋点 ====================

    public static void pop_window_privacy_window() {
        // Reports the privacy-consent window being shown, with pointId 1813. Its two buttons are
        // listed in fixed order: agree, then disagree.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1813");
            JSONArray contents = new JSONArray();
            JSONObject item1 = new JSONObject();
            item1.put("content", "同意");
            item1.put("content_type", "button");
            contents.put(item1);
            JSONObject item2 = new JSONObject();
            item2.put("content", "不同意");
            item2.put("content_type", "button");
            contents.put(item2);
            param.put("contents", contents);
            param.put("window_name", "同意隐私协议以使用功能");
            SensorsAnalytics.track("pop_window", param);
        } catch (Exception e) {
        }
    }

    /**
     * Click on the privacy-consent window, with pointId 1814. The pressed label is the only
     * contents item.
     */
    public static void click_window_privacy_window(String buttonLabel) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1814");
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", buttonLabel);
            item.put("content_type", "button");
            contents.put(item);
            param.put("contents", contents);
            param.put("window_name", "同意隐私协议以使用功能");
            SensorsAnalytics.track("click_window", param);
        } catch (Exception e) {
        }
    }

    // ==================== 纠错弹窗埋点 ====================

    public static void correction_window_pop() {
        // Lists the correction window's buttons in a fixed order, pointId 2029: close, submit,
        // then the six error kinds. The array is the same on every call.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "2029");
            param.put("window_name", "纠错弹窗");
            JSONArray contents = new JSONArray();
            JSONObject item1 = new JSONObject();
            item1.put("content", "关闭");
            item1.put("content_type", "button");
            contents.put(item1);
            JSONObject item2 = new JSONObject();
            item2.put("content", "提交");
            item2.put("content_type", "button");
            contents.put(item2);
            JSONObject item3 = new JSONObject();
            item3.put("content", "缺字错字 ");
            item3.put("content_type", "button");
            contents.put(item3);
            JSONObject item4 = new JSONObject();
            item4.put("content", "内容不完整");
            item4.put("content_type", "button");
            contents.put(item4);
            JSONObject item5 = new JSONObject();
            item5.put("content", "章节排序混乱");
            item5.put("content_type", "button");
            contents.put(item5);
            JSONObject item6 = new JSONObject();
            item6.put("content", "广告乱码");
            item6.put("content_type", "button");
            contents.put(item6);
            JSONObject item7 = new JSONObject();
            item7.put("content", "文不对题");
            item7.put("content_type", "button");
            contents.put(item7);
            JSONObject item8 = new JSONObject();
            item8.put("content", "其他");
            item8.put("content_type", "button");
            contents.put(item8);
            param.put("contents", contents);
            SensorsAnalytics.track("pop_window", param);
        } catch (Exception e) {
        }
    }

    /**
     * The pressed button comes first, followed by one item for each ticked error kind in list
     * order. A null or empty list sends only the button. For example, ("提交", ["其他"]) produces two
     * items.
     */
    public static void correction_window_click(String buttonLabel, List<String> contents) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "2030");
            param.put("window_name", "纠错弹窗");
            JSONArray contentsArray = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", buttonLabel);
            item.put("content_type", "button");
            contentsArray.put(item);
            if (contents != null) {
                for (String content : contents) {
                    JSONObject contentItem = new JSONObject();
                    contentItem.put("content", content);
                    contentItem.put("content_type", "button");
                    contentsArray.put(contentItem);
                }
            }
            param.put("contents", contentsArray);
            SensorsAnalytics.track("click_window", param);
        } catch (Exception e) {
        }
    }

    // ==================== Feed流推荐书埋点 ====================

    public static void feedPushBookEvent(String eventName, String pointId, BookHolder bookInfo, String source, int position) {
        // Shared by the feed recommendation reports, where the caller chooses the event name and
        // pointId. A null bookInfo stands for the bottom link rather than a book. In that case
        // position becomes 猜你喜欢底部, bookInfo is the string "none", and the content item is a button
        // with content_id "none". With a book, bookInfo holds its id marked "recommend", and the
        // item is typed "book".
        JSONObject param = new JSONObject();
        try {
            param.put("pointId", pointId);
            param.put("block", "none");
            param.put("position", bookInfo != null ? "猜你喜欢" : "猜你喜欢底部");
            param.put("style", source);
            if (bookInfo == null) {
                param.put("bookInfo", "none");
            } else {
                JSONArray bookArray = new JSONArray();
                JSONObject bookItem = new JSONObject();
                bookItem.put("book_id", bookInfo.bookId);
                bookItem.put("state", "recommend");
                bookArray.put(bookItem);
                param.put("bookInfo", bookArray);
            }
            JSONArray contents = new JSONArray();
            JSONObject contentItem = new JSONObject();
            contentItem.put("content", bookInfo != null ? bookInfo.name : "没有找到喜欢的？去书城找找");
            // The book id goes through Integer.valueOf, so content_id is numeric for books and the
            // string "none" otherwise. If that conversion throws, the catch logs the exception and
            // nothing is sent.
            contentItem.put("content_id", bookInfo != null ? Integer.valueOf(bookInfo.bookId) : "none");
            // position is the index the caller passes, sent as a JSON number.
            contentItem.put("content_number", position);
            contentItem.put("content_type", bookInfo != null ? "book" : "button");
            contents.put(contentItem);
            param.put("contents", contents);
            SensorsAnalytics.track(eventName, param);
            // The log runs after track, so it shows exactly the payload that was sent.
            LOG.D("feedPushBookEvent", "feedPushBookEvent: " + param);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    // ==================== 福利卡需求点埋点 ====================

    public static void click_welfare_card_demand_click(String bookId, String cid, String buttonLabel, String position, String position2) {
        // Reports a click on the welfare-card text link under click_read_content, with pointId
        // 2062. business_type is fixed to 付费. book_id and cid are top-level fields, not a bookInfo
        // array.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "2062");
            param.put("position", position);
            param.put("position2", position2);
            param.put("book_id", bookId);
            param.put("cid", cid);
            param.put("business_type", "付费");
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", buttonLabel);
            item.put("content_type", "button");
            contents.put(item);
            param.put("contents", contents);
            LOG.D("TextLinkWelfareEvent", "文字链福利卡需求点击埋点 : " + param);
            SensorsAnalytics.track("click_read_content", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "getReadContentEvent exception : " + e.getMessage());
        }
    }

    /**
     * Exposure counterpart of the welfare-card click. It has the same fields, with pointId 2061
     * and the event name get_read_content.
     */
    public static void get_welfare_card_demand_click(String bookId, String cid, String buttonLabel, String position, String position2) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "2061");
            param.put("position", position);
            param.put("position2", position2);
            param.put("book_id", bookId);
            param.put("cid", cid);
            param.put("business_type", "付费");
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", buttonLabel);
            item.put("content_type", "button");
            contents.put(item);
            param.put("contents", contents);
            LOG.D("TextLinkWelfareEvent", "文字链福利卡需求曝光埋点 : " + param);
            SensorsAnalytics.track("get_read_content", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "getReadContentEvent exception : " + e.getMessage());
        }
    }

    // ==================== 福利气泡埋点 ====================

    public static void get_welfare_bubble(boolean isLimitFree, String contentTitle) {
        // isLimitFree true sends mode_type "pay", and false sends "free". The single item carries
        // only a content field, with no content_type.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "2471");
            param.put("position", "welfare_bubble");
            param.put("mode_type", isLimitFree ? "pay" : "free");
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", contentTitle);
            contents.put(item);
            param.put("contents", contents);
            SensorsAnalytics.track("get_general_content", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "get_general_content exception : " + e.getMessage());
        }
    }

    /**
     * Click counterpart of get_welfare_bubble, with pointId 2472 and the same mode_type rule, sent
     * as click_general_content.
     */
    public static void click_welfare_bubble(boolean isLimitFree, String contentTitle) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "2472");
            param.put("position", "welfare_bubble");
            param.put("mode_type", isLimitFree ? "pay" : "free");
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", contentTitle);
            contents.put(item);
            param.put("contents", contents);
            SensorsAnalytics.track("click_general_content", param);
            Log.e("Tango", "点击布点触发：" + param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "click_general_content exception : " + e.getMessage());
        }
    }

    // ==================== 通知栏书籍卡埋点 ====================

    public static void notificationbar_readblock_get(String position2, String bookId) {
        // JSON-pipeline counterpart of trackNotificationBlockGet, with pointId 2237. position2
        // becomes block_name, and the book id sits inside a bookInfo array. It is sent as
        // get_general_content.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "2237");
            param.put("position", "notificationbar_readblock");
            param.put("block_name", position2);
            JSONArray bookInfo = new JSONArray();
            JSONObject bookItem = new JSONObject();
            bookItem.put("book_id", bookId);
            bookInfo.put(bookItem);
            param.put("bookInfo", bookInfo);
            SensorsAnalytics.track("get_general_content", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "getReadContentEvent exception : " + e.getMessage());
        }
    }

    public static void notificationbar_readblock_click(String position2, String bookId, boolean isClose) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "2238");
            param.put("position", "notificationbar_readblock");
            param.put("block_name", position2);
            JSONArray bookInfo = new JSONArray();
            JSONObject bookItem = new JSONObject();
            bookItem.put("book_id", bookId);
            bookInfo.put(bookItem);
            param.put("bookInfo", bookInfo);
            // isClose true reports click_area "close", and false reports "enter".
            param.put("click_area", isClose ? "close" : "enter");
            SensorsAnalytics.track("click_general_content", param);
        } catch (Exception e) {
            LOG.D("ReaderEvent", "getReadContentEvent exception : " + e.getMessage());
        }
    }

    // ==================== 推送通知弹窗埋点 ====================

    public static void show_push_notification_window() {
        // Exposure of the push-notification window on the startup page. This show and both clicks
        // below pass false as the second Util argument.
        EventMapData eventData = new EventMapData();
        eventData.block_name = "推送通知弹窗";
        eventData.page_type = "welcome";
        eventData.page_name = "启动页";
        eventData.cli_res_type = "expose";
        eventData.block_type = "window";
        eventData.station_uid = "S161554061554279";
        Util.showEvent(eventData, false);
    }

    /**
     * The open button of the push-notification window. It differs from the close click only in
     * cli_res_name and station_uid.
     */
    public static void click_push_notification_window_open() {
        EventMapData eventData = new EventMapData();
        eventData.block_name = "推送通知弹窗";
        eventData.page_type = "welcome";
        eventData.page_name = "启动页";
        eventData.cli_res_type = "button";
        eventData.cli_res_name = "open";
        eventData.block_type = "window";
        eventData.station_uid = "S161554091387795";
        Util.clickEvent(eventData, false);
    }

    /**
     * The close button of the same window, with cli_res_name "close" and its own station_uid.
     */
    public static void click_push_notification_window_close() {
        EventMapData eventData = new EventMapData();
        eventData.block_name = "推送通知弹窗";
        eventData.page_type = "welcome";
        eventData.page_name = "启动页";
        eventData.cli_res_type = "button";
        eventData.cli_res_name = "close";
        eventData.block_type = "window";
        eventData.station_uid = "S161554096748518";
        Util.clickEvent(eventData, false);
    }

    // ==================== 切换成功底部弹窗埋点 ====================

    public static void show_switch_success_window() {
        // Exposure of the bottom window shown after a successful switch. The window itself is the
        // page, so page_type is "window" and no block is set.
        EventMapData eventData = new EventMapData();
        eventData.page_type = "window";
        eventData.page_name = "切换成功底部弹窗";
        eventData.page_key = "";
        eventData.cli_res_type = "expose";
        Util.showEvent(eventData);
    }

    /**
     * Click on that window's more button. It uses the same page fields, with cli_res_type "more".
     */
    public static void click_switch_success_window_more() {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "window";
        eventData.page_name = "切换成功底部弹窗";
        eventData.page_key = "";
        eventData.cli_res_type = "more";
        Util.clickEvent(eventData);
    }

    // ==================== 阅读器Know按钮点击 ====================

    public static void clickKnowReader(String pageName, String pageKey, String type) {
        // type is always put into ext, even when it is null or empty. click_bookshelf_event, by
        // contrast, checks type first.
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = pageName;
        eventData.page_key = pageKey;
        eventData.cli_res_type = "know";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", type);
        eventData.ext = map;
        Util.clickEvent(eventData);
    }

    /**
     * book must be non-null, because it is dereferenced without a check. A non-zero parent book id
     * marks a recommendation tied to that book: page_key becomes that id and the block is named
     * 猜你喜欢看的书. A zero parent id gives an empty page_key and the name 相似免费书. isNewSimilarBookPos
     * sets ext is_tag to "1" or "0".
     */
    public static void show_similar_book(String pageName, ChapterRec.LocalBookRecommendBean.BooksBean book, boolean isNewSimilarBookPos) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = pageName;
        if (book.getParentBookId() != 0) {
            eventData.page_key = "" + book.getParentBookId();
        } else {
            eventData.page_key = "";
        }
        eventData.cli_res_type = "expose";
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        if (book.getParentBookId() != 0) {
            block.name = "猜你喜欢看的书";
        } else {
            block.name = "相似免费书";
        }
        block.type = "similar_book";
        block.pos = "";
        List<BlockRes> resList = new ArrayList<>();
        BlockRes res = new BlockRes();
        res.id = "" + book.getId();
        res.name = book.getTitle();
        res.type = "bk";
        res.pos = "";
        resList.add(res);
        block.res = resList;
        eventData.blocks = new ArrayList<>();
        eventData.blocks.add(block);
        ArrayMap<String, String> map = new ArrayMap<>();
        if (isNewSimilarBookPos) {
            map.put("is_tag", "1");
        } else {
            map.put("is_tag", "0");
        }
        eventData.ext = map;
        Util.showEvent(eventData);
    }

    /**
     * Click on the similar-book "more" entry. It applies the same parent-id rule for page_key and
     * block_name as show_similar_book, and its resource id is always empty.
     */
    public static void click_similar_book_more(String pageName, ChapterRec.LocalBookRecommendBean.BooksBean book) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = pageName;
        if (book.getParentBookId() != 0) {
            eventData.page_key = "" + book.getParentBookId();
        } else {
            eventData.page_key = "";
        }
        eventData.cli_res_type = "more";
        eventData.cli_res_id = "";
        eventData.cli_res_name = "更多";
        eventData.block_type = "similar_book";
        if (book.getParentBookId() != 0) {
            eventData.block_name = "猜你喜欢看的书";
        } else {
            eventData.block_name = "相似免费书";
        }
        Util.clickEvent(eventData);
    }

    /**
     * Click on add-to-bookshelf for one similar book. The book's id and title are the resource,
     * and the parent-id rule decides page_key and block_name.
     */
    public static void click_similar_book_join_bookshelf(String pageName, ChapterRec.LocalBookRecommendBean.BooksBean book) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = pageName;
        if (book.getParentBookId() != 0) {
            eventData.page_key = "" + book.getParentBookId();
        } else {
            eventData.page_key = "";
        }
        eventData.cli_res_type = "join_bookshelf";
        eventData.cli_res_id = "" + book.getId();
        eventData.cli_res_name = book.getTitle();
        eventData.block_type = "similar_book";
        if (book.getParentBookId() != 0) {
            eventData.block_name = "猜你喜欢看的书";
        } else {
            eventData.block_name = "相似免费书";
        }
        Util.clickEvent(eventData);
    }

    /**
     * Click on a similar book itself, with cli_res_type "bk". Its fields otherwise match
     * click_similar_book_join_bookshelf.
     */
    public static void click_similar_book(String pageName, ChapterRec.LocalBookRecommendBean.BooksBean book) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = pageName;
        if (book.getParentBookId() != 0) {
            eventData.page_key = "" + book.getParentBookId();
        } else {
            eventData.page_key = "";
        }
        eventData.cli_res_type = "bk";
        eventData.cli_res_id = "" + book.getId();
        eventData.cli_res_name = book.getTitle();
        eventData.block_type = "similar_book";
        if (book.getParentBookId() != 0) {
            eventData.block_name = "猜你喜欢看的书";
        } else {
            eventData.block_name = "相似免费书";
        }
        Util.clickEvent(eventData);
    }

    /**
     * Click on a tag of a similar book. The tag's id and title are the resource and pos goes to
     * cli_res_pos. tag must be non-null, as must book.
     */
    public static void click_similar_book_tag(String pageName, ChapterRec.LocalBookRecommendBean.BooksBean book, ChapterRec.LocalBookRecommendBean.BooksBean.TagsBean tag, String pos) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = pageName;
        if (book.getParentBookId() != 0) {
            eventData.page_key = "" + book.getParentBookId();
        } else {
            eventData.page_key = "";
        }
        eventData.cli_res_type = "tag";
        eventData.cli_res_id = String.valueOf(tag.getId());
        eventData.cli_res_name = tag.getTitle();
        eventData.cli_res_pos = pos;
        eventData.block_type = "similar_book";
        if (book.getParentBookId() != 0) {
            eventData.block_name = "猜你喜欢看的书";
        } else {
            eventData.block_name = "相似免费书";
        }
        Util.clickEvent(eventData);
    }

    // ==================== 阅读器关闭按钮点击 ====================

    public static void read_close(String pageName, int pageKey) {
        // The int pageKey becomes text, so 305 is sent as "305". ext is set to a new empty map.
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = pageName;
        eventData.page_key = String.valueOf(pageKey);
        eventData.cli_res_type = "close";
        eventData.ext = new ArrayMap<>();
        Util.clickEvent(eventData);
    }

    // ==================== 提醒类曝光与点击 ====================

    public static void show_digest_discount_remind(String pageName, String pageKey, SignData.TipItem discount) {
        // An empty or null pageName becomes "", while pageKey passes through unchanged. The expose
        // block is added only when a discount tip exists, and a tipId of "-1" is sent as an empty
        // id.
        EventMapData eventData = new EventMapData();
        eventData.page_type = "digest";
        eventData.page_name = TextUtils.isEmpty(pageName) ? "" : pageName;
        eventData.page_key = pageKey;
        eventData.cli_res_type = "expose";
        if (discount != null) {
            ExposeBlock block = new ExposeBlock();
            block.id = TextUtils.equals(discount.tipId, "-1") ? "" : discount.tipId;
            block.name = "降价提醒";
            block.type = "link";
            block.pos = "";
            eventData.blocks = new ArrayList<>();
            eventData.blocks.add(block);
        }
        Util.showEvent(eventData);
    }

    /**
     * Click on the price-drop reminder page. The caller supplies the whole resource: type, id and
     * name.
     */
    public static void click_reduce_price(String cliResType, String cliResId, String cliResName) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reduce_price";
        eventData.page_name = "降价提醒";
        eventData.cli_res_type = cliResType;
        eventData.cli_res_id = cliResId;
        eventData.cli_res_name = cliResName;
        Util.clickEvent(eventData);
    }

    /**
     * Exposure of the rest reminder. It always carries one block with that name and empty id, type
     * and pos. A null or empty pageName is sent as "".
     */
    public static void show_rest_reminder(String pageName, String pageKey) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "reading";
        eventData.page_name = TextUtils.isEmpty(pageName) ? "" : pageName;
        eventData.page_key = pageKey;
        eventData.cli_res_type = "expose";
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "休息提醒";
        block.type = "";
        block.pos = "";
        eventData.blocks = new ArrayList<>();
        eventData.blocks.add(block);
        Util.showEvent(eventData);
    }

    /**
     * The entry type travels in ext under "entry", not in block_type as it does in
     * clickReadPreferEntry.
     */
    public static void clickReadPrefEntry(String cliResType, String entryType) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "read_prefer";
        eventData.page_name = "阅读偏好页面";
        eventData.cli_res_type = cliResType;
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("entry", entryType);
        eventData.ext = map;
        Util.clickEvent(eventData);
    }

    /**
     * ext always carries type "edit", whatever resource the caller reports.
     */
    public static void click_change_cover(String cliResType, String cliResId) {
        EventMapData eventData = new EventMapData();
        eventData.page_type = "change_cover";
        eventData.page_name = "更换封面";
        eventData.cli_res_type = cliResType;
        eventData.cli_res_id = cliResId;
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", "edit");
        eventData.ext = map;
        Util.clickEvent(eventData);
    }

    // ==================== 支付相关埋点 ====================

    public static void payClick(String eventName, String pointId) {
        // The caller chooses the event name and pointId. The single content item is the fixed
        // 开始先看后付 button under position 支付选项.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", pointId);
            param.put("block", "none");
            param.put("position", "支付选项");
            List<SensorChildParam.Content> contents = new ArrayList<>();
            SensorChildParam.Content item = new SensorChildParam.Content();
            item.setContent("开始先看后付");
            item.setContent_id("none");
            item.setContent_type("button");
            contents.add(item);
            param.put("contents", SensorChildParam.toBuryContentsData(contents));
            SensorsAnalytics.track(eventName, param);
        } catch (Exception e) {
        }
    }

    // ==================== 场景推送埋点 ====================

    public static void TrackSensorsAnalytics(String name, String pushId, String pushTitle, String tacticsId) {
        // Reports a scene-push click as click_push, with pointId 699. The scene name travels in
        // custom_value under the fixed custom_key scenePushId.
        try {
            JSONObject param = new JSONObject();
            param.put("page", "none");
            param.put("push_title", pushTitle);
            param.put("push_id", pushId);
            param.put("tactics_id", tacticsId);
            param.put("custom_key", "scenePushId");
            param.put("custom_value", name);
            param.put("pointId", "699");
            param.put("block", "none");
            param.put("position", "none");
            SensorsAnalytics.track("click_push", param);
        } catch (Exception e) {
        }
    }

    // ==================== 超级会员弹窗埋点 ====================

    public static void BookshelfVipPopupExpose(String bookId) {
        // Exposure of the super-member reading pop-up, with pointId 2216. The only listed button
        // is 立即开通, and content_id is left unset.
        try {
            JSONObject param = new JSONObject();
            param.put("position", "none");
            param.put("pointId", "2216");
            param.put("window_name", "svip_reading_pop");
            param.put("book_id", bookId);
            List<SensorChildParam.Content> contents = new ArrayList<>();
            SensorChildParam.Content item = new SensorChildParam.Content();
            item.setContent("立即开通");
            item.setContent_type("button");
            contents.add(item);
            param.put("contents", SensorChildParam.toBuryContentsData(contents));
            SensorsAnalytics.track("pop_window", param);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status 0 reports 关闭. Every other value, such as 1 or -1, reports 立即开通. pointId 2217.
     */
    public static void BookshelfVipPopupClick(String bookId, int status) {
        try {
            JSONObject param = new JSONObject();
            param.put("position", "none");
            param.put("pointId", "2217");
            param.put("window_name", "svip_reading_pop");
            param.put("book_id", bookId);
            List<SensorChildParam.Content> contents = new ArrayList<>();
            SensorChildParam.Content item = new SensorChildParam.Content();
            if (status == 0) {
                item.setContent("关闭");
            } else {
                item.setContent("立即开通");
            }
            item.setContent_type("button");
            contents.add(item);
            param.put("contents", SensorChildParam.toBuryContentsData(contents));
            SensorsAnalytics.track("click_window", param);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposure of the bookshelf super-member window, with pointId 1986. The caller's label is the
     * only listed button.
     */
    public static void pop_bookshelf_svip_window(String buttonLabel) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1986");
            param.put("window_name", "书架超v弹窗");
            param.put("block", "none");
            param.put("position", "弹窗");
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("content", buttonLabel);
            item.put("content_type", "button");
            contents.put(item);
            param.put("contents", contents);
            SensorsAnalytics.track("pop_window", param);
        } catch (Exception e) {
        }
    }

    /**
     * isClose takes priority over buttonLabel: when it is true, the item is 关闭 whatever label was
     * passed. pointId 1987.
     */
    public static void click_bookshelf_svip_window(String buttonLabel, boolean isClose) {
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", "1987");
            param.put("window_name", "书架超v弹窗");
            param.put("block", "none");
            param.put("position", "弹窗");
            JSONArray contents = new JSONArray();
            JSONObject item = new JSONObject();
            if (isClose) {
                item.put("content", "关闭");
            } else {
                item.put("content", buttonLabel);
            }
            item.put("content_type", "button");
            contents.put(item);
            param.put("contents", contents);
            SensorsAnalytics.track("click_window", param);
        } catch (Exception e) {
        }
    }

    // ==================== 目录页埋点 ====================

    public static void trackCatalogEvent(String eventName, String pointId, BaseBook book, String cid, boolean isHear) {
        // cid is added only when it is non-empty, and bookInfo only when book is non-null. With a
        // book but no book item, the id is an empty string, unlike buildBookInfoArray, which falls
        // back to "0". is_hear is 是 or 否.
        try {
            JSONObject param = new JSONObject();
            param.put("pointId", pointId);
            param.put("block", "none");
            param.put("page", "目录");
            if (!TextUtils.isEmpty(cid)) {
                param.put("cid", cid);
            }
            if (book != null) {
                JSONArray bookInfo = new JSONArray();
                JSONObject bookItem = new JSONObject();
                try {
                    bookItem.put("book_id", book.getBookItem() != null ? String.valueOf(book.getBookItem().mBookID) : "");
                    bookItem.put("is_hear", isHear ? "是" : "否");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bookInfo.put(bookItem);
                param.put("bookInfo", bookInfo);
            }
            SensorsAnalytics.track(eventName, param);
        } catch (Exception e) {
        }
    }

    // ==================== 其他埋点方法 ====================

    public static void show_hm_event(String pageType, String pageName, String pageKey, String clickResType, String clickResId) {
        // Skips EventMapData and hands a flat map of the five fields to BEvent.showEvent, passing
        // true and null as the remaining arguments. Null values are stored in the map as given.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", clickResType);
        map.put("cli_res_id", clickResId);
        BEvent.showEvent(map, true, null);
    }

    /**
     * Click counterpart of show_hm_event. It builds the same five-key map and hands it to
     * BEvent.clickEvent.
     */
    public static void click_hm_event(String pageType, String pageName, String pageKey, String clickResType, String clickResId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", clickResType);
        map.put("cli_res_id", clickResId);
        BEvent.clickEvent(map, true, null);
    }

    /**
     * Forwards a reward-video entry event to the ad module through its proxy, as a command bundle.
     * When no proxy is created, the call does nothing. null is passed as the second transact
     * argument, so nothing comes back to the caller.
     */
    public static void transactRewardVideoEnter(String action, String position, String bookId) {
        Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("transact_command", "reward_video_enter_event");
        bundle.putString("param_position", position);
        bundle.putString("book_id", bookId);
        bundle.putString("param_action", action);
        proxy.transact(bundle, null);
    }

    /**
     * Adds ad_source to the caller's map, in place, when the ad proxy exists and returns a source
     * for key. A null map, a missing proxy or a null source leaves the map unchanged.
     */
    public static void putPlayAdSource(Map<String, String> map, String key) {
        if (map == null) {
            return;
        }
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            String source = proxy.getPlayAdSource(key);
            if (source != null) {
                map.put("ad_source", source);
            }
        }
    }
}
