/*
 * Builds behavior-tracking events for the gift feature of the reading page and hands them to Util.
 * Three methods send click events, one each for the status bar, the gift window and the gift
 * block, and one method sends an exposure event. Each call creates a fresh EventMapData, fills in
 * the reading page type, the caller's page key and name and fixed resource and block values, and
 * reports it at once. No state is kept between calls.
 */
package app.gift.page;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据上报
 */
public class GiftTracker {
    // 点击事件逻辑
    public static void reportStatusBarClick(String pageKey, String pageName) {
        // 构造事件参数
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "In_gift"; // 固定值
        eventMapData.block_type = "status_bar"; // 固定值
        eventMapData.block_name = "状态栏"; // 固定值
        Util.clickEvent(eventMapData);
    }

    // 点击事件逻辑
    public static void reportGiftWindowClick(String pageKey, String pageName, String block_type) {
        // 构造事件参数
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "In_gift_win";
        eventMapData.cli_res_name = "送礼物";
        // The block type comes from the caller here, while the resource type, name and station id
        // stay fixed, so this one method serves every block that opens the gift window.
        eventMapData.block_type = block_type;
        eventMapData.block_name = "礼物模块";
        eventMapData.station_uid = "S159228429194867"; // 固定值
        Util.clickEvent(eventMapData);
    }

    // 点击事件逻辑
    public static void reportGiftClick(String pageKey, String pageName) {
        // 构造事件参数
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "In_gift"; // 固定值
        eventMapData.block_type = "gift"; // 固定值
        eventMapData.block_name = "礼物模块"; // 固定值
        Util.clickEvent(eventMapData);
    }

    // 曝光事件逻辑
    public static void reportGiftExpose(int pageKey, String pageName, String type) {
        // 构造事件参数
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        // This method takes the page key as an int, unlike the click methods, so it is turned into
        // a string here.
        eventMapData.page_key = String.valueOf(pageKey);
        eventMapData.cli_res_type = "expose"; // 固定值
        // A new one-element block list is built on each call, so no two reports share a list.
        List<ExposeBlock> mBlocks = new ArrayList<>();
        ExposeBlock exposeBlock = new ExposeBlock();
        exposeBlock.name = "礼物模块";// 固定值
        exposeBlock.type = type;
        mBlocks.add(exposeBlock);

        eventMapData.blocks = mBlocks;
        eventMapData.station_uid = "S159228403771899"; // 固定值
        // Exposure goes through showEvent rather than clickEvent.
        Util.showEvent(eventMapData);
    }
}
