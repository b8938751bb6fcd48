// Stand-in for ByteDance APM Insight's start options; only kept, since no monitor runs on the host.
package com.bytedance.apm.insight;

public class ApmInsightInitConfig {
    public final String aid;
    public final String token;
    public final String channel;
    public final IDynamicParams dynamicParams;

    ApmInsightInitConfig(Builder builder) {
        aid = builder.aid;
        token = builder.token;
        channel = builder.channel;
        dynamicParams = builder.dynamicParams;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        String aid;
        String token;
        String channel;
        IDynamicParams dynamicParams;

        public Builder aid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDynamicParams(IDynamicParams params) {
            this.dynamicParams = params;
            return this;
        }

        public Builder blockDetect(boolean on) {
            return this;
        }

        public Builder seriousBlockDetect(boolean on) {
            return this;
        }

        public Builder fpsMonitor(boolean on) {
            return this;
        }

        public Builder enableWebViewMonitor(boolean on) {
            return this;
        }

        public Builder memoryMonitor(boolean on) {
            return this;
        }

        public Builder batteryMonitor(boolean on) {
            return this;
        }

        public Builder cpuMonitor(boolean on) {
            return this;
        }

        public Builder diskMonitor(boolean on) {
            return this;
        }

        public Builder trafficMonitor(boolean on) {
            return this;
        }

        public Builder debugMode(boolean on) {
            return this;
        }

        public Builder enableLogRecovery(boolean on) {
            return this;
        }

        public ApmInsightInitConfig build() {
            return new ApmInsightInitConfig(this);
        }
    }
}
