/*
 * Sends analytics events for the reader's catalog and note panel: a click event when the catalog
 * downloads, and a show event for the selected tab.
 */
package app.reader.detainment;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

public class ReadNoteTracker {

    /**
     * A fixed catalog block, reported as a click with result type "down".
     */
    public static void trackCatalogDownload(String page_key) {
        EventMapData data = new EventMapData();
        data.page_type = "read_note";
        data.page_name = "阅读页目录想法";

        data.page_key = page_key;
        data.cli_res_type = "down";

        data.block_type = "catalog";
        data.block_name = "目录";

        Util.clickEvent(data);
    }

    /**
     * Position 0 maps to the bookmark block and 1 to the note block; any other value, including
     * negatives, maps to the catalog.
     */
    public static void trackNoteBlockShow(String page_key, int selectPosition) {
        String type = "";
        String name = "";
        if (selectPosition == 0) {
            type = "mark";
            name = "书签";
        } else if (selectPosition == 1) {
            type = "note";
            name = "想法";
        } else {
            type = "catalog";
            name = "目录";
        }
        EventMapData data = new EventMapData();
        data.page_type = "read_note";
        data.page_name = "阅读页目录想法";

        data.page_key = page_key;
        data.cli_res_type = "show";

        data.block_type = type;
        data.block_name = name;
        Util.showEvent(data);
    }
}
