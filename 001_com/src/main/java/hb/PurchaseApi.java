/*
 * Wraps the book purchase and download endpoints: whole-book and ranged downloads, single-chapter
 * and whole-book purchases, downloads of chosen chapters, batch-download parameters and deep-link
 * trial data. Each method builds a string map of its arguments and gets sign, client and timestamp
 * from getHeaderParam over that map. It then passes those values with the raw arguments to the
 * service method of the same name.
 */
package hb;

import network2.ApiServiceBase;
import app.sign.RequestHeaderParam;
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.DeepLinkTrialBean;
import com.torbedor.iReader.nativeBookStore.model.DownloadPurchasedBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 书籍购买
 */
public class PurchaseApi extends ApiServiceBase<PurchaseService> {

    /**
     * 批量下载整本
     *
     * @param bookId         书籍id
     * @param startChapterId 起始章节id
     * @param chapterCount   章节数
     * @param voucherKey     券键
     */
    public Call<Result<DownloadBookBean>> downloadBook(
            String bookId, String startChapterId, int chapterCount, String voucherKey) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        // Optional values enter the map only when they are non-null, so a missing start chapter or
        // voucher leaves no key behind. The nulls are still passed on to the service method
        // unchanged.
        if (startChapterId != null) params.put("start_chapter_id", startChapterId);
        if (voucherKey != null) params.put("voucher_key", voucherKey);
        params.put("chapter_count", String.valueOf(chapterCount));
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().downloadBook(headerParams.sign, headerParams.client,
                headerParams.timestamp, bookId, startChapterId, chapterCount, voucherKey);
    }

    /**
     * Tells the base class which Retrofit interface getService() must return for every method
     * here.
     */
    @Override
    public Class<PurchaseService> getServiceClass() {
        return PurchaseService.class;
    }

    /**
     * 购买整本
     *
     * @param bookId     书籍id
     * @param voucherKey 券键
     * @return 购买结果
     */
    public Call<Result<DownloadBookBean>> purchaseBook(String bookId, String voucherKey) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        // Same rule as downloadBook: the voucher key is optional, and only a non-null key is
        // added.
        if (voucherKey != null) params.put("voucher_key", voucherKey);
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().purchaseBook(headerParams.sign, headerParams.client,
                headerParams.timestamp, bookId, voucherKey);
    }

    /**
     * 购买单章
     *
     * @param bookId     书籍id
     * @param chapterId  章节id
     * @param voucherKey 券键
     * @return 购买结果
     */
    public Call<Result<DownloadBookBean>> purchaseChapter(String bookId, String chapterId, String voucherKey) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        // chapterId is required here and is put without a check; only voucherKey is optional.
        params.put("chapter_id", chapterId);
        if (voucherKey != null) params.put("voucher_key", voucherKey);
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().purchaseChapter(headerParams.sign, headerParams.client,
                headerParams.timestamp, bookId, chapterId, voucherKey);
    }

    /**
     * 下载某些章节
     *
     * @param bookId             书籍id
     * @param discreteChapterIds 章节ids
     * @param voucherKey         券键
     * @return 购买结果
     */
    public Call<Result<DownloadBookBean>> downloadDiscreteChapters(String bookId, String discreteChapterIds, String voucherKey) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        // The chapter ids arrive as one string and are sent as given under chapter_ids. This
        // method neither splits nor checks them.
        params.put("chapter_ids", discreteChapterIds);
        if (voucherKey != null) params.put("voucher_key", voucherKey);
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().downloadDiscreteChapters(headerParams.sign, headerParams.client,
                headerParams.timestamp, bookId, discreteChapterIds, voucherKey);
    }

    /**
     * 获取 批量下载需要的参数
     *
     * @param bookId 书籍id
     * @return 下载参数
     */
    public Call<Result<DownloadPurchasedBean>> getPurchasedBook(String bookId) {
        Map<String, String> params = new HashMap<>();
        // Only book_id is involved: it is the sole map entry and the sole request value.
        params.put("book_id", bookId);
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().getPurchasedBook(headerParams.sign, headerParams.client,
                headerParams.timestamp, bookId);
    }

    /**
     * 深度链接试读相关信息获取
     *
     * @param bookId    书籍id
     * @param chapterId 章节id
     */
    public Call<Result<DeepLinkTrialBean>> getDeepLinkTrial(String bookId, String chapterId) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        // Both ids are put without a null check, so a null chapterId is stored as a null map
        // value.
        params.put("chapter_id", chapterId);
        RequestHeaderParam headerParams = getHeaderParam(false, params);
        return getService().getDeepLinkTrial(headerParams.sign, headerParams.client,
                headerParams.timestamp, bookId, chapterId);
    }
}
