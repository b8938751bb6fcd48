/*
 * Sends fixed analytics events for the free-mode dialogs and landing page. Each method fills a new
 * EventMapData with page type, page name and action, then hands it to Util. Clicks go through
 * Util.clickEvent, while exposures and the landing-page show go through Util.showEvent. page_key
 * is always empty.
 */
package free;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

public class FreeEventReporter {
    /**
     * The quit dialog, the enable dialog and the free-to-paid dialog are told apart only by
     * page_name; cli_res_type names the button pressed.
     */
    public static void clickFreeQuitOpen() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "window";
        eventMapData.page_name = "开启免费退出弹窗";
        eventMapData.cli_res_type = "open";
        eventMapData.page_key = "";
        Util.clickEvent(eventMapData);
    }

    public static void clickFreeQuitQuit() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "window";
        eventMapData.page_name = "开启免费退出弹窗";
        eventMapData.cli_res_type = "quit";
        eventMapData.page_key = "";
        Util.clickEvent(eventMapData);
    }

    public static void clickFreeModeMore() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "window";
        eventMapData.page_name = "开启免费模式弹窗";
        eventMapData.cli_res_type = "more";
        eventMapData.page_key = "";
        Util.clickEvent(eventMapData);
    }

    public static void clickFreeModeOpen() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "window";
        eventMapData.page_name = "开启免费模式弹窗";
        eventMapData.cli_res_type = "open";
        eventMapData.page_key = "";
        Util.clickEvent(eventMapData);
    }

    /**
     * Uses the same page_name as the quit dialog's click events, but is sent through showEvent
     * with cli_res_type expose.
     */
    public static void exposeFreeQuitDialog() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "window";
        eventMapData.page_name = "开启免费退出弹窗";
        eventMapData.cli_res_type = "expose";
        eventMapData.page_key = "";
        Util.showEvent(eventMapData);
    }

    /**
     * The only event with a non-window page type and extra data: channelType goes into ext under
     * the key source, as given.
     */
    public static void showFreeModeLanding(String channelType) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "switch_free";
        eventMapData.page_name = "开启免费模式落地页";
        eventMapData.cli_res_type = "show";
        eventMapData.page_key = "";
        ArrayMap<String, String> extMap = new ArrayMap<>();
        extMap.put("source", channelType);
        eventMapData.ext = extMap;
        Util.showEvent(eventMapData);
    }

    public static void exposeFreeModeDialog() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "window";
        eventMapData.page_name = "开启免费模式弹窗";
        eventMapData.cli_res_type = "expose";
        eventMapData.page_key = "";
        Util.showEvent(eventMapData);
    }

    /**
     * Both free-to-paid events are clicks; this class sends no exposure event for that dialog.
     */
    public static void clickFreeToPaidCancel() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "window";
        eventMapData.page_name = "免费转付费弹窗";
        eventMapData.cli_res_type = "cancel";
        eventMapData.page_key = "";
        Util.clickEvent(eventMapData);
    }

    public static void clickFreeToPaidConfirm() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "window";
        eventMapData.page_name = "免费转付费弹窗";
        eventMapData.cli_res_type = "confirm";
        eventMapData.page_key = "";
        Util.clickEvent(eventMapData);
    }
}
