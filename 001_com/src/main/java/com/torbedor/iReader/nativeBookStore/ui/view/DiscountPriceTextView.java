/*
 * Draws up to three texts on one line: the price in dark grey from x 0, an orange discount text
 * after it, and optionally a vouchers label after both. When a discount is shown, a line strikes
 * through the price at mid-height, and the vouchers label is always struck through the same way.
 * updateLayout measures the widths onDraw places things with, so setIsVouchers has to run before
 * setPrices for the vouchers width and height to be measured.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 *
 *划线原价 现价 代金券
 * 
 */
public class DiscountPriceTextView extends View {
	public String discountText;
	public String priceText;
	public String vouchersText;
	/**
	 * One paint serves every piece; onDraw and updateLayout reset its size and colour before each
	 * use, and its 0.5dp stroke draws the strike lines.
	 */
	public TextPaint textPaint;
	/**
	 * x where the discount text starts: the price width plus gap.
	 */
	public int discountWidth = 0;
	public int priceTextWidth;
	public int vouchersTextWidth;
	public int vouchersTextHeight;
	public final int gap = Util.dipToPixel(getContext(), 4);
	public final int lineInset = Util.dipToPixel(getContext(), 3);
	public final int baseTextSize = Util.sp2px(getContext(), 14.0F);
	public final int smallTextSize = Util.sp2px(getContext(), 14.0F);
	public boolean onBottom;
	public boolean isVouchers;
	/**
	 * Zero means not computed yet; onDraw sets it once from the view height and reuses it.
	 */
	public int vouchersY;

	public void setPrices(String discountText, String priceText) {
		this.discountText = discountText;
		this.priceText = priceText;
		updateLayout();
	}

	public DiscountPriceTextView(Context context) {
		super(context);
		init(context);
	}

	public DiscountPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public DiscountPriceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(baseTextSize);
		textPaint.setStrokeWidth(Util.dipToPixel(context, 0.5f));
		vouchersText = context.getString(R.string.book_detail_buy_vouchers);
		
		// Sample prices are filled in only for the layout editor preview.
		if (isInEditMode()) {
			discountText = "FREE";
			priceText = "54 coins / chapter";
			updateLayout();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		textPaint.setTextSize(baseTextSize);

		boolean hasDiscount = !TextUtils.isEmpty(discountText);

		if (hasDiscount) {
			textPaint.setTextSize(smallTextSize);
			textPaint.setColor(0xFFFF9365);
			// A baseline of −ascent puts the text's top on the view's top edge.
			canvas.drawText(discountText, discountWidth, -textPaint.ascent(), textPaint);
		}

		textPaint.setColor(0xFF666666);
		if (!TextUtils.isEmpty(priceText)) {
			canvas.drawText(priceText, 0, -textPaint.ascent(), textPaint);
		}

		if (hasDiscount) {
			// The strike spans only the price width measured in updateLayout.
			canvas.drawLine(0, getHeight() / 2f, priceTextWidth, getHeight() / 2f, textPaint);
		}

		if (isVouchers) {
			textPaint.setTextSize(smallTextSize);
			if (vouchersY == 0) {
				vouchersY = (getHeight() - vouchersTextHeight) / 2;
			}
			// The vouchers start after the price, the discount text when shown, and a gap. For
			// example, price 60 and gap 4 give discountWidth 64, so a discount 40 wide gives
			// x = 64 + 40 + 4 = 108.
			int x = (hasDiscount ? discountWidth + (int) textPaint.measureText(discountText) : priceTextWidth) + gap;

			canvas.drawText(vouchersText, x, vouchersY - textPaint.ascent(), textPaint);
			// The vouchers strike is inset by lineInset at both ends of the label.
			canvas.drawLine(x + lineInset, getHeight() / 2f, x + vouchersTextWidth - lineInset, getHeight() / 2f, textPaint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (textPaint == null) {
			return;
		}
		int measuredWidth = View.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
		// Height is one text line plus one pixel; width follows the spec and the suggested
		// minimum.
		setMeasuredDimension(measuredWidth, (int) (textPaint.descent() - textPaint.ascent()) + 1);
	}

	private void updateLayout() {
		Rect bounds = new Rect();

		textPaint.setTextSize(baseTextSize);
		if (!TextUtils.isEmpty(discountText)) {
			textPaint.setTextSize(smallTextSize);
			// The discount is placed right after the price, so the price's bounds give its offset.
			textPaint.getTextBounds(priceText, 0, priceText.length(), bounds);
			discountWidth = bounds.width() + gap;
		}
		if (!TextUtils.isEmpty(priceText)) {
			textPaint.getTextBounds(priceText, 0, priceText.length(), bounds);
			priceTextWidth = bounds.width();
		}
		if (isVouchers && !TextUtils.isEmpty(vouchersText)) {
			textPaint.setTextSize(smallTextSize);
			textPaint.getTextBounds(vouchersText, 0, vouchersText.length(), bounds);
			vouchersTextWidth = bounds.width();
			vouchersTextHeight = (int) (textPaint.descent() - textPaint.ascent());
		}
		invalidate();
	}

	public void setIsVouchers(boolean isVouchers) {
		this.isVouchers = isVouchers;
	}

	public void setOnBottom(boolean onBottom) {
		this.onBottom = onBottom;
	}
}
