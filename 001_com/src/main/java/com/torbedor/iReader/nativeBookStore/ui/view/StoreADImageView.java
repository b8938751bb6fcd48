/*
 * Image view that ignores the parent's measure specs and always measures to the fixed width and
 * height taken from the store_small_ad_width and store_small_ad_height dimension resources.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.read.R;

public class StoreADImageView extends AppCompatImageView {

    public StoreADImageView(Context context) {
        super(context);

    }


    public StoreADImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resource dimensions are in pixels and are truncated to int, and both specs are EXACTLY,
        // so wrap_content or match_parent in a layout has no effect on the size.
        int w = MeasureSpec.makeMeasureSpec((int) (getContext().getResources().getDimension(R.dimen.store_small_ad_width)), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec((int) (getContext().getResources().getDimension(R.dimen.store_small_ad_height)), MeasureSpec.EXACTLY);
        setMeasuredDimension(w, h);
    }
}
