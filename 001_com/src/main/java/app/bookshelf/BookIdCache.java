package app.bookshelf;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.vellelor.iReaderFree.R;

import java.io.InputStream;

/**
 * Puts the images the chapter-end pages draw (gift backgrounds and audio icons, vote buttons, the
 * "more" icon of ads) from the app's raw resources into the folders those pages read them from.
 * A file already there is kept.
 */
public class BookIdCache {
    private static final BookIdCache INSTANCE = new BookIdCache();

    public static BookIdCache getInstance() {
        return INSTANCE;
    }

    /** The ad pages' images. */
    public void load() {
        unpack(PATH.getCoverDir() + "ic_rec_more.png", R.raw.ic_rec_more);
    }

    /** The vote buttons, before and after voting, at each density. */
    public void refresh() {
        String dir = PATH.getChapVoteDir();
        unpack(dir + "chap_vote_before_1x", R.raw.chap_vote_before_1x);
        unpack(dir + "chap_vote_before_2x", R.raw.chap_vote_before_2x);
        unpack(dir + "chap_vote_before_3x", R.raw.chap_vote_before_3x);
        unpack(dir + "chap_vote_after_1x", R.raw.chap_vote_after_1x);
        unpack(dir + "chap_vote_after_2x", R.raw.chap_vote_after_2x);
        unpack(dir + "chap_vote_after_3x", R.raw.chap_vote_after_3x);
    }

    /** The gift page backgrounds of the three price levels at each density, and its audio icons. */
    public void fetchResources() {
        String dir = PATH.getChapGiftDir();
        unpack(dir + "gift_bg_low_price_1x", R.raw.gift_bg_low_price_1x);
        unpack(dir + "gift_bg_low_price_2x", R.raw.gift_bg_low_price_2x);
        unpack(dir + "gift_bg_low_price_3x", R.raw.gift_bg_low_price_3x);
        unpack(dir + "gift_bg_middle_price_1x", R.raw.gift_bg_middle_price_1x);
        unpack(dir + "gift_bg_middle_price_2x", R.raw.gift_bg_middle_price_2x);
        unpack(dir + "gift_bg_middle_price_3x", R.raw.gift_bg_middle_price_3x);
        unpack(dir + "gift_bg_high_price_1x", R.raw.gift_bg_high_price_1x);
        unpack(dir + "gift_bg_high_price_2x", R.raw.gift_bg_high_price_2x);
        unpack(dir + "gift_bg_high_price_3x", R.raw.gift_bg_high_price_3x);
        unpack(dir + "ic_audio_icon", R.raw.ic_audio_icon);
        unpack(dir + "ic_audio_transparent_icon", R.raw.ic_audio_transparent_icon);
    }

    /**
     * A download url with the book's id folded in (bookId parameter set, or added), for a url the
     * server handed out anew; empty urls are left as they are.
     */
    public String buildUrl(String url, int bookId) {
        return url == null || url.length() == 0 ? url : URL.replaceUrlParam(url, "bookId", String.valueOf(bookId));
    }

    private static void unpack(String path, int rawId) {
        if (FILE.isExist(path)) {
            return;
        }
        try (InputStream in = APP.getAppContext().getResources().openRawResource(rawId)) {
            FILE.copy(in, path);
        } catch (Exception e) {
            FILE.delete(path);
        }
    }
}
