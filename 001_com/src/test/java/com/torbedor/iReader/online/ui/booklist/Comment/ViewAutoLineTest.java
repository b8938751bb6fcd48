package com.torbedor.iReader.online.ui.booklist.Comment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wrapping row layout of the book-list comments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewAutoLineTest {

    @Test
    public void childrenStartAtTheViewsOwnCornerBelowASibling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new View(activity), new LinearLayout.LayoutParams(400, 100));
        ViewAutoLine rows = new ViewAutoLine(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 200);
        params.leftMargin = 30;
        column.addView(rows, params);
        View tag = new View(activity);
        tag.setMinimumWidth(50);
        tag.setMinimumHeight(20);
        rows.addView(tag, new ViewGroup.LayoutParams(50, 20));
        activity.setContentView(column);
        column.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 480, 800);
        assertEquals(100, rows.getTop());
        assertEquals(ViewAutoLine.spacing, tag.getLeft());
        assertEquals(0, tag.getTop());
    }
}
