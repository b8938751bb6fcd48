package com.torbedor.iReader.read.HighLine;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The selection overlay made from a layout's attributes, before a highlighter is given. */
@RunWith(RobolectricTestRunner.class)
public class ViewHighLightTest {

    @Test
    public void madeFromAttributesWithoutAHighlighter() {
        ViewHighLight view = new ViewHighLight(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        assertTrue(view.isActive());
    }
}
