/*
 * Shows a confirmation dialog built from one fixed layout with a title, a description, a cancel
 * pair (text and close icon) and an OK action that exists both as a text view and as a material
 * button. The constructor wires every control once, and the click handlers read the three listener
 * fields at click time, so listeners may be assigned after construction. setLayoutMode picks which
 * OK control is visible, while the button styling methods touch both controls so they apply in
 * either mode. Most setters return the dialog for chaining.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.torbedor.iReader.ui.extension.dialog.BaseDialog;

public final class AppDialog extends BaseDialog {

    @NotNull
    public final Activity activity;

    @Nullable
    public View.OnClickListener clickListener;

    @Nullable
    public DialogInterface.OnCancelListener cancelListener;

    @Nullable
    public DialogInterface.OnDismissListener dismissListener;

    public AppDialog(@NotNull final Activity activity) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;

        // Touching outside cancels through the platform Dialog path, not negativeListener, so the
        // cancelListener field is invoked only by the cancel text and close icon.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.app_dialog_base);


        // Shared by the cancel text and the close icon: it asks the dialog to close first, then
        // reports the cancel with this dialog as the DialogInterface.
        View.OnClickListener negativeListener = v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel(AppDialog.this);
            }
        };
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(negativeListener);
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(negativeListener);

        // Shared by both OK controls, so clickListener receives whichever view was clicked;
        // dismiss() is requested before the callback runs.
        View.OnClickListener positiveListener = v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        };
        ((TextView) findViewById(R.id.tv_ok)).setOnClickListener(positiveListener);
        ((MaterialButton) findViewById(R.id.btn_ok)).setOnClickListener(positiveListener);

        // Registered once here and only forwards to the dismissListener field, so callers can swap
        // that field without re-registering; the two click handlers above also end up here through
        // dismiss().
        setOnDismissListener(dialog -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(AppDialog.this);
            }
        });

    }

    @NotNull
    public final Activity getActivity() {
        return activity;
    }

    /**
     * Keeps the platform window title in step and also writes the text into the layout's own
     * tv_title view.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        ((TextView) findViewById(R.id.tv_title)).setText(titleId);
    }

    /**
     * Throws instead of returning null if the layout has no tv_desc view.
     */
    @NotNull
    public final TextView getDescView() {
        TextView view = ((TextView) findViewById(R.id.tv_desc));
        Intrinsics.checkNotNullExpressionValue(view, "tv_desc");
        return view;
    }

    public final void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Nullable
    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public final void setCancelListener(@Nullable DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Nullable
    public final DialogInterface.OnCancelListener getCancelListener() {
        return this.cancelListener;
    }

    public final void setDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Nullable
    public final DialogInterface.OnDismissListener getDismissListener() {
        return this.dismissListener;
    }

    /**
     * true hides the divider, cancel text and OK text and shows only btn_ok; false restores the
     * two-text layout and also resets the OK text to label_ok and its color to color_ff5050, so
     * setButtonText or setButtonTextColor must be called after this to stick in that mode.
     */
    @NotNull
    public final AppDialog setLayoutMode(boolean singleButton) {
        if (singleButton) {
            View view = findViewById(R.id.v_ver);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.tv_cancel)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_ok)).setVisibility(View.GONE);
            ((MaterialButton) findViewById(R.id.btn_ok)).setVisibility(View.VISIBLE);
        } else {
            View view = findViewById(R.id.v_ver);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.tv_cancel)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_ok)).setVisibility(View.VISIBLE);
            ((MaterialButton) findViewById(R.id.btn_ok)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_ok)).setText(APP.getString(R.string.label_ok));
            ((TextView) findViewById(R.id.tv_ok)).setTextColor(APP.getColor(R.color.color_ff5050));
        }
        return this;
    }

    /**
     * Unlike setTitle, updates only tv_title and leaves the platform window title unchanged.
     */
    @NotNull
    public final AppDialog withTitle(@NotNull String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        return this;
    }

    @NotNull
    public final AppDialog withClickListener(@Nullable View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Writes to both OK controls, so the label is already in place whichever one setLayoutMode
     * later shows.
     */
    @NotNull
    public final AppDialog setButtonText(@NotNull CharSequence text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TextView view = (TextView) findViewById(R.id.tv_ok);
        if (view != null) {
            view.setText(text);
        }
        Button button = (MaterialButton) findViewById(R.id.btn_ok);
        if (button != null) {
            button.setText(text);
        }
        return this;
    }

    @NotNull
    public final AppDialog setButtonTextColor(@ColorInt int color) {
        TextView view = (TextView) findViewById(R.id.tv_ok);
        if (view != null) {
            view.setTextColor(color);
        }
        Button button = (MaterialButton) findViewById(R.id.btn_ok);
        if (button != null) {
            button.setTextColor(color);
        }
        return this;
    }

    /**
     * The text view gets a flat background, while the material button gets a tint list, so its own
     * background drawable is kept and only recoloured.
     */
    @NotNull
    public final AppDialog setButtonBackgroundColor(@ColorInt int color) {
        TextView view = (TextView) findViewById(R.id.tv_ok);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        MaterialButton button = (MaterialButton) findViewById(R.id.btn_ok);
        if (button != null) {
            button.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        return this;
    }

    /**
     * Affects only the two OK controls; the cancel text and close icon stay clickable.
     */
    @NotNull
    public final AppDialog setButtonsEnabled(boolean enabled) {
        TextView view = (TextView) findViewById(R.id.tv_ok);
        if (view != null) {
            view.setEnabled(enabled);
        }
        Button button = (MaterialButton) findViewById(R.id.btn_ok);
        if (button != null) {
            button.setEnabled(enabled);
        }
        return this;
    }

    @NotNull
    public final AppDialog setDesc(@NotNull CharSequence desc) {
        Intrinsics.checkNotNullParameter(desc, "desc");
        TextView view = ((TextView) findViewById(R.id.tv_desc));
        view.setText(desc);
        return this;
    }


    // Once laid out, limits the description to as many lines as fit into the given height.
    @NotNull
    public final AppDialog fitDescToHeight(int maxHeightPx) {
        TextView view = ((TextView) findViewById(R.id.tv_desc));
        // The listener is never removed, so it runs on every layout pass; later passes just
        // recompute the same limit. The line-height check prevents division by zero. Example:
        // maxHeightPx 300 and a 40 px line height give 300 / 40 = 7 lines, integer division
        // rounding down.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (((TextView) AppDialog.this.findViewById(R.id.tv_desc)).getHeight() > maxHeightPx
                    && ((TextView) AppDialog.this.findViewById(R.id.tv_desc)).getLineHeight() > 0) {
                ((TextView) AppDialog.this.findViewById(R.id.tv_desc)).setMaxLines(
                        maxHeightPx / ((TextView) AppDialog.this.findViewById(R.id.tv_desc)).getLineHeight()
                );
            }
        });
        return this;
    }

}
