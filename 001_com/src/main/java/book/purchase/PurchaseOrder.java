/*
 * Builds a purchase order from a JSON object and prepares its charge as styled text pieces. It
 * follows the voucher, coin and gift pattern of the book entry, but reads integer amounts directly
 * instead of converting prices. There is no null check, so the object passed in must not be null.
 * Missing keys give empty strings or zero.
 */
package book.purchase;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView.FontType;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PurchaseOrder extends LoadMoreBean {
    public String chapterId;
    public String displayName;
    public String rowKey;
    public String chargMode;
    public String orderId;
    public String createTime;
    public String favPrice;
    public String buyWay;
    public String payAmount; //价格
    public String donateMsg;
    public int count;
    public int coin;
    public int coupon;

    public String feeHint; // 优惠券标签
    public List<CustomFontTextView.TextItem> priceSpans;

    public static PurchaseOrder parse(JSONObject jo) {
        PurchaseOrder item = new PurchaseOrder();
        item.chapterId = jo.optString("chapter_id");
        item.displayName = jo.optString("display_name");
        item.coin = jo.optInt("coin");
        item.coupon = jo.optInt("coupon");
        item.rowKey = jo.optString("row_key");
        item.chargMode = jo.optString("charg_mode");
        item.orderId = jo.optString("order_id");
        item.createTime = jo.optString("create_time");
        item.donateMsg = jo.optString("donate_msg");
        item.favPrice = jo.optString("fav_price");
        item.buyWay = jo.optString("buy_way");
        item.count = jo.optInt("count");
        item.payAmount = jo.optString("pay_amount");
        // The coupon count becomes the first pair, shown negated before the voucher label. Without
        // a coupon, feeHint becomes empty and priceSpans stays null for now.
        if (item.coupon > 0) {
            item.priceSpans = new ArrayList<CustomFontTextView.TextItem>();
            CustomFontTextView.TextItem priceSpan1 = new CustomFontTextView.TextItem();
            priceSpan1.type = FontType.CUSTOM_FONT;
            priceSpan1.text = String.valueOf(-item.coupon);
            CustomFontTextView.TextItem priceSpan2 = new CustomFontTextView.TextItem();
            priceSpan2.type = FontType.NORMAL_FONT;
            priceSpan2.text = APP.getString(R.string.fee_vouchers);
            item.priceSpans.add(priceSpan1);
            item.priceSpans.add(priceSpan2);
        } else {
            item.feeHint = "";
        }
        if (item.coin > 0) {
            CustomFontTextView.TextItem priceSpan1 = new CustomFontTextView.TextItem();
            priceSpan1.type = FontType.CUSTOM_FONT;
            // With a coupon pair present, the coin amount gets two leading spaces, e.g. coupon 2
            // and coin 50 show "-2", label, "  -50", label. Otherwise the list is started here.
            if (item.coupon > 0) {
                priceSpan1.text = "  " + (-item.coin);
            } else {
                priceSpan1.text = String.valueOf(-item.coin);
                item.priceSpans = new ArrayList<CustomFontTextView.TextItem>();
            }
            CustomFontTextView.TextItem priceSpan2 = new CustomFontTextView.TextItem();
            priceSpan2.type = FontType.NORMAL_FONT;
            priceSpan2.text = APP.getString(R.string.icoins);
            item.priceSpans.add(priceSpan1);
            item.priceSpans.add(priceSpan2);
        }

        // The gift label is added only when donateMsg is non-empty, so an order with no positive
        // coupon, no positive coin and no message keeps a null priceSpans.
        if (item.priceSpans == null) {
            if(!TextUtils.isEmpty(item.donateMsg)){
                item.priceSpans = new ArrayList<CustomFontTextView.TextItem>();
                CustomFontTextView.TextItem priceSpan1 = new CustomFontTextView.TextItem();
                priceSpan1.type = FontType.CUSTOM_FONT;
                priceSpan1.text = APP.getAppContext().getString(R.string.ad_gift);
                item.priceSpans.add(priceSpan1);
            }
        }

        return item;
    }
}
