/*
 * Fills each message item's formatted title and content by passing the raw text through
 * ZyEditorHelper.fromHtmlOnlyHandleEmot. Items with null or empty text keep their formatted field
 * unchanged. The list items are changed in place.
 */
package push2;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.util.List;

import app.util2.StringUtil;

public class MessageFormatter {

    /**
     * 对消息模块中的消息的内容去除图片标签,保留表情
     * @param list list消息list
     */
    public static void formatMessages(List<MsgItemData> list) {
        for (int i = 0; i < list.size(); i++) {
            MsgItemData msgItemData = list.get(i);
            if (!StringUtil.isNullOrEmpty(msgItemData.getTitle())) {
                msgItemData.setTitleFormat(ZyEditorHelper.fromHtmlOnlyHandleEmot(msgItemData.getTitle()));
            }

            if (!StringUtil.isNullOrEmpty(msgItemData.getContent())) {
                msgItemData.setContentFormat(ZyEditorHelper.fromHtmlOnlyHandleEmot(msgItemData.getContent()));
            }
        }
    }
}
