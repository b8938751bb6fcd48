// Stand-in for ByteDance APM Insight's hook that adds the app's data to a crash report.
package com.apm.insight;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType crashType);
}
