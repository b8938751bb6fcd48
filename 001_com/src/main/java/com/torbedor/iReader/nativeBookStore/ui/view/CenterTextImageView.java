/*
 * Draws a single line of text centred over an image scaled with FIT_XY. onDraw builds a
 * StaticLayout for the text the first time and again whenever the text differs from the layout's,
 * ellipsized to three quarters of the view width. It then translates the canvas so that the layout
 * sits in the middle. textPaint is static, so the size and color set by init or setTextSize apply
 * to every instance.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Constructor;

/**
 * 继承ImageView，可以像ImageView一样使用，并在中央绘制单行文字。
 */
public class CenterTextImageView extends AppCompatImageView {
	public static TextPaint textPaint = new TextPaint();
	public String text;
	public StaticLayout layout;

	public CenterTextImageView(Context context) {
		super(context);
		init();
	}

	public CenterTextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init(){
		setScaleType(ScaleType.FIT_XY);
		// Each construction resets the shared paint to 14 dp, which replaces an earlier
		// setTextSize for all instances.
		textPaint.setTextSize(Util.dipToPixel(getContext(), 14));
		textPaint.setColor(Color.WHITE);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text == null) {
			return;
		}
		if (layout == null || !layout.getText().equals(text)) {
			String string;
			int w = getWidth() * 3 / 4;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// From API 23 the builder limits the layout to one ellipsized line directly.
					StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, w);
					builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
					builder.setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
					builder.setLineSpacing(0, 1.2f);
					builder.setIncludePad(true);
					builder.setEllipsize(TextUtils.TruncateAt.END);
					builder.setMaxLines(1);
					layout = builder.build();
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						// Below API 23, the StaticLayout constructor that takes ellipsize and
						// max-lines arguments is looked up by reflection; any failure while
						// looking it up or calling it falls through to the catch below.
						Class<?> clas = Class.forName("android.text.Layout$Alignment");
						Constructor<StaticLayout> constructor = StaticLayout.class.getConstructor(CharSequence.class, int.class, int.class, TextPaint.class, int.class,
								clas, TextDirectionHeuristic.class, float.class, float.class,
								boolean.class, Class.forName("android.text.TextUtils$TruncateAt"), int.class, int.class);
						layout = constructor.newInstance(text, 0, 
								text.length(),textPaint,
								w, Layout.Alignment.ALIGN_CENTER,
								TextDirectionHeuristics.FIRSTSTRONG_LTR,
								1.2f, 0.0f, true, TextUtils.TruncateAt.END, w, 1);
					}
					// A result of more than one line is treated as a failure and is sent to the
					// fallback.
					if(layout.getLineCount() > 1){
						throw new Exception();
					}
				}
			} catch (Exception e) {
				// Fallback: newlines are removed, the text is ellipsized by hand to w, and the
				// result is laid out with a plain StaticLayout. The stored text keeps the newline
				// removal.
				text = text.replaceAll("\n", "");
				string = TextUtils.ellipsize(text, textPaint, w, TextUtils.TruncateAt.END).toString();
				layout = new StaticLayout(string, textPaint, w,
						Layout.Alignment.ALIGN_CENTER, 1,
						0, false);
				e.printStackTrace();
			}
		}
			// Example: a 400x200 view gives w = 300, so a layout 300 wide and 40 high is drawn at
			// x 50, y 80.
			int x = (getWidth() - layout.getWidth()) / 2;
			int y = (getHeight() - layout.getHeight()) / 2;
			canvas.save();
			canvas.translate(x, y);
			layout.draw(canvas);
			canvas.restore();
	}

	/**
	 * Does not request a redraw; the new text appears on the next draw.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Size is in pixels and applies to the shared paint, so it affects every instance; an existing
	 * layout is not rebuilt until the text changes.
	 */
	public void setTextSize(int size){
		textPaint.setTextSize(size);
	}
}
