/*
 * Shows a cartoon picture in a zoomable view and hands taps and the back key to the owning book
 * detail fragment. onCreateView reads the "smallUrl" and "normalUrl" arguments. onResume then
 * shows the cached full-size bitmap if there is one. Otherwise it shows any cached small bitmap as
 * a preview while the full-size image loads through the shared loader. Click and back handling
 * both call the detail fragment, which only the one-argument constructor sets.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.graphics.RectF;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util2.BitmapUtil;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.read.R;

public class CartoonPicFragment extends CommonFragmentBase {
    public ZoomImageView zoomImageView;
    public String smallUrl;
    public String normalUrl;
    /**
     * Set only by the one-argument constructor and used by both the click listener and onKeyDown.
     */
    public BookDetailFragment bookDetailFragment;
    public View loadingProgress;

    public CartoonPicFragment() {
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.book_detail_cartoon_fragment, null);

        loadingProgress = view.findViewById(R.id.loading_progress);

        zoomImageView = (ZoomImageView) view.findViewById(R.id.zoom_imageview);
        zoomImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes a copy of the view's current drawn rectangle, so later changes to dstRect
                // do not alter what the detail fragment receives.
                bookDetailFragment.dismissCartoon(new RectF(zoomImageView.dstRect));
            }
        });
        
        // Arguments must be attached before the view is created, because onResume derives its
        // cache keys from these URLs.
        smallUrl = getArguments().getString("smallUrl");
        normalUrl = getArguments().getString("normalUrl");
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The spinner is shown on every resume and hidden once a full-size bitmap is displayed or
        // loading fails.
        loadingProgress.setVisibility(View.VISIBLE);
        
        // The cache key is derived from the URL and also passed to the loader below, so a bitmap
        // fetched under this key is found directly on the next resume.
        String normKey = FileDownloadConfig.getDownloadFullIconPathHashCode(normalUrl);
        Bitmap normBitmap = VolleyLoader.getInstance().getCachedBitmap(normKey);
        if (normBitmap != null && !normBitmap.isRecycled()){
            zoomImageView.setVisibility(View.VISIBLE);
            zoomImageView.setImageBitmap(normBitmap);
            loadingProgress.setVisibility(View.GONE);
        } else {
            // Show the cached small image while the full-size one loads
            String smallKey = FileDownloadConfig.getDownloadFullIconPathHashCode(smallUrl);
            Bitmap bmpSmall = VolleyLoader.getInstance().getCachedBitmap(smallKey);
            if (bmpSmall != null && !bmpSmall.isRecycled()) {
                zoomImageView.setImageBitmap(bmpSmall);
                zoomImageView.setVisibility(View.VISIBLE);
            }
            // An error only hides the spinner, so any small preview already set stays visible.
            VolleyLoader.getInstance().get(normalUrl, normKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                    loadingProgress.setVisibility(View.GONE);
                }
                
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // If the bitmap is invalid, nothing changes and the spinner stays visible.
                    if(!BitmapUtil.isBitmapInvalid(response.bitmap)) {
                        zoomImageView.setVisibility(View.VISIBLE);
                        zoomImageView.setImageBitmap(response.getBitmap());
                        loadingProgress.setVisibility(View.GONE);
                    }
                }
            });
        }
         
    }
    
    
    public CartoonPicFragment(BookDetailFragment bookDetailFragment){
        this.bookDetailFragment = bookDetailFragment;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back goes to the detail fragment, whose return value decides whether the key is
        // consumed; other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return bookDetailFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
