// Stand-in for the LINE-style login SDK (jp.line.android.sdk): holds the one SDK context.
package jp.line.android.sdk;

public class LineSdkContextManager {
    private static final LineSdkContext CONTEXT = new LineSdkContext();

    public static LineSdkContext getSdkContext() {
        return CONTEXT;
    }
}
