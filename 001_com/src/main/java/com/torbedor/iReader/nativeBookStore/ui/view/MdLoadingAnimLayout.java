/*
 * Switches a loading area between a progress spinner, an error image with text, a chapter error
 * image, and hidden. The child views are looked up by id in onFinishInflate, so the view must be
 * inflated from a layout that holds those ids. Until then the fields are null, and every show or
 * hide method would fail. The show methods flip visibility and reset the error image's size;
 * hideLoading hides the whole area.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import app.ui.LoadingDrawable;

public class MdLoadingAnimLayout extends LinearLayout {
    private ImageView loadingImage;

    private TextView loadingText;

    private View loadingLayout;

    private View loadingProgress;

    public MdLoadingAnimLayout(Context context) {
        super(context);
    }

    public MdLoadingAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MdLoadingAnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All four ids must exist among the inflated children, or the later calls on these fields
        // throw NullPointerException.
        loadingLayout =  findViewById(R.id.md_layout_loading_anim);
        loadingImage = (ImageView) findViewById(R.id.md_loading_anim_image);
        loadingText = (TextView) findViewById(R.id.md_loading_anim_txt);
        loadingProgress = findViewById(R.id.md_loading_progress);
    }

    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        // The image is hidden but its drawable is left set, so an earlier error image comes back
        // the next time the image is made visible.
        loadingText.setVisibility(GONE);
        loadingImage.setVisibility(GONE);
        loadingProgress.setVisibility(VISIBLE);
    }

    /**
     * The image is cleared only when it holds a LoadingDrawable; error images stay set until
     * replaced.
     */
    public void hideLoading() {
        Drawable drawable = loadingImage.getDrawable();

        if (drawable != null && drawable instanceof LoadingDrawable) {
            loadingImage.setImageBitmap(null);
        }
        loadingLayout.setVisibility(GONE);
    }

    public void showError() {
        loadingProgress.setVisibility(GONE);
        loadingImage.setVisibility(VISIBLE);
        // Width and height are reset to wrap content so the error image shows at its own size,
        // whatever size was set on it before.
        loadingImage.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        loadingImage.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        loadingImage.setImageResource(R.drawable.online_error);
        // Uses the pull-to-refresh label as the error message.
        loadingText.setText(R.string.pull_to_refresh_pull_label);
        loadingText.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
    }

    public void showChapterError() {
        loadingProgress.setVisibility(GONE);
        loadingImage.setVisibility(VISIBLE);
        loadingImage.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        loadingImage.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        loadingImage.setImageResource(R.drawable.cartoon_chapter_error);
        // The text view is left as it was, so it may still show the message from an earlier
        // showError or be hidden after showLoading.
        loadingLayout.setVisibility(VISIBLE);
    }
}
