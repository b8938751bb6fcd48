package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Sizes the menus and bars lay themselves out by: the status bar above (MENU_HEAD_HEI) and the
 * navigation bar below (MENU_FOOT_HEI), in pixels, set once the first screen has measured them.
 */
public class IMenu {
    public static int MENU_HEAD_HEI = 0;
    public static int MENU_FOOT_HEI = 0;

    /** Measures the status and navigation bars of the activity's window. */
    public static void initSysStatusBar(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        MENU_HEAD_HEI = frame.top > 0 ? frame.top : Util.getStatusBarHeight();
        MENU_FOOT_HEI = Util.getBottomStatusHeight(activity);
    }

    public static int getIMenuHeadHei() {
        if (MENU_HEAD_HEI == 0) {
            MENU_HEAD_HEI = Util.getStatusBarHeight();
        }
        return MENU_HEAD_HEI;
    }

    /** How far the content starts below the top of the screen: the status bar. */
    public static int getDetaStatusBar() {
        return getIMenuHeadHei();
    }

    /** The shelf's sort choices; each item's id is the sort mode it sets (ConfigMgr's mBookShelfSortMode). */
    public static ArrayList<MenuItem> initBookShelSortfMenu() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_time), 0, 3));
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_name), 0, 1));
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_folder), 0, 2));
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_local), 0, 4));
        return items;
    }

    /** The local file browser's sort choices; each item's id is its sort type: 1 name, 2 time, 3 size. */
    public static ArrayList<MenuItem> initLoaclMenu(android.content.Context context) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(context.getString(R.string.bookshelf_sort_by_name), 0, 1));
        items.add(new MenuItem(context.getString(R.string.bookshelf_sort_by_time), 0, 2));
        items.add(new MenuItem(context.getString(R.string.bookshelf_sort_by_size), 0, 3));
        return items;
    }

    /** A message's long-press menu: one item, delete (id 3). */
    public static ArrayList<MenuItem> initMessageMenu() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.message_menu_delete), 0, 3));
        return items;
    }

    /** A bookmark's long-press menu: delete it, or clear all; the item ids are these string resources. */
    public static int[] initMenuMark() {
        return new int[]{R.string.mark_delete, R.string.mark_clear};
    }

    /** The comic reader's bottom bar: 1 chapters, 2 reading settings, 3 page turning, 4 more settings. */
    public static ArrayList<MenuItem> initCartoonReadMenu(android.content.Context context) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(context.getString(R.string.catalog), R.drawable.icon_item_directory_old, 1));
        items.add(new MenuItem(context.getString(R.string.menu_read_settings), R.drawable.icon_setting_tab_light, 2));
        items.add(new MenuItem(context.getString(R.string.flip_screen_menu), R.drawable.icon_pageturn_effect_page1, 3));
        items.add(new MenuItem(context.getString(R.string.setting), R.drawable.cartoon_setting, 4));
        return items;
    }

    /** The font size row of the reader: bigger (+3px), the shown size, smaller (-3px); steps match the size table. */
    public static ArrayList<Aliquot> initAliquotFont() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(1, "A+", 3));
        items.add(new Aliquot(2, "", 0));
        items.add(new Aliquot(3, "A-", -3));
        return items;
    }

    /** The reader's screen-off time menu (ids 16-19): the value is minutes, 0 system, 12000 always on. */
    public static ArrayList<Aliquot> initAliquotLight() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(16, APP.getString(R.string.Light_Sys), 0));
        items.add(new Aliquot(17, APP.getString(R.string.Light_5m), 5));
        items.add(new Aliquot(18, APP.getString(R.string.Light_15m), 15));
        items.add(new Aliquot(19, APP.getString(R.string.Light_Continus), 12000));
        return items;
    }

    /** The reader's rest reminder menu (ids 20-23): the value is minutes, 0 no reminder. */
    public static ArrayList<Aliquot> initAliquotSleep() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(20, APP.getString(R.string.Sleep_close), 0));
        items.add(new Aliquot(21, APP.getString(R.string.Sleep_45m), 45));
        items.add(new Aliquot(22, APP.getString(R.string.Sleep_90m), 90));
        items.add(new Aliquot(23, APP.getString(R.string.Sleep_120m), 120));
        return items;
    }

    /** The label of the screen-off time set now (empty when it is none of the menu's values). */
    public static String initSetLightMode(View item) {
        return labelOf(initAliquotLight(), com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime);
    }

    /** The label of the rest reminder set now (empty when it is none of the menu's values). */
    public static String initSetSleepMode(View item) {
        return labelOf(initAliquotSleep(), com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().mRestMindTime);
    }

    private static String labelOf(ArrayList<Aliquot> items, int value) {
        for (Aliquot item : items) {
            if (item.mAliquotValue == value) {
                return item.mContent;
            }
        }
        return "";
    }

    /** The tabs of the custom colour window: font colour (page 0), background colour (page 1). */
    public static ArrayList<Aliquot> initReadCustomTab() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(0, APP.getString(R.string.read_custom_font_color), 0));
        items.add(new Aliquot(1, APP.getString(R.string.read_custom_bg_color), 1));
        return items;
    }

    /**
     * The reader's bottom menu: 5 opens the catalog, 1 the font and theme window (second, the cell
     * ReadMenu_Bar gives the day/night icon), 3 the brightness panel, 7 the settings screen, 9 reads aloud.
     */
    public static ArrayList<MenuItem> initReadMenu() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.catalog), R.drawable.icon_item_directory_old, 5));
        items.add(new MenuItem(APP.getString(R.string.menu_read_settings), 0, 1));
        items.add(new MenuItem(APP.getString(R.string.read_menu_brightness), R.drawable.icon_setting_tab_light, 3));
        items.add(new MenuItem(APP.getString(R.string.setting), R.drawable.icon_setting_tab_style, 7));
        items.add(new MenuItem(APP.getString(R.string.read_menu_listen), R.drawable.btn_read_type_tts, 9));
        return items;
    }

    /**
     * The reader's "more" menu: 1 skins and fonts, 7 read settings (page-turn mode only), 20 ideas,
     * 25 adds to the shelf, 19 shares when sharing is on, 23 adds an online book to a book list.
     */
    public static ArrayList<MenuItem> initReadMoreMenu(boolean turnMode, boolean share, boolean online) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.title_skin), 0, 1));
        if (turnMode) {
            items.add(new MenuItem(APP.getString(R.string.menu_read_settings), 0, 7));
        }
        items.add(new MenuItem(APP.getString(R.string.menu_more_open_idea), 0, 20));
        items.add(new MenuItem(APP.getString(R.string.add_to_bookshelf), 0, 25));
        if (share) {
            items.add(new MenuItem(APP.getString(R.string.read_share), 0, 19));
        }
        if (online) {
            items.add(new MenuItem(APP.getString(R.string.read_more_add_to_book_list), 0, 23));
        }
        return items;
    }

    /**
     * The CHM/HTML reader's menu: 5 catalog, 3 brightness, 13 zoom, 9 turns the screen, 7 settings,
     * 10 the book's home page, 11 back a page, 12 next chapter.
     */
    public static ArrayList<MenuItem> initReadHTMLMenu(android.content.Context context) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(context.getString(R.string.catalog), R.drawable.icon_item_directory_old, 5));
        items.add(new MenuItem(context.getString(R.string.read_menu_brightness), R.drawable.icon_setting_tab_light, 3));
        items.add(new MenuItem(context.getString(R.string.enable_zoom_menu), 0, 13));
        items.add(new MenuItem(context.getString(R.string.flip_screen_menu), 0, 9));
        items.add(new MenuItem(context.getString(R.string.setting), R.drawable.icon_setting_tab_style, 7));
        items.add(new MenuItem(context.getString(R.string.go_top_menu), 0, 10));
        items.add(new MenuItem(context.getString(R.string.go_back_menu), 0, 11));
        items.add(new MenuItem(context.getString(R.string.next_chapter_menu), 0, 12));
        return items;
    }

    /** The handwritten notebook's menu: 20 catalog, 3 brightness, 14 day/night, 21 settings. */
    public static ArrayList<MenuItem> initNotebookMenu() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.catalog), R.drawable.icon_item_directory_old, 20));
        items.add(new MenuItem(APP.getString(R.string.read_menu_brightness), R.drawable.icon_setting_tab_light, 3));
        items.add(new MenuItem(APP.getString(R.string.notebook_night), R.drawable.menu_night_icon, 14));
        items.add(new MenuItem(APP.getString(R.string.setting), R.drawable.icon_setting_tab_style, 21));
        return items;
    }

    /** The about screen's menu: 1 cleans the cache, 2 backs up, 3 restores, 4 resets the settings. */
    public static ArrayList<Aliquot> initModuleAboutBackUp() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(1, APP.getString(R.string.about_clean_cache), 0));
        items.add(new Aliquot(2, APP.getString(R.string.setting_soft_backUp), 0));
        items.add(new Aliquot(3, APP.getString(R.string.setting_soft_recovery), 0));
        items.add(new Aliquot(4, APP.getString(R.string.reset_default_setting), 0));
        return items;
    }

    /** The home shelf's sort menu: ids 80-84, each item's value the sort mode it sets. */
    public static ArrayList<Aliquot> initAliquotBookSort() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(80, APP.getString(R.string.bookshelf_sort_by_time), 8));
        items.add(new Aliquot(81, APP.getString(R.string.bookshelf_sort_by_name), 1));
        items.add(new Aliquot(82, APP.getString(R.string.bookshelf_sort_by_folder), 2));
        items.add(new Aliquot(83, APP.getString(R.string.bookshelf_sort_by_local), 4));
        items.add(new Aliquot(84, APP.getString(R.string.bookshelf_sort_by_size), 5));
        return items;
    }

    /** The reader's progress style menu: 4098 shows the page number, 4097 the percentage; the value is the style. */
    public static ArrayList<Aliquot> initAliquotReadProgStyle() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(4098, APP.getString(R.string.activity_setting_default_show_page), Integer.parseInt(APP.getString(R.string.ReadProg_Page_Value))));
        items.add(new Aliquot(4097, APP.getString(R.string.activity_setting_default_show_per), Integer.parseInt(APP.getString(R.string.ReadProg_Percent_Value))));
        return items;
    }

    /** A local file's menu: add to the shelf (only when canAdd), move to a group, delete; the item ids are these string resources. */
    public static int[] initAliquotMenuLocal(boolean canAdd) {
        return canAdd ? new int[]{R.string.local_item_addshelf, R.string.paste_in_folder_menu, R.string.local_item_delete}
                : new int[]{R.string.paste_in_folder_menu, R.string.local_item_delete};
    }

    /** A note's long-press menu: edit it, delete it, or clear all; the item ids are these string resources. */
    public static int[] initMenuNote() {
        return new int[]{R.string.notes_rename, R.string.notes_delete, R.string.notes_clear};
    }

    /** The cloud note book's export menu: 5 saves the notes to a local file, 6 shares them as text. */
    public static ArrayList<Aliquot> initAliquotDAOCHUByCloud() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(5, APP.getString(R.string.cloud_my_notebook_daochu_local), 0));
        items.add(new Aliquot(6, APP.getString(R.string.cloud_my_notebook_daochu_other), 0));
        return items;
    }

    /** The menu of one's own book list comment: 1 deletes it. */
    public static ArrayList<Aliquot> initAliquotMenuBookListComment() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(1, APP.getString(R.string.booklist_comment_delete), 0));
        return items;
    }

    /** Reasons to report a courtyard post: 1 advert, 2 indecent, 3 abuse, 4 other. */
    public static ArrayList<Aliquot> initReport() {
        ArrayList<Aliquot> items = new ArrayList<>();
        items.add(new Aliquot(1, APP.getString(R.string.courtyard_report_ad), 0));
        items.add(new Aliquot(2, APP.getString(R.string.courtyard_report_indecent), 0));
        items.add(new Aliquot(3, APP.getString(R.string.courtyard_report_abuse), 0));
        items.add(new Aliquot(4, APP.getString(R.string.courtyard_report_other), 0));
        return items;
    }

    /** The avatar menu: 1 takes a photo, 2 picks one from the album. */
    public static ArrayList<Aliquot> initIconButton() {
        ArrayList<Aliquot> items = new ArrayList<Aliquot>();
        items.add(new Aliquot(1, APP.getString(R.string.upload_icon_take_photo), 0));
        items.add(new Aliquot(2, APP.getString(R.string.upload_icon_take_local), 0));
        return items;
    }

    /** The avatar editor's confirm row: item 1 crops and saves the picture. */
    public static ArrayList<model.GroupItem> initIconEditEnter() {
        return iconEditRow(1, APP.getString(R.string.upload_icon_edit_confirm));
    }

    /** The avatar editor's reselect row: item 0 chooses another picture. */
    public static ArrayList<model.GroupItem> initIconEditReelect() {
        return iconEditRow(0, APP.getString(R.string.upload_icon_edit_reselect));
    }

    private static ArrayList<model.GroupItem> iconEditRow(int id, String text) {
        model.GroupItem item = new model.GroupItem();
        item.width = id;
        item.text = text;
        ArrayList<model.GroupItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    /** The shelf's edit menu: 1 moves the selected books to a folder, 2 deletes them, 3 selects all. */
    public static ArrayList<menu.MenuModule> initModuleBookShelfEidt() {
        ArrayList<menu.MenuModule> modules = new ArrayList<>();
        modules.add(new menu.MenuModule(1, APP.getString(R.string.Classification_move)));
        modules.add(new menu.MenuModule(2, APP.getString(R.string.local_item_delete)));
        modules.add(new menu.MenuModule(3, APP.getString(R.string.public_select_all)));
        return modules;
    }

    /** The zoom row of the HTML reader: zoom out steps by -1, zoom in by 1. */
    public static java.util.ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotZOOM() {
        java.util.ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new java.util.ArrayList<>();
        list.add(new com.torbedor.iReader.View.box.Aliquot(1,
                com.torbedor.iReader.app.APP.getString(com.torbedor.read.R.string.zoom_out_menu), -1));
        list.add(new com.torbedor.iReader.View.box.Aliquot(2,
                com.torbedor.iReader.app.APP.getString(com.torbedor.read.R.string.zoom_in_menu), 1));
        return list;
    }

    /** The text with the count put in (its %d or %s), or after it when it has no place for one. */
    public static String file2ShelfHTML(String text, int count) {
        if (text == null) {
            return String.valueOf(count);
        }
        if (text.contains("%")) {
            try {
                return String.format(Locale.getDefault(), text, count);
            } catch (java.util.IllegalFormatException e) {
                // not a format for a number
            }
        }
        return text + count;
    }
}
