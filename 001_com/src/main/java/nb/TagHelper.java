package nb;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.read.R;

import app.util2.StringUtil;

/**
 * Tags of store book cards. A card is tagged with the path its book downloads to, so a download
 * event (which names that path) finds the card; the corner label names the book's offer.
 */
public class TagHelper {

    /** The download path of a store book: type 0 is an ebk3 file, every other type an epub. */
    public static String buildBookTypeTag(int bookType, String fullName) {
        return PATH.rain() + StringUtil.clean(fullName, true) + (bookType == 0 ? ".ebk3" : ".epub");
    }

    public static String buildTag(String bookType, String fullName) {
        return buildBookTypeTag(com.torbedor.iReader.tools.Util.parseInt(bookType), fullName);
    }

    /** Shows the corner label of the type (VIP, free, discount...) or hides the view when it has none. */
    public static void applyCorner(TextView view, int cornerType) {
        if (view == null) {
            return;
        }
        GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(APP.getAppContext(), R.drawable.bg_tag_item).mutate();
        String text = TagRenderer.getTagText(background, cornerType);
        if (StringUtil.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setBackground(background);
        view.setText(text);
    }
}
