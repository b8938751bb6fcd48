/*
 * Holds a flat set of public string constants and one logging helper gated by a build flag. Many
 * values repeat their field name. Some add a trailing slash, and a few join two words with a slash
 * where the field name has an underscore, as book_status_download holds book_status/download. No
 * code in the class reads the constants itself.
 */
package j8;

import android.util.Log;

import buildinfo.BuildFlags;

/**
 * Every member is static, so the class is used without an instance. Each constant is a static
 * final String set from a literal, which Java treats as a compile-time constant: classes that read
 * it get the text copied in when they are compiled, so a value changed here reaches them only
 * after they are rebuilt as well.
 */
public class ReaderKeys {
    /**
     * settings button
     */
    public static final String settings_button = "settings_button";
    /**
     * bookstore button
     */
    public static final String book_store_button = "book_store_button";
    /**
     * horizontal screen button
     */
    public static final String horizontal_screen_button = "horizontal_screen_button/";
    /**
     * settings center
     */
    public static final String setting_center = "setting_center";
    /**
     * more button
     */
    public static final String more_button = "more_button";
    /**
     * search button
     */
    public static final String search_button = "search_button";
    /**
     * share button
     */
    public static final String share_button = "share_button";
    /**
     * back button
     */
    public static final String back_button = "back_button";
    /**
     * system_lightness_icon
     */
    public static final String system_lightness_icon = "system_lightness_icon";
    /**
     * brightness_button
     */
    public static final String brightness_button = "brightness_button";
    /**
     * to change the fonts
     */
    public static final String font_button = "font_button";
    /**
     * horizontal screen
     */
    public static final String hor_screen_button = "hor_screen_button";
    /**
     * Change vertical screen
     */
    public static final String ver_screen_button = "ver_screen_button";
    /**
     * night_mode_button
     */
    public static final String night_mode_button = "night_mode_button";
    /**
     * no_clould_book
     */
    public static final String no_clould_book = "no_clould_book";
    /**
     * According to the time
     */
    public static final String by_time = "by_time/";
    /**
     * by name
     */
    public static final String by_name = "by_mane/";
    /**
     * Non-bookshelf
     */
    public static final String non_bookshelf = "non_bookshelf/";

    /**
     * delete_bookmarks
     */
    public static final String delete_bookmarks = "delete_bookmarks";

    /**
     * clear_bookmarks
     */
    public static final String clear_bookmarks = "clear_bookmarks";

    /**
     * export_notes
     */
    public static final String export_notes = "export_notes";

    /**
     * bookshelf sort icon
     */

    public static final String bookshelf_sort_icon = "bookshelf_sort_icon";

    /**
     * update remind
     */
    public static final String update_reminder = "update_reminder/";

    /**
     * Recommended content reminder
     */
    public static final String recommended_content_reminder = "recommended_content_reminder/";

    /**
     * Activity reminder
     */
    public static final String activity_reminder = "activity_reminder/";

    /**
     * iVouchers expiration reminder
     */
    public static final String iVouchers_expiration_reminder = "iVouchers_expiration_reminder/";

    /**
     * catalogue button
     */
    public static final String catalogue_button = "catalogue_button";
    /**
     * previous chapter
     */
    public static final String pre_chapter_button = "pre_chapter_button";
    /**
     * next chapter
     */
    public static final String next_chapter_button = "next_chapter_button";
    /**
     * traditional Chinese
     */
    public static final String traditional_chinese = "traditional_chinese/";
    /**
     * Unlike its neighbours this value is upper case, as the field name is, and has no trailing
     * slash, while sleep_time and screen_close after it end with one.
     */
    public static final String TTS = "TTS";
    /**
     * sleep time
     */
    public static final String sleep_time = "sleep_time/";
    /**
     * Screen off settings
     */
    public static final String screen_close = "screen_close/";
    /**
     * Automatic purchase settings
     */
    public static final String auto_purchase = "auto_purchase";
    /**
     * show info items
     */
    public static final String show_info_items = "show_info_items";
    /**
     * daylight mode button
     */
    public static final String daylight_mode_button = "daylight_mode_button";
    /**
     * font_size_seekbar Change the font size
     */
    public static final String font_size_seekbar = "font_size_seekbar";
    /**
     * read_bright_seekbar adjusts bright seekbar
     */
    public static final String read_bright_seekbar = "read_bright_seekbar";



    /**
     * more color settings
     */
    public static final String more_color_settings = "more_color_settings";
    /**
     * smaller font button
     */
    public static final String smaller_font_button = "smaller_font_button";
    /**
     * enhance lightness button
     */
    public static final String enhance_lightness_button = "enhance_lightness_button";

    /**
     * The trailing underscore is part of the value; bgcolor further down holds the same word
     * without it, and the two are different strings.
     */
    public static final String bgcolor_ = "bgcolor_";


    /**
     * yes button
     */
    public static final String confirm_button = "confirm_button";
    /**
     * cancel button
     */
    public static final String cancel_button = "cancel_button";

    /**
     * catalogue tab
     */
    public static final String catalogue_tab = "catalogue_tab/";
    /**
     * notes tab
     */
    public static final String notes_tab = "notes_tab/";
    /**
     * bookmark tab
     */
    public static final String bookmark_tab = "bookmark_tab/";

    /**
     * My directory
     */
    public static final String my_directory = "my_directory/";
    /**
     * Add to bookshelf
     */
    public static final String add_to_bookshelf = "add_to_bookshelf";
    /**
     * rename
     */
    public static final String rename = "rename";
    /**
     * delete
     */
    public static final String delete = "delete";
    /**
     * Memory card
     */
    public static final String memory_card = "memory_card";

    /**
     * scroll_speed_seekbar
     */
    public static final String scroll_speed_seekbar = "scroll_speed_seekbar";
    /**
     * speed up
     */
    public static final String accelerate = "accelerate";
    /**
     * exit button
     */
    public static final String exit_button = "exit_button";

    /**
     * rest_reminder
     */
    public static final String rest_reminder = "rest_reminder";
    /**
     * reduce_speed
     */
    public static final String decelerate = "decelerate";

    /**
     * show system bar
     */
    public static final String show_system_bar = "show_system_bar/";

    /**
     * This and bookmark_list_null below match their field names exactly, with no trailing slash.
     */
    public static final String notes_list_null = "notes_list_null";

    public static final String bookmark_list_null = "bookmark_list_null";

    /**
     * A separate key from show_info_items declared earlier; neither of them ends with a slash.
     */
    public static final String show_info = "show_info";
    public static final String adjust_lightness_icon = "adjust_lightness_icon";   //亮度调节按钮

    /**
     * The three setting_shake values share the setting_shake_ prefix and the trailing slash and
     * differ only in the middle word.
     */
    public static final String setting_shake_open_book = "setting_shake_open_book/";
    public static final String setting_shake_sort_book = "setting_shake_sort_book/";
    public static final String setting_shake_recover_book = "setting_shake_recover_book/";
    public static final String import_books = "import_books";
    public static final String smart_import = "smart_import/";

    /**
     * These three values have no slash and equal their field names.
     */
    public static final String all_start = "all_start";
    public static final String all_pause = "all_pause";
    public static final String clear_all_download_section = "clear_all_download_section";

    public static final String add_bookmark_btn = "add_bookmark_btn"; // 添加书签
    public static final String delete_bookmark_btn = "delete_bookmark_btn"; //删除书签

    /**
     * Written as final static rather than static final; Java treats both orders the same, so these
     * are compile-time constants like the rest.
     */
    public final static String select_all_button = "select_all_button";
    public final static String deselect_all_button = "deselect_all_button";
    public final static String download_button = "download_button";

    public final static String in_order = "in_order";
    public final static String reverse_order = "reverse_order";
    public final static String book_name = "book_name";
    /**
     * The field names here use an underscore where the values have a slash, so the text of these
     * keys cannot be read off the field name.
     */
    public final static String book_status_download = "book_status/download";
    public final static String book_status_open = "book_status/open";
    public final static String no_clould_book_under_tab = "no_clould_book_under_tab";

    /**
     * These values share the first segment chapter_item with chapter_item,
     * chapter_item/downloaded, chapter_item/unselected and chapter_item/selected further down, and
     * differ only in the state after the slash.
     */
    public final static String chapter_item_paused = "chapter_item/paused";
    public final static String chapter_item_downloading = "chapter_item/downloading";
    public final static String chapter_item_waiting = "chapter_item/waiting";

    /**
     * SHARE_SMS(短信)/MAIL(邮件)ICON
     */
    public final static String share_sms_mail_icon = "SHARE_SMS/MAIL_ICON";

    /**
     * Both values end with a slash, as do the timer values that follow.
     */
    public static final String system = "system/";
    public static final String show_bottom_bar = "show_bottom_bar/";
    /**
     * The minute count in the value has no padding, so min05 holds 5_minites/ and not 05; each of
     * the five timer values ends with a slash.
     */
    public static final String min05 = "5_minites/";//5'
    public static final String min15 = "15_minites/";//15'
    public static final String min45= "45_minites/";//45'
    public static final String min90 = "90_minites/";//90'
    public static final String min120 = "120_minites/";//120'
    /**
     * Ends with a slash like the timer values before it but carries no minute count.
     */
    public static final String always_on = "always_on/";
    public static final String paging_effect = "paging_effect";//翻页效果
    public static final String paging_mode = "paging_mode";//翻页方式
    /**
     * Keeps the trailing slash, while paging_effect and paging_mode just above it have none.
     */
    public static final String enable_two_page = "enable_two_page/";
    public static final String bg_color_tab = "bg_color_tab/";//背景标签
    public static final String font_color_tab = "font_color_tab/";//字体颜色标签
    public static final String bgcolor = "bgcolor";//背景色值

    public static final String read_progress_style_percentage = "read_progress_style_percentage/";//阅读进度：百分比
    /**
     * Ends with a slash like the percentage style above it; screen_off_setting_items and the
     * seekbar values that follow do not.
     */
    public static final String show_full_screen = "show_full_screen/";
    public static final String cover_page = "cover_page/";//翻页效果：覆盖
    public static final String scroll_page = "scroll_page/";//翻页效果：滚动
    public static final String screen_off_setting_items = "screen_off_setting_items";
    public static final String screen_off_timeout = "screen_off_timeout";
    /**
     * These end in _seekbar, like font_size_seekbar, read_bright_seekbar and scroll_speed_seekbar
     * declared earlier.
     */
    public static final String filter_color_seekbar = "filter_color_seekbar";
    public static final String filter_blue_seekbar = "filter_blue_seekbar";
    public static final String backlight_weaken_seekbar = "backlight_weaken_seekbar";
    public static final String setting_default_button = "setting_default_button";

    /**
     * The two fee view values differ only by the epub_ segment, and book_reader_view drops the fee
     * part.
     */
    public static final String book_reader_fee_view = "book_reader_fee_view";
    public static final String book_reader_epub_fee_view = "book_reader_epub_fee_view";
    public static final String book_reader_view = "book_reader_view";
    public static final String back_home_button = "back_home_button";
    /**
     * These two end with a slash; rest_reminder_setting_items, like every other value ending in
     * _items here, does not.
     */
    public static final String software_lock = "software_lock/";
    public static final String mobile_network_warning = "mobile_network_warning/";
    public static final String rest_reminder_setting_items = "rest_reminder_setting_items";

    /**
     * function:调试开关打开时打印日志
     */
    public static void log(String tag, String content) {
        // Output appears only while BuildFlags.debug is true, and it is sent at info level.
        if (BuildFlags.debug) {
            Log.i(tag, content);
        }
    }

    /**
     * In this group the ebook cover value and the read_setting values for lightness background and
     * font spacing end with a slash, while read_setting_font and bookshelf_title do not.
     */
    public static final String bangdan_list = "bangdan_list";
    public static final String bookshelf_ebook_cover = "bookshelf_ebook_cover/";
    public static final String read_setting_font = "read_setting_font";
    public static final String read_setting_lightness_background = "read_setting_lightness_background/";
    public static final String read_setting_font_spacing = "read_setting_font_spacing/";
    public static final String bookshelf_title = "bookshelf_title";
    public static final String bookshelf_sidebar_button = "bookshelf_sidebar_button ";
    public static final String bookshelf_menu_button = "bookshelf_menu_button";

    /**
     * order, window_bottom_bar, window_title_bar and BBS have no slash, while show_top_bar/ has
     * one, as show_bottom_bar/ does.
     */
    public static final String order = "order";
    public static final String horizontal_spacing_ = "horizontal_spacing_";
    public static final String show_top_bar = "show_top_bar/";
    public static final String window_bottom_bar = "window_bottom_bar";
    public static final String window_title_bar = "window_title_bar";
    public static final String BBS = "BBS";

    public static final String plugin_button = "plugin_button";
    public static final String real_book_edge = "real_book_edge/";
    public static final String chapter_item = "chapter_item";
    public static final String chapter_item_downloaded = "chapter_item/downloaded";
    public static final String chapter_item_unselected = "chapter_item/unselected";
    public static final String chapter_item_selected = "chapter_item/selected";
    public static final String books = "books";
    public static final String protect_eyes_setting_items = "protect_eyes_setting_items";
    /**
     * scale_button has no slash, while eye_protect/ and zoom_two_finger_disable/ after it do.
     */
    public static final String scale_button = "scale_button";
    public static final String eye_protect = "eye_protect/";
    public static final String zoom_two_finger_disable = "zoom_two_finger_disable/";
    /**
     * The top and bottom info bar values mirror each other and both end with a slash.
     */
    public static final String read_show_topinfobar = "read_show_topinfobar/";
    public static final String read_show_bottominfobar = "read_show_bottominfobar/";
    public static final String read_setting_display = "read_setting_display/";
    public static final String rotate_screen_cross_mode = "rotate_screen_cross_mode/";
    public static final String reminder_off = "reminder_off/";
    public static final String export_to_local = "export_to_local";
    public static final String export_by_other_ways = "export_by_other_ways";
    public static final String read_progress = "read_progress/";
    public static final String show_battery_number = "show_battery_number/";
    /**
     * Each sort_by_ value here and sort_by_type further down end with a slash, as do
     * sort_folder_priority and sort_import_priority.
     */
    public static final String sort_by_time = "sort_by_time/";
    public static final String sort_by_size = "sort_by_size/";
    public static final String bigger_font_button = "bigger_font_button";
    public static final String sort_by_name = "sort_by_name/";
    public static final String sort_by_color = "sort_by_color/";
    public static final String sort_folder_priority = "sort_folder_priority/";
    public static final String sort_import_priority = "sort_import_priority/";
    /**
     * Mixes case and a digit; the value matches the field name character for character.
     */
    public static final String toast2Log = "toast2Log";
    public static final String read_setting_paging = "read_setting_ paging/";
    public static final String catalogue_item_content = "catalogue_item_content";
    public static final String sort_by_type = "sort_by_type/";
    public static final String download_purchased = "download_purchased";
    public static final String bookshelf_folder_ebook_cover = "bookshelf_folder_ebook_cover/";
    public static final String feedback_button = "feedback_button";
    /**
     * Ends with a slash, while bookshelf_button and feedback_button around it do not.
     */
    public static final String me_button = "me_button/";
    public static final String bookshelf_button = "bookshelf_button";
    public static final String progress_restore_button = "progress_restore_button";
    /**
     * bookname here and book_name declared earlier are two different values.
     */
    public static final String bookname = "bookname";
    public static final String reader_plugins = "reader_plugins";
    public static final String font_color = "font_color";
    public static final String bookmark_item = "bookmark_item";
    public static final String auto_paging = "auto_paging";
    public static final String notes_items = "notes_items";
    public static final String start_download = "start_download";
    public static final String notes_menu_items = "notes_menu_items";
    public static final String downloading = "downloading";
    public static final String edit_note = "edit_note";
    public static final String paused = "paused";
    public static final String paging_effect_items = "paging_effect_items";
    public static final String delete_note = "delete_note";
    public static final String installed = "installed";
    public static final String bookshelf_folder_cover = "bookshelf_folder_cover/";
    public static final String notes_title = "notes_title";
    /**
     * tts_plugin/, office_plugin/ and PDF_plugin/ end with a slash, with PDF upper case in both
     * name and value; reader_plugins and plugin_button have none.
     */
    public static final String tts_plugin = "tts_plugin/";
    public static final String vertical_layout = "vertical_layout/";
    /**
     * paging_effect_none/, paging_effect_real/, paging_effect_override/ and paging_effect_slide/
     * share this prefix and the trailing slash, unlike plain paging_effect and
     * paging_effect_items.
     */
    public static final String paging_effect_none = "paging_effect_none/";
    public static final String clear_notes = "clear_notes";
    public static final String office_plugin = "office_plugin/";
    public static final String paging_effect_real = "paging_effect_real/";
    public static final String save_button = "save_button";
    public static final String PDF_plugin = "PDF_plugin/";
    public static final String paging_effect_override = "paging_effect_override/";
    public static final String highlight_menu_items = "highlight_menu_items";
    /**
     * volume_key_navigation/, fullscreen_nextpage/, soft_open_book_effect/ and
     * switch_night_mode_automatically/ end with a slash; the button values mixed in among them do
     * not.
     */
    public static final String volume_key_navigation = "volume_key_navigation/";
    public static final String more_settings_button = "more_settings_button";
    public static final String paging_effect_slide = "paging_effect_slide/";
    public static final String copy_button = "copy_button";
    public static final String fullscreen_nextpage = "fullscreen_nextpage/";
    public static final String note_button = "note_button";
    public static final String soft_open_book_effect = "soft_open_book_effect/";
    public static final String highlight_color = "highlight_color";
    public static final String switch_night_mode_automatically = "switch_night_mode_automatically/";
    public static final String auto_paging_menu_items = "auto_paging_ menu_items";
    /**
     * highlight_delete_button, highlight_menu_items and highlight_color share the highlight_
     * prefix, and none of the three has a slash.
     */
    public static final String highlight_delete_button = "highlight_delete_button";
}
