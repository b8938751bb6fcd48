/*
 * Holds one text value and reports a fixed UI type through HasUiType.
 */
package idea;

public class NoteSection implements HasUiType{
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getUIType() {
        return 6;
    }
}
