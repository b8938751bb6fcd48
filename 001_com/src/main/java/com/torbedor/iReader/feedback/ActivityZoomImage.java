/*
 * Shows one image full screen, zooming it out of the screen rect of the thumbnail that was tapped.
 * Launch extras carry a local path, a remote URL, and the thumbnail's screen x, y, width and
 * height. If a valid bitmap comes from the memory cache or the local file, the frame layout
 * animates it in from that rect. Otherwise the image is downloaded from the URL and shown
 * directly, without zoom-in. Dismissal hides the zoomable view, plays zoom-out, and finishes when
 * zoom-out ends.
 */
package com.torbedor.iReader.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.feedback.view.AnimateImageFrameLayout;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

import app.util2.BitmapUtil;

public class ActivityZoomImage extends Activity {

    /**
     * FeedbackInfoAdapter puts these same literal strings when it starts this activity.
     */
    public static final String EXTRA_VIEW_IMAGE_X = "view_image_x";
    public static final String EXTRA_VIEW_IMAGE_Y = "view_image_y";
    public static final String EXTRA_VIEW_WIDTH = "view_width";
    public static final String EXTRA_VIEW_HEIGHT = "view_height";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_IMAGE_PATH = "image_path";

    public ZoomImageView zoomImageView;
    public MaterialProgressBar loadingProgress;
    public AnimateImageFrameLayout animateImageFrameLayout;

    public String imagePath;
    public String imageUrl;
    public int viewImageX;
    public int viewImageY;
    public int viewWidth;
    public int viewHeight;

    @Override
    public void finish() {
        super.finish();
        // Zero animations, so the only visible transition is the frame layout's own zoom.
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_image_layout);
        // Must run before initViews, which reads imagePath, imageUrl and the position fields.
        readIntentExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed; the activity actually closes later, from onZoomOutEnd.
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismiss() {
        zoomImageView.setVisibility(View.GONE);
        animateImageFrameLayout.zoomOut();
    }

    private void initViews() {
        animateImageFrameLayout = (AnimateImageFrameLayout) findViewById(R.id.zoom_image_root_layout);
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        zoomImageView = (ZoomImageView) findViewById(R.id.zoom_imageview);

        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        animateImageFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        animateImageFrameLayout.setOnImageAnimateListener(new AnimateImageFrameLayout.OnImageAnimateListener() {
            @Override
            public void onZoomInEnd() {
                // The zoomable view stays hidden until the zoom-in animation has finished.
                zoomImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onZoomOutEnd() {
                finish();
            }
        });

        if (!TextUtils.isEmpty(imagePath)) {
            try {
                Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(imagePath);
                // On a cache miss the bitmap is decoded from disk, but only if the file exists.
                if (BitmapUtil.isBitmapInvalid(bitmap) && FILE.isExist(imagePath)) {
                    bitmap = VolleyLoader.getInstance().get(this, imagePath);
                }
                if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                    loadingProgress.setVisibility(View.GONE);
                    zoomImageView.setImageBitmap(bitmap);
                    animateImageFrameLayout.setupBitmap(bitmap, viewImageX, viewImageY, viewWidth, viewHeight);
                    animateImageFrameLayout.zoomIn();
                    // Returning skips the remote load; an empty path, an invalid bitmap or an
                    // exception all reach loadRemoteImage below.
                    return;
                }
            } catch (Exception e) {
                // Exceptions are only logged, and the remote load is tried next.
                LOG.E("ActivityZoomImage", e.getMessage());
            }
        }
        loadRemoteImage();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        // Each position extra defaults to 0 when absent.
        viewImageX = intent.getIntExtra(EXTRA_VIEW_IMAGE_X, 0);
        viewImageY = intent.getIntExtra(EXTRA_VIEW_IMAGE_Y, 0);
        viewWidth = intent.getIntExtra(EXTRA_VIEW_WIDTH, 0);
        viewHeight = intent.getIntExtra(EXTRA_VIEW_HEIGHT, 0);
    }

    private void loadRemoteImage() {
        VolleyLoader.getInstance().get(imageUrl, imagePath, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isCache) {
                // A null bitmap is ignored, which leaves the progress spinner showing.
                if (response.bitmap == null) {
                    return;
                }
                loadingProgress.setVisibility(View.GONE);
                // Made visible directly because this path never runs zoomIn, so onZoomInEnd never
                // fires.
                zoomImageView.setVisibility(View.VISIBLE);
                zoomImageView.setImageBitmap(response.bitmap);
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                APP.showToast(R.string.chapter_page_load_error);
                // On error it closes right away with a toast and no zoom-out animation.
                finish();
            }
        });
    }
}
