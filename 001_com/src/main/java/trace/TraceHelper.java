package trace;

import android.content.Intent;

/**
 * Carries where a reader launch came from (entry name, channel, trace info) on the launch intent;
 * empty values are left off.
 */
public class TraceHelper {
    public static final TraceHelper INSTANCE = new TraceHelper();

    public void putTraceExtras(Intent intent, String name, String channel, String traceInfo) {
        if (intent == null) {
            return;
        }
        if (name != null && !name.isEmpty()) {
            intent.putExtra("name", name);
        }
        if (channel != null && !channel.isEmpty()) {
            intent.putExtra("channel", channel);
        }
        if (traceInfo != null && !traceInfo.isEmpty()) {
            intent.putExtra("traceInfo", traceInfo);
        }
    }
}
