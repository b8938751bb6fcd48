/*
 * Sends analytics events for switching between the main tabs and for entering the bookshelf, mine
 * and welfare pages. click_tab builds its payload directly and hands page, from_page and contents
 * to fillPageInfo, which maps tab ids 0 to 7 to fixed page_type and page labels. The page-entry
 * methods fill fixed fields and call SensorsAnalytics.track. enterMinePage and enterBookshelfPage
 * each follow their enter event with a matching get-page event. enterBookshelfPage also resets the
 * shared EventConstants.DEFAULT_NO after reading it. Exceptions are printed and not rethrown.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent;

import java.util.ArrayList;
import java.util.List;

import app.stat.SensorsAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import app.stats.upload.EventConstants;

public class SensorTabPosition {

    /**
     * 顶部或底部tab进入
     */
    public static void click_tab(int index, int id, int from_id) {
        JSONObject data = new JSONObject();
        try {
            data.put("pointId", "1332");
            data.put("block", "none");
            // The expression evaluates left to right, so the addition happens first: index 2 gives
            // 3 and then "3". content_number uses the same 1-based value.
            data.put("position", index + 1 + "");
            data.put("page_key", "none");
            data.put("from_page_key", "none");
            // id is the tab being entered and from_id is the tab being left. Both use the same
            // numbering.
            fillPageInfo(index, id, from_id, data);
            SensorsAnalytics.track("click_tab", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids outside 0 to 7 leave page and page_type, or from_page and from_page_type, unset and give
     * the content no label. contents is still added in that case.
     */
    private static void fillPageInfo(int index, int id, int from_id, JSONObject data) throws JSONException {
        List<SensorChildParam.Content> cList = new ArrayList<SensorChildParam.Content>();
        SensorChildParam.Content content = new SensorChildParam.Content();
        content.setContent_type("button");
        content.setContent_number(index + 1 + "");

        // A new tab needs a case in this switch and in the from_id switch below so that both
        // directions of a switch are labelled.
        switch (id) {
            case 0:
                content.setContent("书架");
                data.put("page_type", "bookshelf");
                data.put("page", "书架");
                break;
            case 1:
                content.setContent("书城");
                data.put("page_type", "freq");
                data.put("page", "书城");
                break;
            case 2:
                content.setContent("VIP");
                data.put("page_type", "vip");
                data.put("page", "VIP");
                break;
            case 3:
                content.setContent("听书");
                data.put("page_type", "listen");
                data.put("page", "听书");
                break;
            case 4:
                content.setContent("我的");
                data.put("page_type", "mine");
                data.put("page", "我的");
                break;
            case 5:
                content.setContent("福利");
                data.put("page_type", "welfare");
                data.put("page", "福利");
                break;
            case 6:
                content.setContent("分类");
                data.put("page_type", "category");
                data.put("page", "分类");
                break;
            case 7:
                content.setContent("资讯");
                data.put("page_type", "information");
                data.put("page", "资讯");
                break;
            default:
                break;
        }

        switch (from_id) {
            case 0:
                data.put("from_page_type", "bookshelf");
                data.put("from_page", "书架");
                break;
            case 1:
                data.put("from_page_type", "freq");
                data.put("from_page", "书城");
                break;
            case 2:
                data.put("from_page_type", "vip");
                data.put("from_page", "VIP");
                break;
            case 3:
                data.put("from_page_type", "listen");
                data.put("from_page", "听书");
                break;
            case 4:
                data.put("from_page_type", "mine");
                data.put("from_page", "我的");
                break;
            case 5:
                data.put("from_page_type", "welfare");
                data.put("from_page", "福利");
                break;
            case 6:
                data.put("from_page_type", "category");
                data.put("from_page", "分类");
                break;
            case 7:
                data.put("from_page_type", "information");
                data.put("from_page", "资讯");
                break;
            default:
                break;
        }
        cList.add(content);
        data.put("contents", SensorChildParam.toBuryContentsData(cList));
    }

    /**
     * 获取书架页面状态
     */
    public static void getBookshelfPage() {
        // Built from this file's getCommonParams, so block, position and page_key are all "none".
        JSONObject data = getCommonParams();
        try {
            data.put("page", "书架");
            data.put("page_type", "bookshelf");
            data.put("pointId", "13");
            data.put("page_number", "1");
            data.put("pointId", "1343");
            SensorsAnalytics.track("get_bookshelf_page", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入我的页面
     */
    public static void enterMinePage() {
        // Built from a bare object, so unlike the welfare and bookshelf events it carries no
        // block, position or page_key.
        JSONObject data = new JSONObject();
        try {
            data.put("page", "我的");
            data.put("page_type", "mine");
            data.put("pointId", "705");
            data.put("page_number", "5");
            SensorsAnalytics.track("enter_mine_page", data);
            // get_mine_page is sent only after enter_mine_page has been tracked. If that track
            // call throws, this call is skipped.
            getMinePage();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取我的页面状态
     */
    public static void getMinePage() {
        // Carries only pointId. It can be called on its own as well as from enterMinePage.
        JSONObject data = new JSONObject();
        try {
            data.put("pointId", "1622");
            SensorsAnalytics.track("get_mine_page", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入福利页面
     */
    public static void enterWelfarePage() {
        JSONObject data = getCommonParams();
        try {
            data.put("page", "福利");
            data.put("page_type", "welfare");
            data.put("page_number", "3");
            data.put("pointId", "743");
            SensorsAnalytics.track("enter_welfare_page", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 进入书架页面
     */
    public static void enterBookshelfPage() {
        JSONObject data = getCommonParams();
        try {
            data.put("page", "书架");
            data.put("page_type", "bookshelf");
            data.put("pointId", "13");
            data.put("page_number", "1");
            data.put("pointId", "1342");
            // is_back takes whatever value EventConstants.DEFAULT_NO holds at call time.
            data.put("is_back", EventConstants.DEFAULT_NO);
            SensorsAnalytics.track("enter_bookshelf_page", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reset runs after the try, so it happens even if tracking failed, and later entries
        // report "no" unless the field is changed again. getBookshelfPage follows under the same
        // condition.
        EventConstants.DEFAULT_NO = "no";
        getBookshelfPage();
    }

    /**
     * 公用
     */
    private static JSONObject getCommonParams() {
        // Adds page_key as well as block and position, unlike the helper of the same name in
        // SensorDialog.
        JSONObject data = new JSONObject();
        try {
            data.put("block", "none");
            data.put("position", "none");
            data.put("page_key", "none");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return data;
        }
        return data;
    }
}
