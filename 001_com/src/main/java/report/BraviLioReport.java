/*
 * Builds analytics event records for the download pages and hands each one to BEvent. Every method
 * fills a fresh ArrayMap with fixed keys, mainly page_type, page_name, page_key and cli_res_type,
 * then calls BEvent.clickEvent or BEvent.showEvent with true and null. The methods share no state
 * and can be called in any order. Methods that store an int use a raw ArrayMap so the value goes
 * in as an Integer, and the downloaded and downloading page events store an empty page_key.
 */
package report;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * 上报统计
 */
public class BraviLioReport
{

    /**
     * 开始下载
     */
    public static void clickBatchDownloading(int pageKey)
    {
        // A raw ArrayMap lets the int pageKey sit as an Integer beside the String values;
        // cli_res_type downloading marks the start of a batch download.
        ArrayMap extra = new ArrayMap<>();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", pageKey);
        extra.put("cli_res_type", "downloading");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 点击全选，全不选
     */
    public static void clickBatchSelectAll(int pageKey, boolean isSelectAll)
    {
        ArrayMap extra = new ArrayMap<>();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", pageKey);
        // One method covers both buttons: true reports select_all and false reports clear_all.
        extra.put("cli_res_type", isSelectAll ? "select_all" : "clear_all");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 点击批量下载
     */
    public static void clickBatchDownload(int pageKey)
    {
        ArrayMap extra = new ArrayMap<>();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", pageKey);

        // This has the same fields as clickBatchDownloading except cli_res_type download, so the
        // two clicks differ only in this value.
        extra.put("cli_res_type", "download");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * 展示批量下载
     */
    public static void showBatchDownload(int pageKey)
    {
        ArrayMap extra = new ArrayMap<>();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", pageKey);

        extra.put("cli_res_type", "show");
        // The batch page display goes through showEvent rather than clickEvent and uses
        // cli_res_type show.
        BEvent.showEvent(extra, true, null);
    }


    /**
     * 展示已下载页（type 为 0）或下载中页
     */
    public static void showDownloadPage(int type)
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        // Only type 0 maps to the downloaded page, and any other value, such as 1 or -1, is
        // reported as downloading in both page_type and page_name.
        extra.put("page_type", type == 0 ? "downloaded" : "downloading");
        extra.put("page_name", type == 0 ? "漫画已下载页" : "漫画下载中页");
        // These pages have no key, so an empty string is sent rather than leaving the field out.
        extra.put("page_key", "");

        extra.put("cli_res_type", "show");
        BEvent.showEvent(extra, true, null);
    }

    /**
     * 点击管理
     */
    public static void clickDownloadedManage()
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载页");
        extra.put("page_key", "");
        // The downloaded-page fields are the same as in the delete events below, and only
        // cli_res_type separates manage, batch_delete and delete.
        extra.put("cli_res_type", "manage");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * 点击批量删除
     */
    public static void clickDownloadedBatchDelete()
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "batch_delete");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 删除
     */
    public static void clickDownloadedDelete()
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "delete");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 点击cover
     */
    public static void clickDownloadedCover(String id, String name)
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "bk");
        // The clicked book is identified by the caller's name and id strings, stored as given,
        // with cli_res_type bk.
        extra.put("cli_res_name", name);
        extra.put("cli_res_id", id);

        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 点击管理
     */
    public static void clickChapterManage(String bookId)
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        // On the chapter page the book id fills page_key, so chapter events carry their book,
        // while page_type stays downloaded.
        extra.put("page_key", bookId);
        extra.put("cli_res_type", "manage");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * 展示已下载章节页
     */
    public static void showChapterPage(String bookId)
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        extra.put("page_key", bookId);
        extra.put("cli_res_type", "show");
        BEvent.showEvent(extra, true, null);
    }

    /**
     * 点击批量删除
     */
    public static void clickChapterBatchDelete(String bookId)
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        extra.put("page_key", bookId);

        extra.put("cli_res_type", "batch_delete");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 删除
     */
    public static void clickChapterDelete(String bookId)
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        extra.put("page_key", bookId);
        extra.put("cli_res_type", "delete");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 点击章节
     */
    public static void clickChapterContent(String bookId, int cid)
    {
        ArrayMap extra = new ArrayMap<>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        extra.put("page_key", bookId);

        extra.put("cli_res_type", "content");
        // cid is stored as an Integer, which is why this map is raw while the other chapter events
        // use String values.
        extra.put("cli_res_id", cid);

        BEvent.clickEvent(extra, true, null);
    }

    /**
     * 点击暂停
     */
    public static void clickDownloadingPause()
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloading");
        extra.put("page_name", "漫画下载中页");
        extra.put("page_key", "");
        // The three downloading-page buttons share these fields and differ only in cli_res_type:
        // pause, start or clear.
        extra.put("cli_res_type", "pause");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 点击开始
     */
    public static void clickDownloadingStart()
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloading");
        extra.put("page_name", "漫画下载中页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "start");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 点击清空
     */
    public static void clickDownloadingClear()
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "downloading");
        extra.put("page_name", "漫画下载中页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "clear");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * 点击购买
     */
    public static void clickBatchBuy(int pageKey)
    {
        ArrayMap extra = new ArrayMap();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        // The buy click from the batch page is reported like the other batch events but with
        // cli_res_type buy.
        extra.put("page_key", pageKey);

        extra.put("cli_res_type", "buy");
        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 展示我的下载
     */

    public static void showMyDownload(int type)
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("page_type", "my_download");
        extra.put("cli_res_type", "show");
        // There is no page_name or page_key here; the tab goes in a separate type field, with 0
        // meaning downloaded and any other value downloading.
        extra.put("type", type == 0 ? "downloaded" : "downloading");
        BEvent.showEvent(extra, true, null);
    }


    /**
     * 点击批量下载
     */
    public static void clickGeneralBatchDownload(int bizType, int pageName)
    {
        ArrayMap extra = new ArrayMap<>();
        // bizType 27 maps to biz_type knowledge_pay and 26 maps to treader; any other value leaves
        // biz_type out of the event.
        if (27 == bizType)
        {
            extra.put("biz_type", "knowledge_pay");
        } else if (26 == bizType)
        {
            extra.put("biz_type", "treader");
        }
        extra.put("page_type", "batch_download");
        // The int pageName parameter is stored under page_key, and these general batch events send
        // no page_name.
        extra.put("page_key", pageName);
        extra.put("cli_res_type", "download");

        BEvent.clickEvent(extra, true, null);
    }


    /**
     * 展示批量下载
     */
    public static void showGeneralBatchDownload(int bizType, int pageName)
    {
        ArrayMap extra = new ArrayMap<>();
        if (27 == bizType)
        {
            extra.put("biz_type", "knowledge_pay");
        } else if (26 == bizType)
        {
            extra.put("biz_type", "treader");
        }
        extra.put("page_type", "batch_download");
        extra.put("page_key", pageName);

        // The fields match clickGeneralBatchDownload, but the record is sent as a show event with
        // cli_res_type show.
        extra.put("cli_res_type", "show");

        BEvent.showEvent(extra, true, null);
    }

    /**
     * 点击集合
     *
     * @param resId   集合id
     * @param resName 集合名
     */
    public static void clickAlbum(int bizType, String resId, String resName)
    {
        ArrayMap<String, String> extra = new ArrayMap<>();
        if (27 == bizType)
        {
            extra.put("biz_type", "knowledge_pay");
        } else if (26 == bizType)
        {
            extra.put("biz_type", "treader");
        }
        // Album clicks carry no page_key, and the album is identified only by cli_res_id and
        // cli_res_name.
        extra.put("page_type", "my_download");

        extra.put("cli_res_type", "album");
        extra.put("cli_res_id", resId);
        extra.put("cli_res_name", resName);

        BEvent.clickEvent(extra, true, null);
    }

    /**
     * 开始下载
     */
    public static void clickGeneralBatchDownloading(int bizType, int pageName)
    {
        ArrayMap extra = new ArrayMap<>();
        if (27 == bizType)
        {
            extra.put("biz_type", "knowledge_pay");
        } else if (26 == bizType)
        {
            extra.put("biz_type", "treader");
        }
        extra.put("page_type", "batch_download");
        extra.put("page_key", pageName);

        // cli_res_type downloading separates this from the general download click, which uses
        // download.
        extra.put("cli_res_type", "downloading");
        BEvent.clickEvent(extra, true, null);
    }

}
