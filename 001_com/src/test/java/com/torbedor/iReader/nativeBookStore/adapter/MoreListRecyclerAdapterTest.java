package com.torbedor.iReader.nativeBookStore.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A book list given no books shows its one row and does not fail. */
@RunWith(RobolectricTestRunner.class)
public class MoreListRecyclerAdapterTest {

    @Test
    public void aListGivenNoBooksShowsItsOneRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MoreListRecyclerAdapter adapter = new MoreListRecyclerAdapter(null, null, false);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setBooks(null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
    }
}
