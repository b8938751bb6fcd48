/*
 * Builds a coin record from a JSON object and returns null for a null object. The amount comes
 * from the "coin" key, or zero when that key is missing. It is always shown as two styled pieces:
 * the negated amount, e.g. 30 becomes "-30", then the coin label.
 */
package book.purchase;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView.FontType;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoinRecord extends LoadMoreBean {
    public int coin;
    public String extraText;
    public String createTime;

    public List<CustomFontTextView.TextItem> priceSpans;

    public static CoinRecord parse(JSONObject jo) {
        CoinRecord item = null;
        if (jo != null) {
            item = new CoinRecord();
            item.coin = jo.optInt("coin");
            item.createTime = jo.optString("create_time");


            item.priceSpans = new ArrayList<CustomFontTextView.TextItem>();
            CustomFontTextView.TextItem priceSpan1 = new CustomFontTextView.TextItem();
            priceSpan1.type = FontType.CUSTOM_FONT;
            // Negation applies to any value, so a stored -30 displays as "30" and zero as "0".
            priceSpan1.text = String.valueOf(-item.coin);
            CustomFontTextView.TextItem priceSpan2 = new CustomFontTextView.TextItem();
            priceSpan2.type = FontType.NORMAL_FONT;
            priceSpan2.text = APP.getString(R.string.icoins);
            item.priceSpans.add(priceSpan1);
            item.priceSpans.add(priceSpan2);
        }
        return item;
    }
}
