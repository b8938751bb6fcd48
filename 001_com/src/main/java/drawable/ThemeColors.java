/*
 * Holds XML tag and attribute names and a color map alongside parser callbacks that do nothing
 * here; colors are read straight from app resources.
 */
package drawable;

import com.torbedor.iReader.app.APP;

import java.util.LinkedHashMap;

public class ThemeColors {
    public static final String TAG_THEME_COLOR = "theme_color";
    public static final String TAG_COLOR = "color";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_VALUE = "value";

    public LinkedHashMap<String, Integer> colors;

    /**
     * theme_mode is ignored; res alone selects the resource color.
     */
    public int getColor2(String theme_mode, int res) {
        return APP.getAppContext().getResources().getColor(res);
    }

    public void onStartTag(String localName) {
    }

    public void onEndTag(String localName) {
    }

    public void onValue(String localName, Integer value) {
    }


}
