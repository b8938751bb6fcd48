package app.text.render;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutTextDrawableTest {

    @Test
    public void widthIsMeasuredAcrossAndHeightDown() {
        LayoutTextDrawable drawable = new LayoutTextDrawable(new View(RuntimeEnvironment.getApplication()));
        drawable.setText("书架 bookshelf");
        drawable.setPadding(4, 2, 4, 2);
        drawable.setBounds(0, 0, 1000, 200);

        assertEquals(drawable.getContentWidth() + 8, drawable.getWidth());
        assertEquals(drawable.getContentHeight() + 4, drawable.getHeight());
    }
}
