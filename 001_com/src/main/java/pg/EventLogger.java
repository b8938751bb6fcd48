/*
 * Holds one shared instance with a thread-safe list of pending event lines. It also offers the
 * logging entry point that EventTracker calls for each reported event, passing the event name and
 * a line that joins name, time, arrive key and JSON with '#'.
 */
package pg;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import kotlin.jvm.internal.Intrinsics;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * @Des 自定义埋点
 */
public final class EventLogger {

    @NotNull
    public static final String EVENT_LOG_FILE_NAME = "event.log";
    public static final int MAX_CACHED_EVENTS = 20;

    @NotNull
    public static final EventLogger INSTANCE = new EventLogger();

    /**
     * CopyOnWriteArrayList copies its array on every write, so an iterator sees a fixed snapshot
     * and never throws ConcurrentModificationException while other threads add lines.
     */
    @NotNull
    public static final CopyOnWriteArrayList<String> pendingEvents = new CopyOnWriteArrayList<>();

    // 仅校验参数，不做记录
    public final void logEvent(@NotNull String event, @NotNull String json){
        // A null argument makes these checks throw, and since callers invoke this from a posted
        // task, the throw surfaces inside that task.
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(json, "json");
    }

    private final void flushToFile() throws IOException{
        StringBuilder sb = new StringBuilder();
        Iterator pendingEvent = pendingEvents.iterator();
        while (pendingEvent.hasNext()){
            String next = (String)pendingEvent.next();
            sb.append(next).append("\n");
        }
        if (!FILE.isExist(Intrinsics.stringPlus(PATH.getWorkDir(), EVENT_LOG_FILE_NAME))){
            FILE.createEmptyFile(Intrinsics.stringPlus(PATH.getWorkDir(), EVENT_LOG_FILE_NAME));
        }
        FileWriter writer = new FileWriter(Intrinsics.stringPlus(PATH.getWorkDir(), EVENT_LOG_FILE_NAME), true);
        writer.write(sb.toString());
        writer.close();
    }

    @NotNull
    public final CopyOnWriteArrayList<String> getPendingEvents() {
        return pendingEvents;
    }

}
