/*
 * Popup that fills the whole window of the activity it was created for. The constructor sets
 * match-parent size, no background and a dialog animation, and turns off decor attachment on API
 * 22 and up. show(parent) displays the window centred. When no parent is given, it uses the
 * content view of the current activity if that differs from the owner, and otherwise the owner's
 * content view. dismiss swallows exceptions.
 */
package app.popup3;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Popup covering the whole window, with no background.
 */
public class FullScreenPopupWindow extends BasePopupWindow {
    public final @NotNull Activity activity;

    public FullScreenPopupWindow(@NotNull Activity activity) {
        super();
        this.activity = activity;
        // setAttachedInDecor exists only from API 22, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.setAttachedInDecor(false);
        }
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
        this.setAnimationStyle(R.style.dialog_style);
    }

    public final @NotNull Activity getActivity() {
        return this.activity;
    }

    /**
     * Helper for calling show with a defaulted argument. Bit 0 of mask means the parent was
     * omitted, so null is passed. A non-null handler throws.
     */
    public static void show$default(FullScreenPopupWindow window, ViewGroup parent, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: show");
        } else {
            if ((mask & 1) != 0) {
                parent = null;
            }
            window.show(parent);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setBackgroundDrawable(@Nullable Drawable drawable) {
        super.setBackgroundDrawable(drawable);
    }

    public final void show(@Nullable ViewGroup parent) {
        Activity currActivity = APP.getCurrActivity();
        // Since && binds tighter than ||, the window shows when the owner is not the current
        // activity, or when the owner is neither finishing nor already showing. For example, if
        // another activity is in front, show proceeds even if the window is already showing.
        if (!Intrinsics.areEqual(this.activity, currActivity) || !this.activity.isFinishing() && !this.isShowing()) {
            // With clipping off, the window may extend past the screen bounds instead of being
            // clamped to them.
            this.setClippingEnabled(false);
            if (parent == null) {
                if (currActivity != null && !Intrinsics.areEqual(this.activity, currActivity)) {
                    parent = currActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                } else {
                    parent = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                }
            }

            if (parent != null) {
                try {
                    // Show failures are ignored.
                    this.showAtLocation(parent, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            }

        }
    }
}
