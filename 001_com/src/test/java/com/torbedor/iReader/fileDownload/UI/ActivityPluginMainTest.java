package com.torbedor.iReader.fileDownload.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.navigation.Launcher;
import app.slide.PluginInfo;
import app.slide.SlideInfo;

/** The plugin centre lists the plugins of its slide entry, without the PDF and office ones; with no entry it closes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPluginMainTest {

    @Test
    public void listsTheEntrysPluginsAndClosesWithoutOne() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SlideInfo slide = new SlideInfo("Plugins", "", "");
        slide.addPlugin(new PluginInfo("2.0", "Dictionary", "", "plugin_dict", "", "", "1", "11"));
        slide.addPlugin(new PluginInfo("1.0", "Office", "", "plugin_office", "", "", "1", "12"));
        slide.addPlugin(new PluginInfo("3.0", "Read aloud", "", "plugin_tts", "", "", "1", "13"));
        Launcher.openPluginMainWithSlide(from, null, slide);
        Intent next = shadowOf(from).getNextStartedActivity();

        ActivityPluginMain centre = Robolectric.buildActivity(ActivityPluginMain.class, next).setup().get();
        assertFalse(centre.isFinishing());
        assertEquals("plugin_dict", centre.adapter.list.get(0).name);
        assertFalse(centre.adapter.list.stream().anyMatch(p -> p.name.equals("plugin_office")));
        assertTrue(centre.adapter.getCount() >= 1);

        ActivityPluginMain empty = Robolectric.buildActivity(ActivityPluginMain.class, new Intent(from, ActivityPluginMain.class)).setup().get();
        assertTrue(empty.isFinishing());
    }
}
