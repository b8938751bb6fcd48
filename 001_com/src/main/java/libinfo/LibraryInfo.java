/*
 * Holds two constant strings, a package name and an SDK version, as metadata.
 */
package libinfo;

import androidx.annotation.NonNull;

/**
 * 元数据类。
 */

public final class LibraryInfo {

    @NonNull
    public static final String packageName = "com.android.billingclient";

    @NonNull
    public static final String sdkVersion = "4.0.0";
}
