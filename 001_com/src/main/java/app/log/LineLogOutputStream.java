/*
 * Collects written bytes into a line and, at each newline, hands that line to LogLineQueue as a
 * ReserveAdapter tagged with this stream's type.
 */
package app.log;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

public class LineLogOutputStream extends OutputStream {
    // stream类型
    public int type;
    public StringBuilder line;

    public LineLogOutputStream(int type) {
        line = new StringBuilder();
        this.type = type;
    }

    public final void emitLine() {
        // 开始记录log
        try {
            // 过滤空log日志
            if (!TextUtils.isEmpty(currentLine())) {
                // 加入内存日志队列
                ReserveAdapter adapter = new ReserveAdapter(type, currentLine());
                LogLineQueue.getInstance().enqueue(adapter);

                // 处理完毕，清空当前行
                clearLine();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void write(int c) throws IOException {
        // Each byte is cast to a char as it is, with no multibyte decoding. The newline stays in
        // the emitted line.
        line.append((char) c);
        // 结束->发布
        if (c == '\n') {
            emitLine();
        }
    }

    public void clearLine() {
        line.setLength(0);
    }

    public String currentLine() {
        return line.toString();
    }

}
