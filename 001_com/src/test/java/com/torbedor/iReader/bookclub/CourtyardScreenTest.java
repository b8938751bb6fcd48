package com.torbedor.iReader.bookclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.bookclub.fragment.CourtyardCommentListDetailsFragment;
import com.torbedor.iReader.bookclub.fragment.CourtyardMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: community. The courtyard opens on its main page, and on a comment's details when given its id. */
@RunWith(RobolectricTestRunner.class)
public class CourtyardScreenTest {

    @Test
    public void courtyardOpensMainPageAndCommentDetails() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityCourtyard.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        ActivityCourtyard main = Robolectric.buildActivity(ActivityCourtyard.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment instanceof CourtyardMainFragment);
        assertTrue(main.currentFragment.isAdded());
        assertNotNull(main.findViewById(com.vellelor.iReader.R.id.courtyard_viewpager));

        intent.putExtra(ActivityCourtyard.EXTRA_ID, "c42");
        ActivityCourtyard detail = Robolectric.buildActivity(ActivityCourtyard.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.currentFragment instanceof CourtyardCommentListDetailsFragment);
        assertEquals("c42", ((CourtyardCommentListDetailsFragment) detail.currentFragment).communityId);
    }
}
