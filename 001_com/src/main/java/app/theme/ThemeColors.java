/*
 * Holds a name-to-color map and resolves colors from the app's resources; getColor ignores
 * colorName and looks up only the resource id passed as color.
 */
package app.theme;

import com.torbedor.iReader.app.APP;

import java.util.LinkedHashMap;

public class ThemeColors {
    public LinkedHashMap<String, Integer> colors;

    public final static String THEME_COLOR_KEY = "theme_color";
    public final static String NAME_KEY = "name";
    public final static String VALUE_KEY = "value";
    public final static String COLOR_KEY = "color";

    public int getColor(String colorName, int color) {
        return APP.getAppContext().getResources().getColor(color);
    }

    public void load(String themeFile) {
    }


    public void removeColor(String colorName) {
    }

    public void put(String key, Integer value) {
    }


}
