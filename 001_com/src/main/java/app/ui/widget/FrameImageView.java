/*
 * An ImageView that paints a frame drawable, and when highlighted a theme drawable, over its clip
 * bounds after normal image drawing. The frame comes from a bitmap resource, used as a nine-patch
 * when the bitmap carries a chunk, or from a solid fill colour. The highlight drawable is looked
 * up by theme resource id on first use and dropped when the view is unhighlighted.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;

@SuppressLint("ViewConstructor")
public class FrameImageView extends ImageView {
	public Drawable backgroundDrawable;
	public Drawable selectedDrawable;
	public int fillColor;
	public Paint strokePaint;
	public int themeResId;

	@SuppressWarnings("deprecation")
	public FrameImageView(Context context, int frameRid, int themeID) {
		super(context);
		themeResId = themeID;
		strokePaint = new Paint();
		strokePaint.setColor(getResources().getColor(R.color.transparent));
		strokePaint.setStyle(Paint.Style.STROKE);
		loadNinePatch(frameRid);
		fillColor = 0;
	}

	public void loadNinePatch(int frameRid) {
		// A resource id of -1 means no frame, so backgroundDrawable stays null and nothing is
		// painted behind the selection.
		if (frameRid == -1) {
			return;
		}
		Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), frameRid);
		byte[] np = bitmap.getNinePatchChunk();
		// A bitmap without a nine-patch chunk is wrapped as a plain BitmapDrawable and stretched
		// as a whole.
		if (np != null)
			backgroundDrawable = new NinePatchDrawable(bitmap, np,
					new Rect(), "XML 9-patch");
		else
			backgroundDrawable = new BitmapDrawable(bitmap);
	}

	@SuppressWarnings("deprecation")
	public FrameImageView(Context context, int fillColor, int themeID,
			boolean test) {
		super(context);
		this.themeResId = themeID;
		strokePaint = new Paint();
		strokePaint.setColor(getResources().getColor(R.color.transparent));
		strokePaint.setStyle(Paint.Style.STROKE);
		setFillColor(fillColor);
		this.fillColor = 0;
	}

	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			// The lookup runs only when nothing is cached yet and a theme id is set (not -1). It
			// falls back to the plain resource when the theme returns no drawable.
			if (null == selectedDrawable && -1 != themeResId) {
				selectedDrawable = APP.mITheme.theme(themeResId);
				if (null == selectedDrawable) {
					selectedDrawable = this.getResources().getDrawable(
							themeResId);
				}
			}
		} else {
			selectedDrawable = null;
		}
		invalidate();
	}

	public void setStrokeColor(int color) {
		// Also overwrites fillColor with this colour; the stroke alpha is fixed at 100 out of 255.
		fillColor = color;
		strokePaint.setColor(color);
		strokePaint.setAlpha(100);
	}

	public void setFillColor(int color) {
		if (color == 0)
			return;
		backgroundDrawable = new ColorDrawable(color);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both layers are stretched to the clip bounds and drawn after super.onDraw, so they are
		// painted over the image content.
		Rect bounds = canvas.getClipBounds();
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(bounds);
			backgroundDrawable.draw(canvas);
		}
		if (null != selectedDrawable) {
			selectedDrawable.setBounds(bounds);
			selectedDrawable.draw(canvas);
		}
	}
}
