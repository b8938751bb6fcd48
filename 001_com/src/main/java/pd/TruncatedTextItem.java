/*
 * Draws one label centred in a fixed width. When the measured text is wider than that width, the
 * label is cut and ".." is appended. The colour is picked at each draw from the theme, using the
 * selected colour resource or a fixed subject colour.
 */
package pd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import com.torbedor.iReader.JNI.reflect.TypefaceManager;

public class TruncatedTextItem extends SelectableDrawable{
	public String text;
	public Paint paint;
	public float baseline;
	public float width;
	public float offsetX;

	public TruncatedTextItem(String text, int fontColor, int width){
		this.text = text;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(TypefaceManager.getInstance().getTypeFace("", Typeface.NORMAL));
		paint.setTextSize(APP.getAppContext().getResources().getDimension(R.dimen.font_size_large__));
		
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		baseline  = (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom;
		this.selectedColor = fontColor;
		this.width = width;
		
		int len = text.length();
		float widths[] = new float[len];
		paint.getTextWidths(text, widths);
		float textWidth =  paint.measureText(text);
		
		// cut the text and append ".." when it does not fit into the item width
		if ((int)textWidth > width){
			// Room for the dots is removed first. Glyph widths are then added into an int, which
			// drops the fraction at every step, until the sum reaches the remaining width. With
			// width 120, dots of 10 and glyphs of 25, the sum hits 125 at i 4, leaving four
			// characters plus "..".
			width -= (int)paint.measureText("..");
			int w = 0, i = 0;
			for (i = 0; i < len; i++){
				w += widths[i];
				if (w >= width)
					break;
			}
			// If the first glyph alone reaches the limit, only the dots are shown.
			if (i-1 >= 0)
				this.text = text.substring(0, i) + "..";
			else
				this.text = "..";
		}
	}
	
	public Bitmap bitmap = null;
	public Bitmap highlightBitmap = null;
	@Override
	public void draw(Canvas canvas) {
		if (selected) {
			paint.setColor(APP.mITheme.loadColor(selectedColor));
		} else {
			paint.setColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
		}
		canvas.drawText(text, width/2, canvas.getClipBounds().bottom/2 + baseline, paint);
	}
}
