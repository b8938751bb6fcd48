/*
 * Draws one string centred horizontally in a width given at construction and vertically in the
 * canvas clip. It uses the theme colour id when the theme is current and the secondary text colour
 * otherwise.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class CenteredTextDrawable extends SelectableDrawable {
	public Paint paint;
	public String text;
	public float baselineOffset;
	public float maxWidth;

	public CenteredTextDrawable(String str, int id, int width) {
		text = str;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(APP.getAppContext().getResources().getDimension(R.dimen.font_size_large__));
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Shift binds looser than subtraction, so the font height is halved before the descent is
		// taken off. For top -30 and bottom 8 this gives 19 - 8 = 11, and adding that to the clip
		// midpoint centres the glyph box.
		baselineOffset = (metrics.bottom - metrics.top >> 1) - metrics.bottom;
		mThemeID = id;
		maxWidth = width;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bIsCurrentTheme)
			paint.setColor(APP.mITheme.loadColor(mThemeID));
		else
			paint.setColor(APP.mITheme.loadColor(R.color.color_common_text_secondary));
		canvas.drawText(text, maxWidth / 2,
				(canvas.getClipBounds().bottom >> 1) + baselineOffset, paint);
	}
}
