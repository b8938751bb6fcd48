/*
 * Header names for the store's signed requests; ACCOUNT_SIGN_VALUE is a whole "name: value" header
 * line rather than a bare name.
 */
package mg;

import org.jetbrains.annotations.NotNull;

public final class HeaderConstants {
    @NotNull
    public static final String ACCOUNT_SIGN = "X-ZY-Account-Sign";
    @NotNull
    public static final String ACCOUNT_SIGN_VALUE = "X-ZY-Account-Sign: 1";
    @NotNull
    public static final String TIMESTAMP = "X-ZY-Timestamp";
    @NotNull
    public static final String CLIENT = "X-ZY-Client";
    @NotNull
    public static final String SIGN = "X-ZY-Sign";
}
