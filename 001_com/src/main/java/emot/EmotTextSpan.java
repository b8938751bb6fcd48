package emot;

import android.text.style.ForegroundColorSpan;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

/** An emoticon kept as text: its source is saved, its short form "[name]" is what shows. */
public class EmotTextSpan extends ForegroundColorSpan {
    public final String source;

    public EmotTextSpan(String source) {
        super(0xFF999999);
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getText() {
        return ZyEditorHelper.getEmotSimpleFormat(source);
    }
}
