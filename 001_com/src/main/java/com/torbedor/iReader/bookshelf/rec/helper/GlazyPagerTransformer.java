/*
 * Fades ViewPager pages by their distance from the centered slot, so the page in that slot is
 * fully opaque and its neighbours approach MIN_ALPHA. Because the pager has left padding, the
 * centered page's raw position is paddingLeft / pageWidth rather than 0, and transformPage
 * subtracts that offset before computing alpha. pageWidth is cached in the instance, so every page
 * it transforms shares the last nonzero width seen.
 */
package com.torbedor.iReader.bookshelf.rec.helper;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;

public class GlazyPagerTransformer implements ViewPager.PageTransformer {

    public static final float MIN_ALPHA = 0.6f;
    public ViewPager viewPager;
    public int pageWidth;

    public GlazyPagerTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View view, float position) {

        // Unmeasured views (width 0) reuse the last known width instead of resetting it.
        if (view.getWidth() != 0) {
            pageWidth = view.getWidth();
        }
        float offset = 0;
        // Float.MAX_VALUE marks that no width is known yet; pages at a nonzero position then get
        // MIN_ALPHA.
        if (pageWidth == 0) {
            offset = Float.MAX_VALUE;
        } else {
            // Example: 39px padding and a 390px page give offset 0.1, so a page at position 0.1
            // has relativePosition 0 and alpha 1.
            offset = (float) viewPager.getPaddingLeft() / pageWidth;
        }

        float relativePosition = position - offset;

        // At exactly position 0 the item-position tag decides; the default of -100 means an
        // untagged page never matches the current item and gets MIN_ALPHA.
        if (position == 0) {
            //居中
            Object tag = view.getTag(R.id.viewpager_item_pos);
            int posIndex = -100;
            if (tag instanceof Integer) {
                posIndex = (Integer) tag;
            }
            if (viewPager.getCurrentItem() == posIndex) {
                view.setAlpha(1);
            } else {
                view.setAlpha(MIN_ALPHA);
            }

        } else if (offset == Float.MAX_VALUE) {
            // 如果 不位于中间位置，透明度就是 最小值
            view.setAlpha(MIN_ALPHA);
        } else {

            // At relativePosition 0 the alpha is 1, and from ±1 up to ±(offset + 1) it is 0.6. A page
            // outside ±(offset + 1) keeps its previous alpha.
            if (Math.abs(relativePosition) <= offset + 1) {
                // Example: relativePosition 0.5 gives posAlpha 0.5, an added alpha of 0.2, and a
                // final alpha of 0.8.
                float posAlpha = Math.max(0f, 1 - Math.abs(relativePosition));
                float alpha = (1 - MIN_ALPHA) * posAlpha;
                view.setAlpha(MIN_ALPHA + alpha);
            }
        }
    }
}
