// Stand-in for ByteDance APM Insight's entry point: keeps the config it was started with.
package com.bytedance.apm.insight;

import android.content.Context;

public class ApmInsight {
    private static final ApmInsight INSTANCE = new ApmInsight();
    private ApmInsightInitConfig config;

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, ApmInsightInitConfig config) {
        this.config = config;
    }

    public synchronized ApmInsightInitConfig getConfig() {
        return config;
    }
}
