package com.torbedor.iReader.nativeBookStore.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A badge shown on a tab draws its dot in the tab's top-right corner. */
@RunWith(RobolectricTestRunner.class)
public class LabelTabLayoutTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShownBadgeIsDrawnOnItsTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabelTabLayout tabs = new LabelTabLayout(activity);
        tabs.setTabMode(LabelTabLayout.MODE_FIXED);
        tabs.addTab(tabs.newTab().setText("One"));
        tabs.addTab(tabs.newTab().setText("Two"));
        tabs.setBackgroundColor(Color.BLACK);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 480, 48);
        View tab = tabs.getTabAt(1).view;
        int x = tab.getRight() - tabs.dotOffset, y = tab.getTop() + tabs.dotOffset;
        assertNotEquals(tabs.dotPaint.getColor(), shot(tabs).getPixel(x, y));

        tabs.showBadge(1);
        assertEquals(tabs.dotPaint.getColor(), shot(tabs).getPixel(x, y));
    }

    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
