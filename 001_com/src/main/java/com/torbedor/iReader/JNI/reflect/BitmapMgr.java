/*
 * Static bitmap helpers. Two overloads build a cover background through BitmapUtils, from a file
 * path or from a resource id. drawBookSideToBitmap paints the left and right edge images into the
 * given rectangles. getBitmapWH allocates a blank bitmap.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;

import app.util5.BitmapUtils;

public class BitmapMgr
{
	public final static String	suff	= "/res/raw/";

	/**
	 * 外置封面
	 */
	public static Bitmap getBitmapWH_BgGL(int wh, int cutleftw, String resPath, int sp, RectF bgRc, RectF gradientRc1, RectF gradientRc2)
	{
		Bitmap bmp = null;

		bmp = BitmapUtils.createCoverBackgroundFromPath(wh, cutleftw, resPath, sp, bgRc, gradientRc1, gradientRc2);

		return bmp;
	}
	
	public static Bitmap getBitmapWH_BgGL(int wh, int cutleftw, int resid, int sp, RectF bgRc, RectF gradientRc1, RectF gradientRc2)
	{
		Bitmap	bmp	= BitmapUtils.createCoverBackground(wh, cutleftw, resid, sp,bgRc, gradientRc1, gradientRc2);

		return bmp;
	}

	public static void drawBookSideToBitmap(Canvas canvas, RectF leftrc, RectF rightrc)
	{

		final VolleyLoader mInstance = VolleyLoader.getInstance();
		// Both side images are loaded through VolleyLoader, and their nine-patch chunks are read
		// from the bitmaps, so the drawables must be nine-patch images.
		Bitmap bitmap = mInstance.get(APP.getAppContext(), R.drawable.left_side);
		NinePatch tNinePatchL = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		tNinePatchL.draw(canvas, leftrc);

		bitmap = mInstance.get(APP.getAppContext(), R.drawable.right_side);
		NinePatch tNinePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		tNinePatch.draw(canvas, rightrc);
	}

	public static Bitmap getBitmapWH(int w, int h, Bitmap.Config config)
	{
		Bitmap bmp = null;

		try
		{
			// A failed allocation is caught and null is returned, so callers must handle a null
			// bitmap.
			bmp = Bitmap.createBitmap(w, h, config);
		}
		catch (OutOfMemoryError e)
		{ // 内存不足
			bmp = null;
		}

		return bmp;
	}
}
