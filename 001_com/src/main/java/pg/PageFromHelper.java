/*
 * Carries the from_page, from_page_type and from_page_key triple between screens. It writes the
 * triple into Intent extras or a Bundle and reads it back into an EventModel or a FromPageParam,
 * turning null reads into empty strings. It also labels a book id by type, builds a content
 * JSONObject and maps an unlock type to button text. The static Default methods take a bitmask of
 * omitted arguments, replace each omitted one, and delegate to the instance method.
 */
package pg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.read.kt.statistic.model.EventModel;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class PageFromHelper {
 
    @NotNull
    public static final PageFromHelper INSTANCE = new PageFromHelper();

    @NotNull
    public final String getBookType(@Nullable String bookId){
        // A null or blank id returns "书城书" at once, without parsing.
        boolean is_empty = null == bookId || StringsKt.isBlank(bookId);
        String book_type = "书城书";
        if (is_empty){
            return "书城书";
        }
        try {
            if (StringsKt.contains("", bookId.toString(), false)){
                book_type = "预置书";
            }
            // A numeric id of zero or below, such as "0" or "-5", is labelled "本地书". A non-numeric
            // id throws NumberFormatException, which is printed and caught, so the label set
            // before the parse is returned.
            boolean is_local = Integer.parseInt(bookId) <= 0;
            if (is_local){
                book_type = "本地书";
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return  book_type;
    }

    public final void fillFromIntent(@NotNull final EventModel models, @Nullable final Intent intent){
        Intrinsics.checkNotNullParameter(models, "models");
        if (null != intent) {
            // When the from_page extra is missing or empty, all three fields are read from the
            // extras Bundle instead; an Intent with no extras then leaves the model untouched.
            if (TextUtils.isEmpty(intent.getStringExtra("from_page"))){
                INSTANCE.fillFromBundle(models, intent.getExtras());
            } else {
                String from_page = intent.getStringExtra("from_page");
                if (null == from_page){
                    from_page = "";
                }
                models.setFrom_page(from_page);
                String from_page_type = intent.getStringExtra("from_page_type");
                if (null == from_page_type) {
                    from_page_type = "";
                }
                models.setFrom_page_type(from_page_type);
                String from_page_key = intent.getStringExtra("from_page_key");
                if (null == from_page_key){
                    from_page_key = "";
                }
                models.setFrom_page_key(from_page_key);
            }
        }
    }

    public final void fillFromBundle(@NotNull final EventModel models, @Nullable final Bundle bundle){
        Intrinsics.checkNotNullParameter(models, "models");
        // A null bundle leaves the model as it was, and a missing key writes an empty string
        // rather than null.
        if (null != bundle){
            String page = bundle.getString("from_page");
            if (null == page){
                page = "";
            }
            models.setFrom_page(page);
            String page_type = bundle.getString("from_page_type");
            if (null == page_type){
                page_type = "";
            }
            models.setFrom_page_type(page_type);
            String page_key = bundle.getString("from_page_key");
            if (null == page_key){
                page_key = "";
            }
            models.setFrom_page_key(page_key);
        }
    }

    @NotNull
    public final FromPageParam getFromPageParam(@Nullable Bundle bundle){
        // A null bundle returns a FromPageParam with only its own default fields.
        final FromPageParam from_page_param = new FromPageParam();
        if (null != bundle){
            String from_page = bundle.getString("from_page");
            if (null == from_page) {
                from_page = "";
            }
            from_page_param.setFromPage(from_page);
            String from_page_type = bundle.getString("from_page_type");
            if (null == from_page_type){
                from_page_type = "";
            }
            from_page_param.setFromPageType(from_page_type);
            String from_page_key = bundle.getString("from_page_key");
            if (null == from_page_key){
                from_page_key = "";
            }
            from_page_param.setFromPageKey(from_page_key);
        }
        return from_page_param;
    }

    /**
     * Bits 2, 4 and 8 mark page, page_type and page_key as omitted, and each omitted one becomes
     * an empty string; mask 6 clears page and page_type but keeps page_key.
     */
    public static void addFromPageToIntentDefault(PageFromHelper helper, Intent intent, String page, String page_type, String page_key, int mask, Object marker) {
        if ((mask & 2) != 0) {
            page = "";
        }
        if ((mask & 4) != 0) {
            page_type = "";
        }
        if ((mask & 8) != 0) {
            page_key = "";
        }

        helper.addFromPageToIntent(intent, page, page_type, page_key);
    }

    public final void addFromPageToIntent(@NotNull final Intent intent, @Nullable final String page, @Nullable final String page_type, @Nullable final String page_key){
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Null values are stored as null extras, which replace earlier values, and fillFromIntent
        // reads them back as empty strings.
        intent.putExtra("from_page", page);
        intent.putExtra("from_page_type", page_type);
        intent.putExtra("from_page_key", page_key);
    }

    public final void addFromPageToIntent(@NotNull final Intent intent, @Nullable final FromPageParam from_page_param){
        Intrinsics.checkNotNullParameter(intent ,"intent");
        // A null parameter object writes all three keys as null, which overwrites any from-page
        // data already in the Intent.
        intent.putExtra("from_page", from_page_param == null ? null : from_page_param.getFromPage());
        intent.putExtra("from_page_type", from_page_param == null ? null : from_page_param.getFromPageType());
        intent.putExtra("from_page_key", from_page_param == null ? null : from_page_param.getFromPageKey());
    }

    public static void addFromPageToBundleDefault(PageFromHelper helper, Bundle bundle, String page, String page_type, String page_key, int mask, Object marker) {
        if ((mask & 2) != 0) {
            page = "";
        }

        if ((mask & 4) != 0) {
            page_type = "";
        }

        if ((mask & 8) != 0) {
            page_key = "";
        }
        helper.addFromPageToBundle(bundle, page, page_type, page_key);
    }

    public final void addFromPageToBundle(@NotNull final Bundle bundle, @Nullable final String page, @Nullable final String page_type, @Nullable final String page_key){
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        bundle.putString("from_page", page);
        bundle.putString("from_page_type", page_type);
        bundle.putString("from_page_key", page_key);
    }

    /**
     * Same writes as the Intent overload, into a Bundle: a null parameter object stores null under
     * all three keys.
     */
    public final void addFromPageToBundle(@NotNull final Bundle bundle, @Nullable final FromPageParam from_page_param){
        Intrinsics.checkNotNullParameter(bundle ,"bundle");
        bundle.putString("from_page", from_page_param == null ? null : from_page_param.getFromPage());
        bundle.putString("from_page_type", from_page_param == null ? null : from_page_param.getFromPageType());
        bundle.putString("from_page_key", from_page_param == null ? null : from_page_param.getFromPageKey());
    }

    public static JSONObject buildContentJsonDefault(PageFromHelper helper, String content, String contentNumber, String contentID, String contentType, int mask, Object marker) {
        // Bit 1 marks content as omitted and replaces it with an empty string; the other three
        // arguments are passed through unchanged.
        if ((mask & 1) != 0) {
            content = "";
        }

        return helper.buildContentJson(content, contentNumber, contentID, contentType);
    }

    @Nullable
    public final JSONObject buildContentJson(@Nullable String content, @NotNull String contentNumber, @NotNull String contentID, @NotNull String contentType) {
        // The checks sit inside the try, so their failures and the checked JSONException from put
        // are all rethrown unchanged. With Android's JSONObject, a null content removes the
        // "content" key instead of storing null.
        try {
            Intrinsics.checkNotNullParameter(contentNumber, "contentNumber");
            Intrinsics.checkNotNullParameter(contentID, "contentID");
            Intrinsics.checkNotNullParameter(contentType, "contentType");
            return (new JSONObject()).put("content", content).put("content_number", contentNumber).put("content_id", contentID).put("content_type", contentType);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @NotNull
    public final String getButtonText(int unlock_type){
        // Unlock types 1 to 3 map to fixed English labels, and any other value gives an empty
        // string.
        switch (unlock_type){
            case 1:
                return "continue reading";
            case 2:
                return "Pay Now";
            case 3:
                return "Purchase multiple chapters";
            default:
                return "";
        }
    }

    // 以非受检方式重新抛出原异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Works the same way as in EventTracker: the erased cast lets checked exceptions from
        // buildContentJson leave without a throws clause.
        throw (T) thrown;
    }
}
