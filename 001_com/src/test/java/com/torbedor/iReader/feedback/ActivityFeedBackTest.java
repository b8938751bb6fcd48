package com.torbedor.iReader.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.feedback.fragment.FeedbackDetailFragment;
import com.torbedor.iReader.feedback.fragment.FeedbackMainFragment;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback screen shows the feedback list, or one feedback's detail when opened with its id. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedBackTest {

    @Test
    public void opensTheListOrTheDetailOfTheGivenId() {
        ActivityFeedBack list = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.feedback_root_layout) instanceof FeedbackMainFragment);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFeedBack.class).putExtra("id", "17");
        ActivityFeedBack detail = Robolectric.buildActivity(ActivityFeedBack.class, intent).setup().get();
        Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.feedback_root_layout);
        assertTrue(shown instanceof FeedbackDetailFragment);
        assertEquals(17, shown.getArguments().getInt("fb_id"));
    }
}
