/*
 * Shows an overlay, inflated lazily from a ViewStub, with either a load-error hint or an
 * empty-list hint. show and setState(0) inflate the stub on first use and look up the text and
 * icon views. hide, and setState with any other value, only make an already inflated root gone.
 * show builds the error text and its tap handler once, tracked by errorShown, while showContent
 * clears that flag so the next show rebuilds them. setResources must be called before setState(0)
 * for a custom icon or message to appear.
 */
package app.ui;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class NetErrorView {
    public View rootView;
    public ViewStub stub;
    public TextView messageView;
    public ImageView iconView;
    @DrawableRes
    public int iconRes;
    @StringRes
    public int messageRes;
    /**
     * When this is false, the next show rebuilds the error text and the click handler.
     */
    public Boolean errorShown = false;
    public View.OnClickListener clickListener;

    public NetErrorView(ViewStub stub, View.OnClickListener clickListener) {
        this.stub = stub;
        this.clickListener = clickListener;
    }

    public static NetErrorView create(final ViewStub stub, View.OnClickListener listener) {
        return new NetErrorView(stub, listener);
    }

    /**
     * This is the empty-state display. A zero iconRes hides the icon, and a zero messageRes falls
     * back to the default no-content string. It resets errorShown so that a later show redraws the
     * error hint instead of keeping this text.
     */
    private void showContent() {
        errorShown = false;
        rootView.setVisibility(View.VISIBLE);
        if (iconRes != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (messageRes != 0) {
            messageView.setText(messageRes);
        } else {
            messageView.setText(R.string.list_no_content_tip);
        }
    }

    private void inflateIfNeeded() {
        // A ViewStub has no parent once it has replaced itself, so this check keeps inflate from
        // running twice. If the stub was inflated elsewhere, rootView stays null and callers
        // return early.
        if (rootView == null && stub != null && stub.getParent() != null) {
            rootView = stub.inflate();
            messageView = (TextView) rootView.findViewById(R.id.net_error_tv);
            iconView = (ImageView) rootView.findViewById(R.id.net_error_iv);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setResources(@DrawableRes int icon, @StringRes int message) {
        this.iconRes = icon;
        this.messageRes = message;
    }

    public void show() {
        inflateIfNeeded();
        if (rootView == null) {
            return;
        }
        if (!errorShown) {
            rootView.setVisibility(View.VISIBLE);
            // This clears the root's listener so that only the message view reacts to taps.
            rootView.setOnClickListener(null);
            String hintText = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder builder = new SpannableStringBuilder(hintText);
            // 全角逗号之后的文字着色
            int start = hintText.indexOf('，') + 1;
            builder.setSpan(
                    new ForegroundColorSpan(APP.getResources().getColor(R.color.md_text_color)),
                    start,
                    hintText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            messageView.setText(builder);
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is hidden before the caller's listener runs. The static
                    // accessors read the fields at tap time, so a clickListener assigned later is
                    // the one called.
                    getRootView(NetErrorView.this).setVisibility(View.GONE);
                    if (getClickListener(NetErrorView.this) != null) {
                        getClickListener(NetErrorView.this).onClick(v);
                    }
                }
            });
            errorShown = true;
        }
        // This runs on every call, so a repeat show after hide makes the overlay visible again
        // without rebuilding the text.
        rootView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Only 0 shows the empty-content state. Every other value just hides an inflated view and
     * never inflates.
     */
    public void setState(int state) {
        if (state == 0) {
            inflateIfNeeded();
            if (rootView == null) {
                return;
            }
            showContent();
            rootView.setVisibility(View.VISIBLE);
            return;
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /** After a list change: the empty view when the list holds nothing, else hidden. */
    public void refresh(int itemCount) {
        setState(itemCount > 0 ? 1 : 0);
    }

    public static View.OnClickListener getClickListener(NetErrorView view) {
        return view.clickListener;
    }

    public static View getRootView(NetErrorView view) {
        return view.rootView;
    }
}
