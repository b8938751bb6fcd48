/*
 * Turns a numeric banner type into a new invitation banner bound to the given context and parent
 * view; callers get a Banner over InvitationEntry and must handle null.
 */
package bb;

import android.content.Context;
import android.view.ViewGroup;

import com.torbedor.read.kt.model.InvitationEntry;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerFactory {


    @NotNull
    public static final BannerFactory INSTANCE = new BannerFactory();


    @Nullable
    public final Banner<InvitationEntry> create(@NotNull Context context, @NotNull ViewGroup parent, int type) {
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // 0 builds InviteNewUsersBanner, 1 InviteeRechargeBanner and 2 InviteeOrderInsertBanner;
        // any other type, e.g. 3 or -1, returns null.
        switch (type) {
            case 0:
                return new InviteNewUsersBanner(context, parent);
            case 1:
                return new InviteeRechargeBanner(context, parent);
            case 2:
                return new InviteeOrderInsertBanner(context, parent);
            default:
                return null;
        }
    }
}
