/*
 * Builds, in code, a full-size status view that starts with a bouncing-ball loading indicator. It
 * can switch to an image plus a message for an error or an empty result, or hide itself. setState
 * picks the image, stops the indicator and shows the message box. While the state is STATE_ERROR,
 * tapping the image-and-message box hides it, restarts the indicator and calls the registered
 * OnRetryListener; the box then stays hidden until setState shows it again.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;

/**
 * 获取数据失败时的的视图
 * 
 */
public class EmptyViewGroup extends RelativeLayout {

    public ImageView imageView;
    public BallProgressBar progressBar;
    public TextView messageView;
    public OnRetryListener retryListener;
    /**
     * Starts at 0, the STATE_HIDDEN value, even though the indicator is showing after
     * construction; only STATE_ERROR makes the box respond to taps.
     */
    public int state;

    public final static int STATE_HIDDEN = 0;
    public final static int STATE_ERROR = 1;
    public final static int STATE_EMPTY = 2;
    /**
     * 背景色
     */
    public String backgroundColor = "#fcfcfc";

    public EmptyViewGroup(Context context) {
        this(context, null);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * STATE_HIDDEN hides the whole view and returns without touching the children. Every other
     * value stops the indicator and shows the box with the given message. A value other than the
     * three constants loads no image, so the image view keeps whatever it showed before.
     */
    public void setState(int state, String empty) {
        this.state = state;
        Bitmap bitmap = null;
        if (state == STATE_EMPTY) {
            bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(),
                    R.drawable.book_description_empty_icon);
        } else if (state == STATE_HIDDEN) {
            setVisibility(View.GONE);
            return;
        } else if (state == STATE_ERROR) {
            bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(),
                    R.drawable.icon_loading_error);
        }
        // The image is updated and shown only when a bitmap was loaded.
        if (imageView != null && bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            // The night tint is added in night mode and cleared in day mode.
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                imageView.setColorFilter(Util.getNightShadowColor());
            } else {
                imageView.clearColorFilter();
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(RelativeLayout.INVISIBLE);
            progressBar.stopBallAnimation();
        }
        setVisibility(View.VISIBLE);
        // The message's parent is the container, which a retry tap sets to GONE, so it has to be
        // made visible again here for the message to appear.
        if (messageView != null) {
            ((View) messageView.getParent()).setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(empty);
        }
    }

    /**
     * Creates the children in code: the indicator fills the view and is centered, and a vertical
     * container centered in the view holds the image at index 0 above the message at index 1, with
     * 15 dp above and below the message.
     */
    public final void init(Context context) {
        int padding = Util.dipToPixel(context, 15);
        int imgHeight = Util.dipToPixel(context, 150);
        int imgWidth = Util.dipToPixel(context, 100);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(rlParams);

        progressBar = new BallProgressBar(context);
        progressBar.setMaxRadius(7);
        progressBar.setMinRadius(3);
        progressBar.setmDistance(10);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).addRule(
                RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        messageView = new TextView(context);
        messageView.setTextSize(14);
        messageView.setTextColor(Color.parseColor("#7f818181"));
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(llParams);
        ((LinearLayout.LayoutParams) messageView.getLayoutParams()).topMargin = padding;
        ((LinearLayout.LayoutParams) messageView.getLayoutParams()).bottomMargin = padding;

        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(imageView, 0);
        container.addView(messageView, 1);
        ((LayoutParams) container.getLayoutParams()).addRule(CENTER_IN_PARENT, TRUE);
        addView(container);
        addView(progressBar);

        // The view opens in the loading state.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startBallAnimation();
        // v is the container itself, so a retry tap hides the message box along with the image
        // until setState runs again.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_ERROR) {
                    v.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startBallAnimation();
                    imageView.setVisibility(View.GONE);
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            }
        });
    }

    /**
     * Called from the click handler on the UI thread, after the view has already switched back to
     * loading.
     */
    public interface OnRetryListener {
        void onRetry();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }
}
