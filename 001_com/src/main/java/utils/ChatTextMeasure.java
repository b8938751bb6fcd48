package utils;

import android.text.Html;

/** The text a chat message shows, without its markup, to time how long it takes to read. */
public class ChatTextMeasure {
    public static String getPlainText(String content) {
        return content == null ? "" : Html.fromHtml(content).toString().trim();
    }
}
