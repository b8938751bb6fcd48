package com.torbedor.iReader.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.read.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.style.EntryItem;
import app.theme.DefaultTheme;
import menu.MenuModule;

/** The shelf's edit menu window and the reader's theme/style window, shown through the window stack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShelfEditAndReadStyleWindowsTest {

    private Activity activity;
    private WindowControl control;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        APP.mITheme = new DefaultTheme(ITheme.DEFAULT_SKIN_NAME, activity.getApplication());
        control = new WindowControl(activity);
    }

    @Test
    public void shelfEditMenuCountsBooksTogglesSelectAllAndReportsTheTappedAction() {
        WindowShelfEdit window = new WindowShelfEdit(activity);
        control.show(900000003, window);
        AliquotLinearLayout_EX menu = window.getAliquot();
        assertEquals(3, menu.getChildCount());
        final List<MenuModule> tapped = new ArrayList<>();
        window.setListener_Module((view, module) -> tapped.add(module));

        window.updateMenu(2, 5);
        TextView move = (TextView) menu.getChildAt(0);
        TextView selectAll = (TextView) menu.getChildAt(2);
        assertEquals(APP.getString(R.string.Classification_move) + 2, move.getText().toString());
        assertEquals(APP.getString(R.string.public_select_all), selectAll.getText().toString());

        window.updateMenu(5, 5);
        assertEquals(APP.getString(R.string.public_cancel_select_all), selectAll.getText().toString());
        // An empty shelf is never "all selected".
        window.updateMenu(0, 0);
        assertEquals(APP.getString(R.string.public_select_all), selectAll.getText().toString());

        FromLauncher.tap(menu.getChildAt(1));
        assertEquals(1, tapped.size());
        assertEquals(2, tapped.get(0).id);
    }

    @Test
    public void readStyleWindowMarksTheCurrentThemeAndStyleAndReportsChoices() {
        Map<String, EntryItem> themes = new LinkedHashMap<>();
        themes.put("1", entry("theme_white", null));
        themes.put("2", entry("theme_green", null));
        themes.put("3", entry("theme_user_1", null));
        Map<String, EntryItem> styles = new LinkedHashMap<>();
        styles.put("1", entry("style_def", "@string/def"));
        styles.put("2", entry("style_fresh", "@string/fresh"));
        WindowReadStyle window = new WindowReadStyle(activity);
        window.setMaps(themes, styles, new LinkedHashMap<String, EntryItem>());
        window.setCurrent("theme_green", "style_def", "style_fresh");
        final List<Object[]> chosen = new ArrayList<>();
        window.setListenerStyleItem((item, type) -> chosen.add(new Object[]{item, type}));
        control.show(900000004, window);

        // The user theme sits on the "more" view, not in the row.
        assertEquals(2, window.themeContainer.getChildCount());
        assertEquals(1, window.selectedThemeIndex);
        assertTrue(tile(window.themeContainer, 1).selected);
        // The current style shows disabled.
        assertFalse(((LinearLayout) window.styleContainer.getChildAt(1)).getChildAt(0).isEnabled());
        assertTrue(((LinearLayout) window.styleContainer.getChildAt(0)).getChildAt(0).isEnabled());

        FromLauncher.tap(window.themeContainer.getChildAt(0));
        assertSame(themes.get("1"), chosen.get(0)[0]);
        assertEquals(1, chosen.get(0)[1]);
        assertTrue(tile(window.themeContainer, 0).selected);
        assertFalse(tile(window.themeContainer, 1).selected);
        assertFalse(window.themeMoreView.isSelected());

        FromLauncher.tap(window.themeMoreView);
        assertSame(themes.get("3"), chosen.get(1)[0]);
        assertTrue(window.themeMoreView.isSelected());

        FromLauncher.tap(window.styleContainer.getChildAt(0));
        assertSame(styles.get("1"), chosen.get(2)[0]);
        assertEquals(2, chosen.get(2)[1]);
        assertFalse(((LinearLayout) window.styleContainer.getChildAt(0)).getChildAt(0).isEnabled());
        assertTrue(((LinearLayout) window.styleContainer.getChildAt(1)).getChildAt(0).isEnabled());
    }

    /** Under a skin that has a menu icon's background, that background goes behind the icon and leaves its image. */
    @Test
    public void skinnedMenuIconBackgroundLeavesTheImage() {
        ITheme given = APP.mITheme;
        android.graphics.drawable.Drawable skinned = new android.graphics.drawable.ColorDrawable(0xff336699);
        APP.mITheme = (ITheme) java.lang.reflect.Proxy.newProxyInstance(ITheme.class.getClassLoader(), new Class<?>[]{ITheme.class},
                (proxy, method, args) -> method.getName().equals("theme")
                        ? ((Integer) args[0] == R.drawable.menu_icon_eye_on ? skinned : null) : false);
        try {
            ImageView_EX_TH icon = new ImageView_EX_TH(activity);
            icon.setImageResource(R.drawable.icon_back);
            icon.setBackgroundResource(R.drawable.menu_icon_eye_on);
            assertSame(skinned, icon.getBackground());
            assertNotSame(skinned, icon.getDrawable());
        } finally {
            APP.mITheme = given;
        }
    }

    private static ImageViewStyle tile(LinearLayout row, int index) {
        return (ImageViewStyle) ((LinearLayout) row.getChildAt(index)).getChildAt(0);
    }

    private static EntryItem entry(String name, String thumb) {
        EntryItem item = new EntryItem();
        item.entryName = name;
        item.entryThumb = thumb;
        return item;
    }
}
