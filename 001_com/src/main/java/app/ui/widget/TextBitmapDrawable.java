/*
 * Draws one line of text centred in a fixed width and shortens it with a trailing ".." when it is
 * too wide. It uses the theme colour id when the theme is current and the secondary text colour
 * otherwise.
 */
package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import app.core.FontManager;

public class TextBitmapDrawable extends SelectableDrawable {
	public Paint paint;
	public String text;
	public Bitmap cachedBitmap = null;
	public Bitmap pressedBitmap = null;
	public float baselineOffset;
	public float maxWidth;
	public float textAscent;

	public TextBitmapDrawable(String str, int id, int width) {
		text = str;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		Typeface tf = FontManager.getInstance().getTypeface("");
		paint.setTypeface(tf);
		paint.setTextSize(APP.getAppContext().getResources()
				.getDimension(R.dimen.font_size_large__));

		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Half the font height minus the descent; for top -30 and bottom 8 this is 19 - 8 = 11,
		// and adding it to the clip midpoint centres the glyph box.
		baselineOffset = (metrics.bottom - metrics.top) / 2 - metrics.bottom;

		mThemeID = id;
		maxWidth = width;

		float[] widths = new float[str.length()];
		paint.getTextWidths(str, widths);
		int textWidth = (int) paint.measureText(str);
		// Drops characters from the one where the running width reaches width minus the ".." width.
		// If even the first character does not fit, only ".." is left.
		if (textWidth > width) {
			String other = "..";
			int otherWidth = (int) paint.measureText(other);
			width -= otherWidth;
			textWidth = 0;
			int pos = widths.length;
			// The int running sum truncates after each addition. For width 100 and a ".." width of
			// 10, the cut falls at the first index whose sum reaches 90. If the sum never reaches
			// the target, pos stays at the full length and the whole string keeps the "..".
			for (int i = 0; i < widths.length; i++) {
				textWidth += widths[i];
				if (textWidth >= width) {
					pos = i;
					break;
				}
			}
			str = str.substring(0, pos) + other;
			text = str;
		}
	}

	@Override
	public void draw(Canvas canvas) {

		if (bIsCurrentTheme)
			paint.setColor(APP.mITheme.loadColor(mThemeID));
		else
			paint.setColor(
					APP.mITheme.loadColor(R.color.color_common_text_secondary));

		canvas.drawText(text, maxWidth / 2, canvas.getClipBounds().bottom / 2 + baselineOffset, paint);
	}
}
