/*
 * Broadcasts a deep link string to registered DeepLinkListener objects held through weak
 * references, so registration alone does not keep a listener alive. Listeners are added and
 * removed one at a time. notifyListeners walks a copy of the list and skips any entry whose
 * referent has been collected.
 */
package kf;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeepLinkNotifier {
    @NotNull
    public static final DeepLinkNotifier INSTANCE = new DeepLinkNotifier() ;

    /**
     * Cleared references stay in the list until removeListener or clearListeners drops them, and
     * adding the same listener twice keeps both entries.
     */
    public static final @NotNull ArrayList<WeakReference<DeepLinkListener>> listeners = new ArrayList<>() ;

    public final void notifyListeners(@Nullable String str) {
        ArrayList<WeakReference<DeepLinkListener>> arrayList = listeners ;
        // Iterating a copy lets a listener add or remove listeners inside onDeepLink without a
        // ConcurrentModificationException.
        Iterator it = new ArrayList<>(arrayList).iterator() ;
        while (it.hasNext()) {
            // An exception from one listener is swallowed so later listeners are still called.
            try {
                DeepLinkListener deepLinkListener = (DeepLinkListener) ((WeakReference) it.next()).get() ;
                if (deepLinkListener != null) {
                    deepLinkListener.onDeepLink(str) ;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void removeListener(@Nullable DeepLinkListener deepLinkListener) {
        if (deepLinkListener == null) {
            return ;
        }
        Iterator iterator = listeners.iterator() ;
        Object found
                = null ;
        while (iterator.hasNext()) {
            Object it = iterator.next() ;
            WeakReference ref = (WeakReference) it ;
            // Matches by equals on the referent; a cleared reference yields null and never
            // matches, and only the first match is removed.
            if (Intrinsics.areEqual(ref.get() , deepLinkListener)) {
                found = it ;
                break ;
            }
        }
        WeakReference weakReference = (WeakReference) found ;
        if (weakReference != null) {
            listeners.remove(weakReference) ;
        }
    }

    public final void addListener(@Nullable DeepLinkListener deepLinkListener) {
        if (deepLinkListener == null) {
            return ;
        }
        listeners.add(new WeakReference(deepLinkListener)) ;
    }

    public final void clearListeners() {
        listeners.clear() ;
    }


}
