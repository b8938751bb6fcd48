// Stand-in for ByteDance APM Insight's per-report parameters.
package com.bytedance.apm.insight;

public interface IDynamicParams {
    String getDid();

    String getUserUniqueID();

    String getSsid();

    String getAbSdkVersion();

    String getUserId();
}
