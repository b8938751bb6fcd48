/*
 * An ImageView that first offers each resource or URI to AnimImageUtils as an animation and falls
 * back to ordinary ImageView loading when that returns false. Constructors that receive XML
 * attributes read the source and background resource ids and apply them. stopAnimation stops,
 * releases and removes an animated background.
 */
package com.torbedor.widget.anim;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import anim.AnimDrawable;
import anim.AnimListener;
import image.anim.AnimImageUtils;

public class AnimImageView extends ImageView {
    public static final String TAG = "GifImageView";
    public AnimListener	animCallback;

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the constructors that take attributes read them, so the one-argument constructor
        // leaves the image and background unset.
        initAttributes(attrs);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public void setAnimCallback(AnimListener listener) {
        animCallback = listener;
    }

    public void stopAnimation() {
        // The background must be an AnimDrawable or null, because any other drawable makes this
        // cast throw ClassCastException.
        AnimDrawable anim = (AnimDrawable) getBackground();
        if (anim != null) {
            anim.stop();
            anim.release();
        }
        // Clearing the background means the view no longer holds the released drawable.
        setBackground(null);
    }

    public final void initAttributes(AttributeSet attrs) {
        AnimImageUtils.ResourceIdPair resources = AnimImageUtils.getResourceIds(this, attrs);
        applyResources(resources);
    }

    @TargetApi(14)
    public final void applyResources(AnimImageUtils.ResourceIdPair resources){
        int src = resources.srcResId;
        int background = resources.backgroundResId;
        if(src > 0) {
            super.setImageResource(src);
        }

        if(background > 0) {
            super.setBackgroundResource(background);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Check if the resId points to an animated image
        if(!AnimImageUtils.setAnimatedResource(this,false,resId)) {
            // No - perhaps it is a normal image.
            super.setBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Check if the resId points to an animated image
        if(!AnimImageUtils.setAnimatedResource(this,true,resId)) {
            // No - perhaps it is a normal image.
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // Check if the Uri points to an animated image
        if(!AnimImageUtils.setAnimatedUri(this, uri)) {
            super.setImageURI(uri);
        }
    }

}
