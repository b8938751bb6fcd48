// Stand-in for the LINE-style login SDK (jp.elvivan.android.sdk): holds the one SDK context.
package jp.elvivan.android.sdk;

public class LineSdkContextManager {
    private static final LineSdkContext CONTEXT = new LineSdkContext();

    public static LineSdkContext getSdkContext() {
        return CONTEXT;
    }
}
