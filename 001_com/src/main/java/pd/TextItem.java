/*
 * Draws one line of text centred in its width. When selected it uses the theme colour for
 * selectedColor; otherwise it uses a fixed subject colour.
 */
package pd;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class TextItem extends SelectableDrawable{
	public String text;
	public Paint paint;
	public float baseline;
	public float width;
	
	public TextItem(String text, int fontColor, int width){
		this.text = text;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(APP.getAppContext().getResources().getDimension(R.dimen.font_size_large__));
		
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Subtraction binds before the shift, so this is (bottom - top) halved minus bottom, the
		// same centring offset as dividing by two.
		baseline  = (fontMetrics.bottom - fontMetrics.top >> 1) - fontMetrics.bottom;
		
		this.selectedColor = fontColor;
		this.width = width;
	}

	@Override
	public void draw(Canvas canvas) {
		if (selected) {
			paint.setColor(APP.mITheme.loadColor(selectedColor));
		} else {
			paint.setColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
		}
		canvas.drawText(text, width/2, (canvas.getClipBounds().bottom >> 1) + baseline, paint);
	}
}
