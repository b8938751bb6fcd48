package com.torbedor.iReader.search.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A search result's text with the searched word marked. */
@RunWith(RobolectricTestRunner.class)
public class BaseMarkTextViewTest {

    @Test
    public void keywordWithADotMarksOnlyItself() {
        SearchContentMarkTextView view = new SearchContentMarkTextView(RuntimeEnvironment.getApplication());
        view.setKey("v1.2");
        view.setTitle("Notes v1.2 and v132");
        view.layout(0, 0, 2000, 200);
        List<String> drawn = new ArrayList<>();
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text.substring(start, end));
            }
        });
        assertTrue(drawn.toString(), drawn.contains("v1.2") && drawn.contains(" and v132"));
    }
}
