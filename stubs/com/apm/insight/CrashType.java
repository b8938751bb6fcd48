// Stand-in for ByteDance APM Insight's crash kinds.
package com.apm.insight;

public enum CrashType {
    JAVA, NATIVE, ANR, CUSTOM_JAVA, ALL
}
