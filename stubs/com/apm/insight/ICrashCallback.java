// Stand-in for ByteDance APM Insight's crash listener.
package com.apm.insight;

public interface ICrashCallback {
    void onCrash(CrashType crashType, String stack, Thread thread);
}
