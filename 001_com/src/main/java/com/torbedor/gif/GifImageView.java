/*
 * An ImageView that tries to load images and backgrounds as AnimDrawable and falls back to the
 * standard ImageView behavior when that fails. The resource setters, the URI setter and the XML
 * src/background attributes all go through setGifFromResource or AnimDrawable directly. An
 * AnimListener is attached only to drawables created after setGifAinmationListener is called, so
 * it must be set before loading.
 */
package com.torbedor.gif;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import androidx.core.view.ViewCompat;

import anim.AnimDrawable;
import anim.AnimListener;

public class GifImageView extends ImageView {
	
	/**
	 * Namespace of the platform's own XML attributes, used to read src and background from the
	 * layout.
	 */
	public static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
	
	/**
	 * Attached to each AnimDrawable created after it is set; changing it does not affect the
	 * drawable already shown.
	 */
	public AnimListener animationListener;
	
	public GifImageView(Context context) {
        super(context);
    }
    
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Constructors given attributes load their src and background as animated drawables; the
        // plain constructor reads no attributes.
        applyAttributes(attrs, getResources());
    }
    
    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs, getResources());
    }

    @Override
    public void setBackgroundResource(int resid){
        // Routed through the animated path so a background set from code is also animated when
        // possible.
        setGifFromResource(false, resid, getResources());
    }
    
    public void setGifAinmationListener(AnimListener animationListener) {
    	this.animationListener = animationListener;
    }

    public void setImageFile(File file) {
    	if (file != null) {
    		// On any failure to decode the file the current image is left as it was.
    		try {
				AnimDrawable drawable = new AnimDrawable(file);
				if (animationListener != null) {
			    	drawable.setAnimListener(animationListener);
			    }
				setImageDrawable(drawable);
			} catch (Exception e) {
				;
			}
    	}
    }

    @Override
    public void setImageResource(int resid){
        setGifFromResource(true, resid, getResources());
    }
    
    @Override
    public void setImageURI(Uri uri){
        // A null URI, or one that cannot be opened as an animation, goes to the standard ImageView
        // loader instead.
        if(uri != null){
            try{
                AnimDrawable drawable = new AnimDrawable(getContext().getContentResolver(), uri);
                if(animationListener != null){
                	drawable.setAnimListener(animationListener);
                }
                setImageDrawable(drawable);
                return;
            }catch(IOException e){}
        }
        super.setImageURI(uri);
    }
    
    public void applyAttributes(AttributeSet attrs, Resources res){
        // Skipped in the layout editor; only references to resources of type "drawable" with an id
        // above 0 are loaded.
        if(attrs != null && res != null && !isInEditMode()){
            String parameter;
            int identifier;
            //<meta:src>
            parameter = "src";
            identifier = attrs.getAttributeResourceValue(NAMESPACE, parameter, -1);
            if(identifier > 0 && "drawable".equals(res.getResourceTypeName(identifier))){
                setGifFromResource(true, identifier, res);
            }
            //<meta:background>
            parameter = "background";
            identifier = attrs.getAttributeResourceValue(NAMESPACE, parameter, -1);
            if(identifier > 0 && "drawable".equals(res.getResourceTypeName(identifier))){
                setGifFromResource(false, identifier, res);
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGifFromResource(boolean isAsSource, int identifier, Resources res){
    	try {
            AnimDrawable drawable = new AnimDrawable(res, identifier);
            if (animationListener != null) {
            	drawable.setAnimListener(animationListener);
            }
            // Calls go to super because this class overrides setImageResource and
            // setBackgroundResource to come back here, so calling the overrides would recurse.
            if (isAsSource) {
                super.setImageDrawable(drawable);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            	ViewCompat.setBackground(this, drawable);
            } else {
            	super.setBackgroundDrawable(drawable);
            }
    	} catch (IOException e) {
            // When the resource cannot be decoded as an animation, it is loaded as an ordinary
            // image or background.
            if (isAsSource) {
                super.setImageResource(identifier);
            } else {
                super.setBackgroundResource(identifier);
            }
        } catch (Resources.NotFoundException e1) {
        	// A missing resource id goes to the standard setter as well, which reports the error
        	// in its own way.
        	if (isAsSource) {
                super.setImageResource(identifier);
            } else {
                super.setBackgroundResource(identifier);
            }
        }
    }
}
