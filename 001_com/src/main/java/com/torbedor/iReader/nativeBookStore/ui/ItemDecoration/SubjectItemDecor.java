/*
 * Sets the spacing between topic items from the position tag on each view. Every item gets 10dp on
 * both sides. The first item gets 5dp above and below, the last item only below, and all others
 * only above. Neighbouring items are therefore 5dp apart, and the first and last items get a 5dp
 * border at the list ends.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 专题间隔样式
 */
public class SubjectItemDecor extends RecyclerView.ItemDecoration {

    public static final int POSITION_FIRST = 1;
    public static final int POSITION_MIDDLE = 2;
    public static final int POSITION_LAST = 3;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (view.getTag(R.id.store_home_page_position) == null) return;
        // The tag must be an Integer, since the cast would throw on any other type.
        int position = (int)view.getTag(R.id.store_home_page_position);
        switch (position){
            case POSITION_FIRST:
                outRect.set(Util.dipToPixel(APP.getAppContext(),10), Util.dipToPixel(APP.getAppContext(), 5), Util.dipToPixel(APP.getAppContext(), 10), Util.dipToPixel(APP.getAppContext(), 5));
                break;
            // The default label sits just before the middle case and falls through to it, so any
            // unknown position value gets middle spacing.
            default:
            case POSITION_MIDDLE:
                outRect.set(Util.dipToPixel(APP.getAppContext(),10), Util.dipToPixel(APP.getAppContext(), 5), Util.dipToPixel(APP.getAppContext(), 10), 0);
                break;
            case POSITION_LAST:
                outRect.set(Util.dipToPixel(APP.getAppContext(),10), 0, Util.dipToPixel(APP.getAppContext(), 10), Util.dipToPixel(APP.getAppContext(), 5));
                break;
        }
    }
}
