/*
 * Draws a preview swatch for a reading theme with the theme name centred on top in the theme's
 * font and font colour. The background is the theme's image scaled to the clip bounds. The
 * background colour is used instead when the theme has no image or the image cannot be loaded.
 */
package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.Config_Read_Theme;
import com.torbedor.iReader.tools.Util;
import app.core.FontManager;

public class ThemeTextDrawable extends SelectableDrawable {

	public Paint paint;
	public String themeName;
	public float baselineOffset;
	public float maxWidth;
	public Config_Read_Theme theme;

	public ThemeTextDrawable(Config_Read_Theme theme, int maxWidth) {

		this.theme = theme;
		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setColor(this.theme.fontColor);
		// Text size is 0.07 inch converted to pixels for this device.
		paint.setTextSize(Util.inToPixel(APP.getAppContext(), 0.07f));

		paint.setTypeface(FontManager.getInstance().getTypeface(this.theme.fontFamily));
		paint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		baselineOffset = (fmi.bottom - fmi.top) / 2 - fmi.bottom;
		this.maxWidth = maxWidth;
		this.themeName = this.theme.mThemeName;

	}

	/**
	 * Changes the font colour and the background source, but not the typeface or the displayed
	 * name; setText changes the name.
	 */
	public void setTheme(Config_Read_Theme theme) {
		this.theme = theme;
		paint.setColor(theme.fontColor);
	}

	@Override
	public void draw(Canvas canvas) {

		if (theme.usBgImg) {
			Bitmap bbgb = VolleyLoader.getInstance().get(APP.getAppContext(), theme.bgImgPath);
			if (bbgb != null) {
				Rect bounds = canvas.getClipBounds();
				// The whole bitmap is stretched to the clip bounds without keeping its aspect
				// ratio.
				Rect src = new Rect(0, 0, bbgb.getWidth(), bbgb.getHeight());
				canvas.drawBitmap(bbgb, src, bounds, null);
			} else {
				canvas.drawColor(theme.bgColor);
			}
		} else {
			canvas.drawColor(theme.bgColor);
		}

		canvas.drawText(themeName, maxWidth / 2, canvas.getClipBounds().bottom / 2 + baselineOffset, paint);
	}

	public void setText(String name) {
		this.themeName = name;
	}
}
