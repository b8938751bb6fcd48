package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.bookshelf.rec.bean.ShelfRecBookData;
import com.torbedor.iReader.sign.DigestLayout;

/**
 * One page of the shelf's recommendation pager: the sign (digest) card on top for the sign card
 * type, and below it the page's book view.
 */
public class ShelfRecBookParentView extends LinearLayout {
    public DigestLayout digestLayout;
    public View childView;

    public ShelfRecBookParentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        digestLayout = new DigestLayout(context);
        addView(digestLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRecCardType(int recCardType) {
        digestLayout.setVisibility(recCardType == ShelfRecBookData.TYPE_CARD_SIGN ? VISIBLE : GONE);
    }

    public DigestLayout getDigestLayout() {
        return digestLayout;
    }

    public View getChildView() {
        return childView;
    }

    /** Puts the page's book view below the sign card, in place of the one shown before. */
    public void addChildView(View child) {
        if (childView != null) {
            removeView(childView);
        }
        childView = child;
        if (child.getParent() == null) {
            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }
}
