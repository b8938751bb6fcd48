package com.torbedor.iReader.nativeBookStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.tools.FILE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jd.LanguageUtil;

/** The store's channel sort screen hands the new order back to the store and keeps it on disk. */
@RunWith(RobolectricTestRunner.class)
public class SortTabActivityTest {

    @Test
    public void movedChannelsAndAHiddenOneComeBackAndAreSaved() throws Exception {
        ArrayList<StoreTabBean> tabs = new ArrayList<>();
        tabs.add(tab("1", "Featured", true));
        tabs.add(tab("2", "Boys", false));
        tabs.add(tab("3", "Girls", false));
        tabs.add(tab("4", "Comics", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortTabActivity.class).putExtra("sort_data", tabs);
        SortTabActivity activity = Robolectric.buildActivity(SortTabActivity.class, intent).setup().get();

        // What the drag helper reports when Comics is dropped above Boys.
        activity.adapter.onItemMove(3, 1);
        activity.adapter.tabs.get(3).setIsShow(false);
        activity.finish();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<StoreTabBean> result = (List<StoreTabBean>) shadow.getResultIntent().getSerializableExtra("sort_data");
        assertEquals("Featured", result.get(0).getName());
        assertEquals("Comics", result.get(1).getName());
        assertEquals("Boys", result.get(2).getName());
        assertEquals("Girls", result.get(3).getName());

        File saved = new File(PATH.getStoreDataDir(), LanguageUtil.getNormalizedLanguage());
        assertTrue(FILE.isExist(saved.getPath()));
        String json = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(json.indexOf("Comics") < json.indexOf("Boys"));
        assertTrue(json.contains("\"name\":\"Girls\",\"isShow\":false"));
    }

    @Test
    public void leavingWithoutChangesReturnsNothing() {
        ArrayList<StoreTabBean> tabs = new ArrayList<>();
        tabs.add(tab("1", "Featured", true));
        tabs.add(tab("2", "Boys", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortTabActivity.class).putExtra("sort_data", tabs);
        SortTabActivity activity = Robolectric.buildActivity(SortTabActivity.class, intent).setup().get();

        activity.finish();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static StoreTabBean tab(String id, String name, boolean top) {
        StoreTabBean tab = new StoreTabBean();
        tab.setId(id);
        tab.setName(name);
        tab.setIsTop(top);
        return tab;
    }
}
