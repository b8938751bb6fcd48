/*
 * Builds and sends analytics events for dialogs that are shown or tapped. Each public method
 * starts from getCommonParams, adds a pointId, page fields and window_name, then passes the
 * JSONObject to SensorsAnalytics.track as either pop_window or click_window. The preference-choice
 * methods hard-code their page fields. The reader-recommendation and push-guide methods copy page,
 * page_key and page_type from the shared SensorsAnalytics.sPageInfo map when it is set. A single
 * content item is serialized with fastjson, and lists go through SensorChildParam helpers. Each
 * method prints any exception from a put or from track and does not rethrow it.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent;

import android.os.BaseBundle;

import com.alibaba.fastjson.JSON;

import book.BookInfo2;

import java.util.ArrayList;
import java.util.List;

import app.stat.SensorsAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorDialog {

    /**
     * 普通弹窗
     */
    public static void popWindow() {
        // The preference-selection dialog reports a fixed page context. Its pointId 785 pairs with
        // 786 in clickWindow under the same window_name.
        JSONObject data = getCommonParams();
        try {
            data.put("pointId", "785");
            data.put("page", "书城");
            data.put("page_key", "none");
            data.put("page_type", "freq");
            data.put("window_name", "偏好选择");
            SensorsAnalytics.track("pop_window", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通弹窗点击
     */
    public static void clickWindow(SensorChildParam.Content param) {
        JSONObject data = getCommonParams();
        try {
            // A null param leaves out contents entirely. Otherwise fastjson serializes the bean
            // through its getters, so contents is stored as a JSON string rather than a nested
            // object.
            if (param != null) {
                data.put("contents", JSON.toJSONString(param));
            }
            data.put("pointId", "786");
            data.put("page", "书城");
            data.put("page_key", "none");
            data.put("page_type", "freq");
            data.put("window_name", "偏好选择");
            SensorsAnalytics.track("click_window", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公用参数
     */
    private static JSONObject getCommonParams() {
        // A fresh object is built on every call, so callers can add keys without affecting each
        // other. block and position start as "none" because these dialog events carry no block or
        // slot of their own.
        JSONObject data = new JSONObject();
        try {
            data.put("block", "none");
            data.put("position", "none");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Both catch paths end by returning the partly filled object, so callers always
            // receive a non-null JSONObject.
            return data;
        }
        return data;
    }

    /**
     * 在阅读器页面为您推荐相似热门好书界面_阅读器
     */
    public static void localRecommendPopWindow(List<BookInfo2> bookInfos) {
        JSONObject data = getCommonParams();
        try {
            data.put("pointId", "1717");
            // sPageInfo is static state shared with other code. When it is null, the event goes
            // out with no page keys at all rather than "none".
            if (SensorsAnalytics.sPageInfo != null) {
                data.put("page", SensorsAnalytics.sPageInfo.get("page"));
                data.put("page_key", SensorsAnalytics.sPageInfo.get("page_key"));
                data.put("page_type", SensorsAnalytics.sPageInfo.get("page_type"));
            }
            List<SensorChildParam.Content> cList = new ArrayList<SensorChildParam.Content>();
            List<SensorChildParam.BookInfo> bookInfoList = new ArrayList<SensorChildParam.BookInfo>();
            data.put("window_name", "为您推荐相似热门好书");
            // bookInfos must be non-null. A null list throws inside the try, the generic catch
            // prints it, and nothing is tracked. An empty list skips the loop and the event is
            // still tracked.
            for (int i = 0; i < bookInfos.size(); i++) {
                BookInfo2 bookInfo = bookInfos.get(i);
                SensorChildParam.Content content = new SensorChildParam.Content();
                SensorChildParam.BookInfo bInfo = new SensorChildParam.BookInfo();

                // content_number is 1-based, so the third book (i = 2) is reported as "3".
                content.setContent_number(String.valueOf(i + 1));
                content.setContent(bookInfo.getName());
                content.setContent_type("book");
                // Appending "" turns the id into text. Grade and popularity get their unit suffix
                // appended, so a rate of 9 becomes "9分".
                content.setContent_id(bookInfo.getBookId() + "");
                bInfo.setBook_id(bookInfo.getBookId() + "");
                bInfo.setGrade(bookInfo.getRate() + "分");
                bInfo.setPopularity(bookInfo.getPopularity() + "人气");
                // Only a completeState equal to "y" in any letter case counts as finished (已完结). A
                // null value or any other value is reported as ongoing (连载中).
                if (bookInfo.getCompleteState() != null && bookInfo.getCompleteState().toLowerCase().equals("y")) {
                    bInfo.setState("已完结");
                } else {
                    bInfo.setState("连载中");
                }
                cList.add(content);
                bookInfoList.add(bInfo);
            }
            // Both lists are filled in step, so entry k of contents and entry k of bookInfo
            // describe the same book.
            data.put("contents", SensorChildParam.toBuryContentsData(cList));
            data.put("bookInfo", SensorChildParam.toBuryBookInfosData(bookInfoList));
            SensorsAnalytics.track("pop_window", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在阅读器页面为您推荐相似热门好书界面_阅读器_按钮/书籍点击事件埋点
     **/
    public static void localRecommendClickWindow(BookInfo2 bookInfo, int index, int contentType) {
        JSONObject data = getCommonParams();
        try {
            data.put("pointId", "1718");
            if (SensorsAnalytics.sPageInfo != null) {
                data.put("page", SensorsAnalytics.sPageInfo.get("page"));
                data.put("page_key", SensorsAnalytics.sPageInfo.get("page_key"));
                data.put("page_type", SensorsAnalytics.sPageInfo.get("page_type"));
            }
            List<SensorChildParam.Content> cList = new ArrayList<SensorChildParam.Content>();
            List<SensorChildParam.BookInfo> bookInfoList = new ArrayList<SensorChildParam.BookInfo>();
            data.put("window_name", "为您推荐相似热门好书");
            // contentType selects what was tapped. 1 is a book at the 0-based index, which is
            // reported as index + 1. 2, 3 and 4 are the add-to-shelf, exit-reading and
            // continue-reading buttons. Any other value still sends click_window, with an empty
            // contents list.
            if (contentType == 1) {
                // bookInfo is dereferenced only in this branch, so button taps may pass null for
                // it.
                SensorChildParam.Content content = new SensorChildParam.Content();
                SensorChildParam.BookInfo bInfo = new SensorChildParam.BookInfo();

                content.setContent_number(String.valueOf(index + 1));
                content.setContent(bookInfo.getName());
                content.setContent_type("book");
                content.setContent_id(bookInfo.getBookId() + "");
                bInfo.setBook_id(bookInfo.getBookId() + "");
                bInfo.setGrade(bookInfo.getRate() + "分");
                bInfo.setPopularity(bookInfo.getPopularity() + "人气");
                if (bookInfo.getCompleteState() != null && bookInfo.getCompleteState().toLowerCase().equals("y")) {
                    bInfo.setState("已完结");
                } else {
                    bInfo.setState("连载中");
                }
                cList.add(content);
                bookInfoList.add(bInfo);
            } else if (contentType == 2) {
                //加入书架
                SensorChildParam.Content content = new SensorChildParam.Content();
                content.setContent("加入书架按钮");
                content.setContent_type("button");
                cList.add(content);
            } else if (contentType == 3) {
                //退出阅读
                SensorChildParam.Content content = new SensorChildParam.Content();
                content.setContent("退出阅读按钮");
                content.setContent_type("button");
                cList.add(content);
            } else if (contentType == 4) {
                //继续阅读
                SensorChildParam.Content content = new SensorChildParam.Content();
                content.setContent("继续阅读按钮");
                content.setContent_type("button");
                cList.add(content);
            }
            data.put("contents", SensorChildParam.toBuryContentsData(cList));
            // bookInfo is attached only for book taps, so button taps leave the key absent.
            if (bookInfoList.size() > 0) {
                data.put("bookInfo", SensorChildParam.toBuryBookInfosData(bookInfoList));
            }
            SensorsAnalytics.track("click_window", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗
     */
    public static void pushPopWindow(int type) {
        JSONObject data = getCommonParams();
        try {
            data.put("pointId", "1326");
            if (SensorsAnalytics.sPageInfo != null) {
                data.put("page", SensorsAnalytics.sPageInfo.get("page"));
                data.put("page_key", SensorsAnalytics.sPageInfo.get("page_key"));
                data.put("page_type", SensorsAnalytics.sPageInfo.get("page_type"));
            }
            SensorChildParam.Content content = new SensorChildParam.Content();

            // Types 0, 1 and 2 pick the plain, voucher and coin guide dialogs. window_name, status
            // and the content text are set together so they match. Any other type leaves
            // window_name and status unset and sends a Content with no text.
            if (type == 0) {
                data.put("window_name", "普通引导弹窗");
                data.put("status", "开启推送通知");
                content.setContent("开启推送通知");
            } else if (type == 1) {
                data.put("window_name", "代金券引导弹窗");
                data.put("status", "开启推送通知，领取30代金券");
                content.setContent("开启推送通知，领取30代金券");
            } else if (type == 2) {
                data.put("window_name", "金币引导弹窗");
                data.put("status", "开启推送通知，领取300金币");
                content.setContent("开启推送通知，领取300金币");
            }
            // Unlike the recommendation events, contents here is one serialized Content object,
            // not a list.
            data.put("contents", JSON.toJSONString(content));
            SensorsAnalytics.track("pop_window", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗点击
     */
    public static void pushClickWindow(int type, boolean isCloseBtn) {
        JSONObject data = getCommonParams();
        try {
            data.put("pointId", "1341");
            if (SensorsAnalytics.sPageInfo != null) {
                data.put("page", SensorsAnalytics.sPageInfo.get("page"));
                data.put("page_key", SensorsAnalytics.sPageInfo.get("page_key"));
                data.put("page_type", SensorsAnalytics.sPageInfo.get("page_type"));
            }
            // The tapped button is identified only by its label: isCloseBtn true reports the close
            // button, and false reports the enable-now button.
            SensorChildParam.Content content = new SensorChildParam.Content();
            content.setContent_type("button");
            if (isCloseBtn) {
                content.setContent("关闭");
            } else {
                content.setContent("立即开启");
            }
            // This uses the same type mapping as pushPopWindow, so the show and click events for
            // one dialog share window_name and status.
            if (type == 0) {
                data.put("window_name", "普通引导弹窗");
                data.put("status", "开启推送通知");
            } else if (type == 1) {
                data.put("window_name", "代金券引导弹窗");
                data.put("status", "开启推送通知，领取30代金券");
            } else if (type == 2) {
                data.put("window_name", "金币引导弹窗");
                data.put("status", "开启推送通知，领取300金币");
            }
            data.put("contents", JSON.toJSONString(content));
            SensorsAnalytics.track("click_window", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
