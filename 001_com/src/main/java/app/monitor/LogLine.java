/*
 * Pairs an integer type tag with a line of text; toString returns only the text.
 */
package app.monitor;

public class LogLine {
    public int type;
    public String text;

    public LogLine(int type,String text){
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString(){
        return text;
    }
}
