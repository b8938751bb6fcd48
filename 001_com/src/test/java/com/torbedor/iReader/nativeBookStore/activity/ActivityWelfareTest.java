package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The welfare screen hosts the welfare page (tasks, sign-in days) in its container, with a back control. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWelfareTest {

    @Test
    public void welfareScreenShowsTheWelfarePage() {
        ActivityWelfare welfare = Robolectric.buildActivity(ActivityWelfare.class).setup().get();
        Fragment page = welfare.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(page instanceof HomeNewWelfareFragment);
        assertTrue(page.getArguments().getBoolean("showBack"));
        assertNotNull(page.getView());
        assertTrue(page.getView().isAttachedToWindow());
        assertTrue(page.getView().getParent() == welfare.findViewById(com.torbedor.read.R.id.welfare_fragment));
    }
}
