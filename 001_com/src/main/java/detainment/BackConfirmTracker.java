package detainment;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/** Events of the reader's back-confirm window (the pendant shown when leaving a book). */
public class BackConfirmTracker {
    private static long sShownAt;

    public static void prepare() {
        sShownAt = System.currentTimeMillis();
    }

    public static void reportShow(String bookId, String bookName, String pendantId, String pendantName) {
        BEvent.showEvent(build(bookId, bookName, pendantId, pendantName, "show", ""), true, null);
    }

    public static void reportClick(boolean close, String bookId, String bookName, String pendantId, String pendantName, String button) {
        ArrayMap<String, String> map = build(bookId, bookName, pendantId, pendantName, close ? "close" : "click", button);
        map.put("stay_ms", String.valueOf(System.currentTimeMillis() - sShownAt));
        BEvent.clickEvent(map, true, null);
    }

    private static ArrayMap<String, String> build(String bookId, String bookName, String pendantId, String pendantName,
                                                 String type, String button) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", bookId);
        map.put("page_name", bookName);
        map.put("block_type", "back_confirm");
        map.put("cli_res_type", type);
        map.put("cli_res_id", pendantId);
        map.put("cli_res_name", TextUtils.isEmpty(button) ? pendantName : button);
        return map;
    }
}
