/*
 * Returns the IWebProvider from its companion's getInstanceOrNull, so callers must handle null.
 */
package web;

import com.torbedor.eva.web.api.IWebProvider;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

public final class WebProviderHolder {

    @Nullable
    @JvmStatic
    public static IWebProvider getProvider() {
        return IWebProvider.Companion.getInstanceOrNull();
    }
}
