/*
 * Holds the charge details of one paid cartoon chapter, filled once by parseJson from a server
 * JSON response. An empty or null response leaves every field at its default, with isBatch true.
 */
package cartoon.paint;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class ChargeInfo {

    public String bookName;//漫画书籍名称
    public long bookId;//漫画书籍唯一id
    public int chapterId;//漫画某一章id
    public int feeUnit;//价格单位
    public String chapterName;//漫画收费章节名称
    public int feeType;//收费类型
    public double price;//价格
    public String discountInfo;//折扣信息
    public int bookType;//漫画书籍类型
    public String orderUrl;//定购的url
    public boolean isBatch = true;//是否批量

    public ChargeInfo(String result) {
        parseJson(result);
    }

    /**
     * 从json数据中解析收费信息，存入chargeInfo实体类中
     */
    public final void parseJson(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // Data and its Charging, DownloadInfo and bookCatalog objects are required. A missing
            // key or a wrong type throws and is logged. Fields assigned before that point keep
            // their values; the rest stay at their defaults.
            JSONObject obj = new JSONObject(result).getJSONObject("Data");
            JSONObject chargingObj = obj.getJSONObject("Charging");
            JSONObject downloadObj = obj.getJSONObject("DownloadInfo");

            JSONObject downObj = obj.getJSONObject("bookCatalog");

            feeType = chargingObj.getInt("FeeType");
            discountInfo = chargingObj.getString("DiscountInfo");
            price = chargingObj.getDouble("Price");
            orderUrl = chargingObj.getString("OrderUrl");

            bookType = downObj.getInt("bookType");
            bookId = downObj.getLong("bookId");

            bookName = downloadObj.getString("BookName");
            chapterId = downloadObj.getInt("ChapterId");
            feeUnit = downloadObj.getInt("FeeUnit");
            // Optional keys are found by a substring search of the whole raw text; IsBatch is read
            // from Data, not from DownloadInfo.
            if (result.contains("ChapterName")) {
                chapterName = downloadObj.getString("ChapterName");
            }
            if (result.contains("IsBatch")) {
                isBatch = obj.getBoolean("IsBatch");
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

}
