package com.torbedor.iReader.utils.SPUtil.MMVK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The type-tagged preferences on MMKV that the settings are moved into. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MMKVZySharedPreferencesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv");
    }

    @Test
    public void sameKeyHoldsOneValuePerType() {
        MMKVZySharedPreferences prefs = new MMKVZySharedPreferences("typed");
        prefs.putInt("k", 7).putString("k", "seven").putBoolean("flag", true);

        assertEquals(7, prefs.getInt("k", 0));
        assertEquals("seven", prefs.getString("k", null));
        assertEquals(0L, prefs.getLong("k", 0L));
        Map<String, ?> all = prefs.getAll();
        assertEquals(Boolean.TRUE, all.get("flag"));
        assertTrue(all.containsKey("k"));

        prefs.remove("k");
        assertFalse(prefs.contains("k"));
        assertTrue(prefs.contains("flag"));
    }

    @Test
    public void importKeepsEachOldValueUnderItsType() {
        SharedPreferences old = context.getSharedPreferences("old_settings", Context.MODE_PRIVATE);
        old.edit().putString("name", "a").putLong("time", 5L).putFloat("zoom", 1.5f)
                .putStringSet("tags", Collections.singleton("t")).commit();
        MMKVZySharedPreferences moved = new MMKVZySharedPreferences("old_settings");

        assertEquals(4, moved.importFromSharedPreferences(old));
        assertEquals("a", moved.getString("name", null));
        assertEquals(5L, moved.getLong("time", 0L));
        assertEquals(0, moved.getInt("time", 0));
        assertEquals(1.5f, moved.getFloat("zoom", 0f), 0f);
        assertEquals(Collections.singleton("t"), moved.getStringSet("tags", null));
    }
}
