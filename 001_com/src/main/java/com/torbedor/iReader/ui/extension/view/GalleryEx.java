/*
 * Gallery whose every constructor sets a zero animation duration and whose children are drawn
 * without any static transformation.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryEx extends Gallery {

	
	public GalleryEx(Context context) {
		super(context);
		super.setAnimationDuration(0);
	}

	public GalleryEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setAnimationDuration(0);
	}

	public GalleryEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setAnimationDuration(0);
	}

	@Override
	public boolean getChildStaticTransformation(View child, Transformation t) {
		// clear resets the matrix to identity and alpha to 1, and returning true makes Gallery
		// apply that, so every child draws untransformed at full alpha.
		t.clear();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
