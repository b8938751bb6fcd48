/*
 * Stores the latest deep link URL and source in static fields and passes them to DeepLinkRouter
 * right away if a teens-mode preference is stored, or later when open() runs.
 */
package kf;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import router.DeepLinkRouter;

public final class DeepLinkHandler {

    @NotNull
    public static final DeepLinkHandler INSTANCE = new DeepLinkHandler() ;


    public static @NotNull String url = "" ;

    public static @NotNull String source = "" ;

    public final void setDeepLink(@NotNull String url, @NotNull String from) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        DeepLinkHandler.url = url;
        source = from;
        // Any stored string counts, even an empty one; open() never clears url, so repeated calls
        // reopen the same link.
        if (AppPrefs.INSTANCE.getString("IS_USER_SELECTED_TEENS_MODE", null) != null) {
            DeepLinkRouter.openDeepLink(url, from);
        }
    }

    public final void open() {
        if (!StringsKt.isBlank((CharSequence) url)) {
            DeepLinkRouter.openDeepLink(url, source);
        }
    }

}
