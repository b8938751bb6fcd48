package g7;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects legacy behaviour events and appends them, one line each, to behavior.log in the log
 * folder when the buffer is full or the session is closed.
 */
public class LogBuffer {
    public static final int MAX_ENTRIES = 50;
    private static final LogBuffer INSTANCE = new LogBuffer();
    private final List<LogEntry> entries = new ArrayList<>();

    public static LogBuffer getInstance() {
        return INSTANCE;
    }

    public void append(LogEntry entry) {
        append(entry, false);
    }

    public synchronized void append(LogEntry entry, boolean flush) {
        entries.add(entry);
        if (flush || entries.size() >= MAX_ENTRIES) {
            writeOut();
        }
    }

    private void writeOut() {
        File file = new File(PATH.getLogDir(), "behavior.log");
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileWriter out = new FileWriter(file, true)) {
            for (LogEntry entry : entries) {
                out.write(entry.toString());
                out.write('\n');
            }
            entries.clear();
        } catch (IOException e) {
            // kept for the next write
        }
    }
}
