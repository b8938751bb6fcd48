/*
 * Sends analytics events for the post editor. Every method fills a new EventMapData with page_type
 * 'publisher', a fixed page name and a cli_res_type naming the action. It then hands the data to
 * Util.clickEvent, except showPublisher, which uses Util.showEvent. Methods that take srcPage and
 * publish attach an ext map from buildSourceExt recording where the editor was opened, and the
 * sticker methods also carry the item's name and id.
 */
package emoticon;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

public class PublisherEvents {
    /**
     * Toolbar clicks such as bold, add book, add picture, color and font carry no source ext and
     * no item name or id.
     */
    public static void clickBold() {
        EventMapData cliResEventMapData = new EventMapData();

        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "bold";
        Util.clickEvent(cliResEventMapData);
    }

    public static void clickAddBook() {
        EventMapData cliResEventMapData = new EventMapData();

        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "add_bk";
        Util.clickEvent(cliResEventMapData);
    }

    public static void clickAddPic() {
        EventMapData cliResEventMapData = new EventMapData();

        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "add_pic";
        Util.clickEvent(cliResEventMapData);
    }

    public static void clickColor() {
        EventMapData cliResEventMapData = new EventMapData();

        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "color";
        Util.clickEvent(cliResEventMapData);
    }

    public static void clickFont() {
        EventMapData cliResEventMapData = new EventMapData();

        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "font";
        Util.clickEvent(cliResEventMapData);
    }

    /**
     * No event is sent when emotInfo is null, and the numeric id is sent as a string.
     */
    public static void clickSticker(int srcPage, boolean publish, EmotInfo emotInfo) {
        if (emotInfo == null) return;

        EventMapData cliResEventMapData = new EventMapData();
        cliResEventMapData.ext = buildSourceExt(srcPage, publish);
        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "sticker";
        cliResEventMapData.cli_res_name = emotInfo.name;
        cliResEventMapData.cli_res_id = String.valueOf(emotInfo.id);
        Util.clickEvent(cliResEventMapData);
    }

    /**
     * Works like clickSticker but for a whole sticker pack; a null pack sends nothing.
     */
    public static void clickStickerPackage(int srcPage, boolean publish, EmotPackInfo emotinfo) {
        if (emotinfo == null) return;

        EventMapData cliResEventMapData = new EventMapData();
        cliResEventMapData.ext = buildSourceExt(srcPage, publish);
        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "sticker_package";
        cliResEventMapData.cli_res_name = emotinfo.name;
        cliResEventMapData.cli_res_id = String.valueOf(emotinfo.id);
        Util.clickEvent(cliResEventMapData);
    }

    /**
     * Publish clicks carry the source label but no item name or id.
     */
    public static void clickPublish(int srcPage, boolean publish) {
        EventMapData cliResEventMapData = new EventMapData();
        cliResEventMapData.ext = buildSourceExt(srcPage, publish);
        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "publish";
        Util.clickEvent(cliResEventMapData);
    }

    /**
     * Clicks on the expression button record the source label the same way as publish clicks.
     */
    public static void clickExpression(int srcPage, boolean publish) {
        EventMapData cliResEventMapData = new EventMapData();
        cliResEventMapData.ext = buildSourceExt(srcPage, publish);
        cliResEventMapData.page_type = "publisher";
        cliResEventMapData.page_name = "发布器";
        cliResEventMapData.cli_res_type = "expression";
        Util.clickEvent(cliResEventMapData);
    }

    /**
     * Maps srcPage to a source label: 1 add_post, 2 and 6 reply_post, 3 danmaku, 4 note or
     * note_edit, 5 com_audio, 7 com_banli, 8 comment, and any other value, including 0 or
     * negatives, other. publish matters only for 4: srcPage 4 with publish true gives
     * {source=note}, and with publish false gives {source=note_edit}. A new single-entry ArrayMap
     * is returned on every call.
     */
    public static ArrayMap<String, String> buildSourceExt(int srcPage, boolean publish) {
        String source = "other";
        switch (srcPage) {
            case 1:
                source = "add_post";
                break;
            case 2:
                source = "reply_post";
                break;
            case 3:
                source = "danmaku";
                break;
            case 4:
                source = publish ? "note" : "note_edit";
                break;
            case 5:
                source = "com_audio";
                break;
            case 8:
                source = "comment";
                break;
            case 6:
                source = "reply_post";
                break;
            case 7:
                source = "com_banli";
                break;
        }
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("source", source);
        return ext;
    }

    /**
     * The show event sets cli_res_type to 'show' and is sent through Util.showEvent instead of
     * clickEvent.
     */
    public static void showPublisher(int srcPage, boolean publish) {
        EventMapData showMapData = new EventMapData();
        showMapData.ext = buildSourceExt(srcPage, publish);
        showMapData.page_type = "publisher";
        showMapData.page_name = "发布器";
        showMapData.cli_res_type = "show";
        Util.showEvent(showMapData);
    }
}
