/*
 * Builds a book voucher model from one JSON object. Missing integer keys become 0 and missing
 * string keys become empty. The active period is turned into a month-day range through the app's
 * date helper.
 */
package app.promo2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import org.json.JSONObject;

public class BookVoucherItem extends LoadMoreBean {

    public String desc;
    public String picUrl;
    public String bookAuthor;
    public String activeTime;
    public String voucher;
    public int bookId;
    public int id;
    public int status;
    public String bookName;
    public String bookDescription;

    public static BookVoucherItem parse(JSONObject jsonObject) {
        BookVoucherItem item = new BookVoucherItem();
        item.bookId = jsonObject.optInt("book_id");
        item.voucher = jsonObject.optString("voucher");
        item.desc = jsonObject.optString("desc");
        item.id = jsonObject.optInt("id");
        item.status = jsonObject.optInt("status");
        // The key is "bookdescription", written without an underscore.
        item.bookDescription = jsonObject.optString("bookdescription");
        item.activeTime = APP.getString(R.string.text_active_time) + jsonObject.optString("start_time");
        item.bookAuthor = jsonObject.optString("book_author");
        item.picUrl = jsonObject.optString("pic");
        item.bookName = jsonObject.optString("book_name");

        // Both ends of the active period go through the same month-day formatter, which receives
        // an empty string when start_time or end_time is absent.
        String startDate = Util.getFormatMonthDay(jsonObject.optString("start_time"));
        String endDate = Util.getFormatMonthDay(jsonObject.optString("end_time"));
        // This assignment replaces the value set earlier in parse, so the final activeTime is the
        // start and end month-days joined by an em dash (U+2014).
        item.activeTime = startDate + "\u2014" + endDate;
        return item;
    }
}
