/*
 * Builds a book entry from a JSON object and prepares its price as a list of styled text pieces
 * for display. parse returns null for a null object. Otherwise each field comes from optString or
 * optInt, so a missing key gives an empty string or zero. The price strings are turned into coin
 * counts, which then become a voucher part, a coin part, both, or a single gift label when neither
 * count is positive.
 */
package book.purchase;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView.FontType;
import com.torbedor.read.R;

import app.util2.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookItem extends LoadMoreBean {
    public String bookId; // id值
    public String bookName; // 书名
    public String coverUrl; // 封面图片地址
    public String bookAuthor; // 作者
    public String lastDownTime;
    public String bookType; // 书籍类型
    public String completeState; // 连载状态
    public int feeUnit; //费用方式
    public String price; // 原价
    public String discountPrice; // 优惠折扣
    public int lang;

    public String feeLabel; // 优惠券标签
    /**
     * After parse this is never null and holds one, two or four pieces: gift label alone, voucher
     * pair, coin pair, or both pairs.
     */
    public List<CustomFontTextView.TextItem> priceSpans;

    public String copyrightCode;// 书籍版权码

    public static BookItem parse(JSONObject jo) {
        BookItem item = null;
        if (jo != null) {
            item = new BookItem();
            item.coverUrl = jo.optString("picUrl");
            item.price = jo.optString("price");
            item.discountPrice = jo.optString("couPrice");
            // Both counts stay zero when a price string is empty or not a number, since parseFloat
            // throws and the catch only prints the trace. A failure on the discount string leaves
            // the already computed coin count in place.
            int coinNumber = 0;
            int voucherNumber = 0;
            // Converts the price strings to whole coin counts, e.g. "1.5" gives 150 at the hundred
            // rate or 900 at the 600 rate, rounded to the nearest coin.
            if (APP.isHundredCoinRate()) {
                try {
                    coinNumber = Math.round(Float.parseFloat(item.price) * 100);
                    voucherNumber = Math.round(Float.parseFloat(item.discountPrice) * 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    coinNumber = Math.round(Float.parseFloat(item.price) * 600);
                    voucherNumber = Math.round(Float.parseFloat(item.discountPrice) * 600);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The voucher pair comes first, with the amount negated, e.g. a count of 150 shows as
            // "-150" followed by the voucher label. Without a voucher, feeLabel becomes empty and
            // priceSpans stays null for now.
            if (voucherNumber > 0) {
                item.priceSpans = new ArrayList<CustomFontTextView.TextItem>();
                CustomFontTextView.TextItem priceSpan1 = new CustomFontTextView.TextItem();
                priceSpan1.type = FontType.CUSTOM_FONT;
                priceSpan1.text = String.valueOf(-voucherNumber);
                CustomFontTextView.TextItem priceSpan2 = new CustomFontTextView.TextItem();
                priceSpan2.type = FontType.NORMAL_FONT;
                priceSpan2.text = APP.getString(R.string.fee_vouchers);
                item.priceSpans.add(priceSpan1);
                item.priceSpans.add(priceSpan2);
            } else {
                item.feeLabel = "";
            }

            if (coinNumber > 0) {
                CustomFontTextView.TextItem priceSpan1 = new CustomFontTextView.TextItem();
                priceSpan1.type = FontType.CUSTOM_FONT;
                // If the voucher pair exists, the coin amount gets two leading spaces to separate
                // it. Otherwise the list is created here, so the coin pair stands alone.
                if (voucherNumber > 0) {
                    priceSpan1.text = "  " + (-coinNumber);
                } else {
                    priceSpan1.text = String.valueOf(-coinNumber);
                    item.priceSpans = new ArrayList<CustomFontTextView.TextItem>();
                }
                CustomFontTextView.TextItem priceSpan2 = new CustomFontTextView.TextItem();
                priceSpan2.type = FontType.NORMAL_FONT;
                priceSpan2.text = APP.getString(R.string.icoins);
                item.priceSpans.add(priceSpan1);
                item.priceSpans.add(priceSpan2);
            }
            // Still null only when neither count is positive, e.g. price "0" with couPrice "0" or
            // unparsable strings, so the entry shows just the gift label.
            if (item.priceSpans == null) {
                item.priceSpans = new ArrayList<CustomFontTextView.TextItem>();
                CustomFontTextView.TextItem priceSpan1 = new CustomFontTextView.TextItem();
                priceSpan1.type = FontType.CUSTOM_FONT;
                priceSpan1.text = APP.getAppContext().getString(R.string.ad_gift);
                item.priceSpans.add(priceSpan1);
            }
            item.lastDownTime = jo.optString("lastDownTime");
            item.bookType = jo.optString("bookType");
            item.feeUnit = jo.optInt("feeUnit");
            // Only the name passes through StringUtil.format; the other strings are stored as
            // received.
            item.bookName = StringUtil.format(jo.optString("bookName"));
            item.bookId = jo.optString("bookId");
            item.completeState = jo.optString("completeState");
            item.bookAuthor = jo.optString("bookAuthor");
            item.copyrightCode = jo.optString("copyrightCode");
            item.lang = jo.optInt("lang");
        }
        return item;
    }

}
