/*
 * Builds a price-reminder row in code. A fixed-width book cover sits on the left. The book name,
 * current price and reminder price are stacked to its right, and a fixed-size pay button is pinned
 * to the bottom-right. The child views are public fields created without content, so the owner
 * fills in the cover, name and prices after construction.
 */
package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.tools.Util;

public class PriceRemindItem extends RelativeLayout {
    public BookCoverView bookCover;
    public TextView bookName;
    public TextView remindPrice;
    public TextView curPrice;
    public TextView payButton;

    public PriceRemindItem(Context context) {
        this(context, null);
    }

    public PriceRemindItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceRemindItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        int smallerMargin = Util.dipToPixel(getContext(), 20);
        int largestMargin = Util.dipToPixel(getContext(), 8 * 2);
        int smallMargin = Util.dipToPixel(getContext(), 4 * 3);
        int marginTop = Util.dipToPixel(getContext(), 4);
        int marginBottom = Util.dipToPixel(getContext(), 10);
        int nameMarginTop = Util.dipToPixel(getContext(), 6);
        // The padding subtracts pixel values: top is roughly 12 - 4 = 8 dp, right is 20 dp and
        // bottom is roughly 16 - 10 = 6 dp. The pay button's 10 dp bottom margin adds to that
        // bottom padding.
        setPadding(Util.dipToPixel(getContext(), 13.3f), smallMargin - marginTop, smallerMargin, largestMargin - marginBottom);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_water_wave_rectangle));

        bookCover = new BookCoverView(getContext());
        // Ids are set because the RelativeLayout rules below place sibling views by these ids;
        // changing one breaks every rule that refers to it.
        bookCover.setId(R.id.id_book_cover);
        bookCover.setUseShadowSpacing(true);
        LayoutParams coverParams;
        int coverWidth = Util.dipToPixel(getContext(), 94.37f);
        // The width is fixed at 94.37 dp, and the height comes from the cover's own measurement.
        coverParams = new LayoutParams(coverWidth, LayoutParams.WRAP_CONTENT);
        addView(bookCover, coverParams);

        bookName = new TextView(getContext());
        bookName.setId(R.id.id_book_name);
        bookName.setTextColor(0xff222222);
        bookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // One line with an end ellipsis keeps a long title from pushing the price rows down.
        bookName.setLines(1);
        bookName.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams;
        nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_book_cover);
        nameParams.topMargin = marginTop;
        // The text column starts about 12 - 6 = 6 dp right of the cover. The same offset is used
        // for both price rows so all three rows line up.
        nameParams.leftMargin = smallMargin - nameMarginTop;
        addView(bookName, nameParams);

        curPrice = new TextView(getContext());
        curPrice.setId(R.id.id_book_cur_price);
        curPrice.setTextColor(0xffe8554d);
        curPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Fake bold thickens the strokes without needing a bold typeface.
        curPrice.getPaint().setFakeBoldText(true);
        LayoutParams priceParams;
        priceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_book_cover);
        // Each price row is placed below the previous one by id, so the name, current price and
        // reminder price must keep this chain order.
        priceParams.addRule(RelativeLayout.BELOW, R.id.id_book_name);
        priceParams.leftMargin = smallMargin - nameMarginTop;
        priceParams.topMargin = smallMargin;
        addView(curPrice, priceParams);

        remindPrice = new TextView(getContext());
        remindPrice.setId(R.id.id_book_remind_price);
        remindPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        remindPrice.setTextColor(0xffeebb45);
        LayoutParams remindParams;
        remindParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        remindParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_book_cover);
        remindParams.addRule(RelativeLayout.BELOW, R.id.id_book_cur_price);
        remindParams.leftMargin = smallMargin - nameMarginTop;
        remindParams.topMargin = smallMargin;
        addView(remindPrice, remindParams);

        // The pay button has no id because no rule refers to it; it is anchored to the parent's
        // right and bottom edges instead.
        payButton = new TextView(getContext());
        payButton.setGravity(Gravity.CENTER);
        payButton.setTextColor(0xffffffff);
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        payButton.setText(R.string.price_remind_pay_now);
        payButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_price_remind_pay_btn_selector));
        LayoutParams payParams;
        payParams = new LayoutParams(Util.dipToPixel(getContext(), 80), Util.dipToPixel(getContext(), 28));
        payParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        payParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        payParams.bottomMargin = marginBottom;
        addView(payButton, payParams);
    }
}
