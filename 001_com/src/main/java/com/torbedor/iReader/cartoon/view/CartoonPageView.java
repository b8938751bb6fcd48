/*
 * A page cell for cartoon reading that layers a zoomable image under a loading and retry overlay
 * and moves between three states: loading (resetForLoad, showLoading), loaded (setImageBitmap) and
 * failed (showRetry). The pendingLoad flag ties them together: resetForLoad sets it, a bitmap or a
 * failure clears it, and showLoading shows the spinner only while it is set and the cell is
 * visible. Binding the cell to a chapter or a page resets it for loading. Tapping the retry icon
 * then asks the ReloadListener to reload either that page or the whole chapter, chosen from the
 * Page stored in the view's tag.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

import java.util.Observable;
import java.util.Observer;

import com.torbedor.iReader.cartoon.CartoonPaintHead;
import w8.CartoonBookUtil;

public class CartoonPageView extends RelativeLayout implements Observer {
    public TextView positionText;
    public LinearLayout loadingLayout;
    public MaterialProgressBar progressBar;
    public ImageView refreshView;
    public ZoomImageView imageView;
    public int chapterId;
    public ReloadListener reloadListener;
    public boolean visible = true;
    /**
     * Black fill for the padding bands painted in dispatchDraw.
     */
    public Paint paint;
    /**
     * True from resetForLoad until a bitmap arrives or showRetry runs; showLoading does nothing
     * while it is false.
     */
    public boolean pendingLoad;

    public interface ReloadListener {
        void onReloadPage(CartoonPaintHead.Page fileInfo);

        void onReloadChapter(int chapterId);
    }

    public CartoonPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartoonPageView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Padding bands are painted before the children, so child views drawn afterwards sit on
        // top of them.
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();
        if (top > 0) {
            canvas.drawRect(0, 0, getWidth(), top, paint);
        }
        if (bottom > 0) {
            canvas.drawRect(0, getHeight() - bottom, getWidth(), getHeight(), paint);
        }
        super.dispatchDraw(canvas);
    }

    public int getChapterId() {
        return chapterId;
    }

    public Bitmap getPageBitmap() {
        return imageView.getBitmap();
    }

    public void setGestureEnable(boolean enable) {
        imageView.setGestureEnable(enable);
    }

    public void setImageBitmap(Bitmap bm) {
        // Cleared first so that a later showLoading call cannot bring the spinner back over a
        // finished or failed page.
        pendingLoad = false;
        // A null or recycled bitmap cannot be drawn, so it is handled as a failed load.
        if (bm == null || bm.isRecycled()) {
            showRetry();
            return;
        }

        refreshView.setImageBitmap(null);
        progressBar.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        imageView.setImageBitmap(bm);
    }

    public void setReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a non-null argument counts, and it must be a Boolean or the cast throws. The
        // showLoading call still has no effect unless a load is pending.
        if (arg != null) {
            visible = (Boolean) arg;
            showLoading();
        }
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setColor(0xff000000);

        inflate(context, R.layout.cartoon_viewpager_item, this);
        loadingLayout = (LinearLayout) findViewById(R.id.cartoon_page_loading_layout);
        positionText = (TextView) findViewById(R.id.cartoon_viewpager_item_position_tv);
        refreshView = (ImageView) findViewById(R.id.cartoon_loading_view);
        imageView = (ZoomImageView) findViewById(R.id.cartoon_viewpager_item_iv);
        progressBar = (MaterialProgressBar) findViewById(R.id.cartoon_progress);
        refreshView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Page is read from the tag when the tap happens, so whatever binds this cell
                // must store it under R.id.tag_key.
                CartoonPaintHead.Page fileInfo = (CartoonPaintHead.Page) getTag(R.id.tag_key);
                if (reloadListener != null) {
                    // The cell is reset to loading before the callback, so the spinner is already
                    // up when the listener starts its reload.
                    resetForLoad();
                    // When CartoonBookUtil rejects the page's index, no single page can be
                    // requested, so the whole chapter is reloaded instead.
                    if (CartoonBookUtil.isInvalidIndex(fileInfo)) {
                        reloadListener.onReloadChapter(chapterId);
                    } else {
                        reloadListener.onReloadPage(fileInfo);
                    }
                }

            }
        });
    }

    public void showLoading() {
        // Skipped when no load is pending or when the cell is invisible or gone.
        if (pendingLoad && getVisibility() == View.VISIBLE) {
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
                // start is posted to the bar's queue rather than called directly, so it runs after
                // the visibility change has been handled.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.start();
                    }
                });
            }
            refreshView.setVisibility(View.GONE);
        }
    }

    public void showRetry() {
        pendingLoad = false;
        // Blanks the image to the page background colour so that no stale picture stays behind the
        // retry icon.
        imageView.setImageResource(R.color.cartoon_page_bg);

        // The icon is clickable only in this state; resetForLoad turns clicks off again, so taps
        // during loading do nothing.
        refreshView.setClickable(true);
        refreshView.setImageResource(R.drawable.cartoon_refresh_selector);
        refreshView.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
        // Binding to a chapter hides the page number; showPage shows it again.
        positionText.setVisibility(INVISIBLE);
        resetForLoad();
    }

    public void showPage(CartoonPaintHead.Page fileInfo) {
        if (fileInfo == null) {
            return;
        }
        positionText.setText(fileInfo.index + "");
        positionText.setVisibility(VISIBLE);
        resetForLoad();
    }

    public void resetForLoad() {
        pendingLoad = true;
        // The bitmap is cleared before the colour resource is set, so ZoomImageView draws only the
        // plain background until a new bitmap arrives.
        imageView.setImageBitmap(null);
        imageView.setImageResource(R.color.cartoon_page_bg);
        refreshView.setClickable(false);
        loadingLayout.setVisibility(VISIBLE);
        showLoading();
    }
}
