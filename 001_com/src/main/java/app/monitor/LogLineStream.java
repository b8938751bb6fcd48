/*
 * Turns bytes written to it into log lines. Characters build up until a newline, then the text,
 * newline included, is queued as a LogLine of this stream's type on the shared LogQueue for
 * LogWriter to write out.
 */
package app.monitor;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

public class LogLineStream extends OutputStream {
    public StringBuilder buffer;
    public int type;

    public LogLineStream(int type) {
        this.buffer = new StringBuilder();
        this.type = type;
    }

    /**
     * A failed enqueue is swallowed; the buffer is cleared only after a successful enqueue, so on
     * failure the text stays and goes out with the next line.
     */
    private void flushLine() {
        try {
            if (!TextUtils.isEmpty(getText())) {
                LogLine line = new LogLine(this.type, getText());
                LogQueue.getInstance().enqueue(line);
                clearBuffer();
            }
        } catch (Exception e) {
        }
    }

    public String getText() {
        return this.buffer.toString();
    }

    public void clearBuffer() {
        StringBuilder stringBuilder = this.buffer;
        stringBuilder.delete(0, stringBuilder.length());
    }

    @Override
    public void write(int b) throws IOException {
        // Each byte becomes one char, so multi-byte UTF-8 sequences are not decoded; byte 10 is
        // the newline.
        this.buffer.append((char) b);
        if (b == 10) {
            flushLine();
        }
    }
}
