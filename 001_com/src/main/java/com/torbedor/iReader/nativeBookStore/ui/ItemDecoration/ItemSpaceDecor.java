/*
 * Sets the spacing around store home page items from two tags on each item view. A position-type
 * tag picks a spacing scheme, and a position tag (1, 2, 3 and so on) picks the case within that
 * scheme. A view tagged as the last view then gets 10dp more at the bottom, whatever its scheme.
 * The gap sizes are public fields in pixels, so subclasses such as the channel decoration reuse
 * them after calling this method.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class ItemSpaceDecor extends RecyclerView.ItemDecoration {

    /**
     * Each size is converted from dp once, when the decoration is constructed, through the
     * application context. A later density change does not alter these values.
     */
    public int edgeSpace = Util.dipToPixel(APP.getAppContext(), 7.0F);
    public int sideSpace = Util.dipToPixel(APP.getAppContext(), 10.0F);
    public int wideSpace = Util.dipToPixel(APP.getAppContext(), 20.0F);
    public int horizontalGap = Util.dipToPixel(APP.getAppContext(), 12.0F);
    public int verticalGap = Util.dipToPixel(APP.getAppContext(), 6.0F);
    public int smallGap = Util.dipToPixel(APP.getAppContext(), 6.0F);
    public int largeGap = Util.dipToPixel(APP.getAppContext(), 16.0F);
    public int bottomSpace = Util.dipToPixel(APP.getAppContext(), 11.0F);
    public int innerSpace = Util.dipToPixel(APP.getAppContext(), 15.0F);

    public static final int SPACE_TYPE_0 = 0;

    public static final int SPACE_TYPE_1A = 1;
    public static final int SPACE_TYPE_2A = 2;
    public static final int SPACE_TYPE_3A = 3;
    public static final int SPACE_TYPE_4A = 4;
    public static final int SPACE_TYPE_5A = 5;
    public static final int SPACE_TYPE_6A = 6;
    public static final int SPACE_TYPE_7A = 7;

    /**
     * The B constants hold the same values 1 to 7 as the A set. A type tag of 3 therefore takes
     * the 3A branch whichever name the caller used.
     */
    public static final int SPACE_TYPE_1B = 1;
    public static final int SPACE_TYPE_2B = 2;
    public static final int SPACE_TYPE_3B = 3;
    public static final int SPACE_TYPE_4B = 4;
    public static final int SPACE_TYPE_5B = 5;
    public static final int SPACE_TYPE_6B = 6;
    public static final int SPACE_TYPE_7B = 7;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view without a type tag keeps the rect it was passed, which RecyclerView zeroes, so
        // only the last-view bump can apply. When the tag is present it must be an Integer for the
        // cast to succeed.
        if (view.getTag(R.id.store_home_page_position_type) != null) {
            switch ((int) view.getTag(R.id.store_home_page_position_type)) {
                case SPACE_TYPE_0:
                    // The position tag is matched with equals against an int literal, so only an
                    // Integer 1 matches. With verticalGap at 6dp, position 1 gets 12dp on top and
                    // 6dp below, position 2 gets 6dp on top and nothing below, and every other
                    // position gets 6dp on both sides.
                    if (view.getTag(R.id.store_home_page_position).equals(1)) {
                        outRect.set(horizontalGap, verticalGap * 2, horizontalGap, verticalGap);
                    } else if (view.getTag(R.id.store_home_page_position).equals(2)) {
                        outRect.set(horizontalGap, verticalGap, horizontalGap, 0);
                    } else {
                        outRect.set(horizontalGap, verticalGap, horizontalGap, verticalGap);
                    }
                    break;
                case SPACE_TYPE_1A:
                    if (view.getTag(R.id.store_home_page_position).equals(1)) {
                        outRect.set(horizontalGap, 0, horizontalGap, verticalGap);
                    } else if (view.getTag(R.id.store_home_page_position).equals(2)) {
                        outRect.set(horizontalGap, verticalGap, horizontalGap, 0);
                    } else if (view.getTag(R.id.store_home_page_position).equals(3)) {
                        // The third position closes this scheme with four vertical gaps, 24dp,
                        // below it. Positions 1 and 2 take 6dp only below and only above.
                        outRect.set(horizontalGap, 0, horizontalGap, verticalGap * 4);
                    } else {
                        outRect.set(horizontalGap, verticalGap, horizontalGap, verticalGap);
                    }
                    break;
                case SPACE_TYPE_2A:
                    if (view.getTag(R.id.store_home_page_position).equals(1)) {
                        // Positions 1 and 2 both get the 12dp left inset, but only position 2 also
                        // gets it on the right. Any other position matches position 1.
                        outRect.set(horizontalGap, 0, 0, 0);
                    } else if (view.getTag(R.id.store_home_page_position).equals(2)) {
                        outRect.set(horizontalGap, 0, horizontalGap, 0);
                    } else {
                        outRect.set(horizontalGap, 0, 0, 0);
                    }
                    break;
                case SPACE_TYPE_3A:
                    // The outer columns get 16dp on their outside edge and 6dp on the inner edge.
                    // Middle columns get 6dp each side, so two neighbours end up 12dp apart. The
                    // right-hand 16dp goes to position 2, so the tag order does not follow the
                    // column order.
                    if (view.getTag(R.id.store_home_page_position).equals(1)) {
                        outRect.set(largeGap, 0, smallGap, 0);
                    } else if (view.getTag(R.id.store_home_page_position).equals(2)) {
                        outRect.set(smallGap, 0, largeGap, 0);
                    } else {
                        outRect.set(smallGap, 0, smallGap, 0);
                    }
                    break;
                case SPACE_TYPE_4A:
                    // This scheme ignores the position tag and adds 11dp only under the item.
                    outRect.set(0, 0, 0, bottomSpace);
                    break;
                case SPACE_TYPE_5A:
                    if (view.getTag(R.id.store_home_page_position).equals(1)) {
                        outRect.set(horizontalGap, 0, horizontalGap, innerSpace);
                    } else if (view.getTag(R.id.store_home_page_position).equals(2)) {
                        outRect.set(horizontalGap, innerSpace, horizontalGap, 0);
                    } else if (view.getTag(R.id.store_home_page_position).equals(3)) {
                        // Position 3 gets two inner spaces, 30dp, below it, position 1 gets 15dp
                        // below, and position 2 gets 15dp above. Any other position gets 15dp both
                        // above and below.
                        outRect.set(horizontalGap, 0, horizontalGap, innerSpace * 2);
                    } else {
                        outRect.set(horizontalGap, innerSpace, horizontalGap, innerSpace);
                    }
                    break;
                case SPACE_TYPE_6A:
                    // Only a 7dp left inset, whatever the position tag says.
                    outRect.set(edgeSpace, 0, 0, 0);
                    break;
                case SPACE_TYPE_7A:
                    // Here the position tag is type-checked before the cast. Positions other than
                    // 1, 5, 6 and 7, and non-Integer tags, leave the rect as RecyclerView passed
                    // it.
                    if (view.getTag(R.id.store_home_page_position) instanceof Integer) {
                        switch ((int) view.getTag(R.id.store_home_page_position)) {
                            default:
                                break;
                            case 1:
                                // Positions 1 and 5 get the 20dp wide space on the left and 10dp
                                // on the right; positions 6 and 7 reverse this. Only positions 1
                                // and 7 also get the 20dp space on top.
                                outRect.set(wideSpace, wideSpace, sideSpace, 0);
                                break;
                            case 5:
                                outRect.set(wideSpace, 0, sideSpace, 0);
                                break;
                            case 6:
                                outRect.set(sideSpace, 0, wideSpace, 0);
                                break;
                            case 7:
                                outRect.set(sideSpace, wideSpace, wideSpace, 0);
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        /*最后一个条目底部间距再加10*/
        if (view.getTag(R.id.store_tag_last_view) != null) {
            // This runs after the switch, so it adds to whatever bottom the chosen case set. For
            // example, the 11dp of a 4A item becomes 21dp.
            outRect.bottom += Util.dipToPixel(APP.getAppContext(), 10.0F);
        }
    }
}
