package com.torbedor.iReader.ui.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.iReader.app.FromLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The digest text that draws its own lines with an arrow after the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigestTextViewTest {

    @Test
    public void longerTextInAFixedSizeViewIsDrawnWithItsOwnLines() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DigestTextView digest = new DigestTextView(screen);
        digest.setShowArrow(true);
        digest.setText("One line.");
        screen.addContentView(digest, new ViewGroup.LayoutParams(300, 400));
        assertTrue(FromLauncher.until(() -> digest.nextArrow != null, 5000));
        digest.requestLayout();
        FromLauncher.frames(digest, 32);

        String text = "A much longer digest of the book, which takes up several lines of this view "
                + "once it is laid out, far more than the single line it showed before.";
        digest.setText(text);
        FromLauncher.frames(digest, 32);

        assertTrue(digest.getLineCount() > 1);
        assertEquals(digest.getLineCount(), digest.lineTexts.length);
        assertEquals(text.substring(0, digest.getLayout().getLineEnd(0)), digest.lineTexts[0]);
    }
}
