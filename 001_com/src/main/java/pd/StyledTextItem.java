/*
 * Draws a theme preview tile with the theme name centred in the theme's font and colour. The
 * background is the theme's image stretched over the clip area, or its background colour when no
 * image is used or the loader has no bitmap.
 */
package pd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.Rect;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import theme.ThemeStyle;

public class StyledTextItem extends SelectableDrawable{
	public String text;
	public Paint paint;
	public float baseline;
	public float width;
	
	public ThemeStyle style;
	
	public StyledTextItem(ThemeStyle style, int width){
		this.style = style;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.style.fontColor);
		paint.setTextSize(Util.inToPixel(APP.getAppContext(), 0.07F));
		paint.setTypeface(TypefaceManager.getInstance().getTypeFace(this.style.fontFamily, Typeface.NORMAL));
		paint.setTextAlign(Paint.Align.CENTER);
		
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Offset from the vertical centre to the baseline that centres the glyph box. With top -30
		// and bottom 8 it is 38/2 - 8 = 11, so in a 40 px clip the text is drawn at y 31 and spans
		// 1 to 39.
		baseline  = (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom;
		
		this.width = width;
		
		text = this.style.themeName;
	}
	
	/**
	 * Only the paint colour follows the new style. The typeface and text keep the values taken
	 * from the style given to the constructor.
	 */
	public void setStyle(ThemeStyle style) {
		this.style = style;
		paint.setColor(this.style.fontColor);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (style.useBgImage) {
			Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), 
					style.bgImageUrl);
			if (bitmap != null) {
				Rect clip = canvas.getClipBounds();
				canvas.drawBitmap(bitmap, 
						new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), clip, null);
			}
			else {
				canvas.drawColor(style.bgColor);
			}
		}
		else {
			canvas.drawColor(style.bgColor);
		}
		
		canvas.drawText(text, width/2, canvas.getClipBounds().bottom/2 + baseline, paint);
	}


	public void setText(String string) {
		this.text = string;
	}

}
