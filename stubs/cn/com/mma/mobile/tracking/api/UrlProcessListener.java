// Stand-in for the MMA tracking SDK's UrlProcessListener: the hook through which a monitor URL is
// rewritten before it is sent.
package cn.com.mma.mobile.tracking.api;

public interface UrlProcessListener {
    String process(String url);
}
