package app.util5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hotfix jar that was checked and is then loaded stays in the app's own storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HotfixManagerTest {

    @Test
    public void hotfixJarIsKeptInTheAppsOwnStorage() {
        Context context = RuntimeEnvironment.getApplication();
        String jar = HotfixManager.getHotfixJarPath(context, "1");

        assertTrue(jar.startsWith(context.getDataDir().getAbsolutePath() + "/"));
        assertFalse(jar.startsWith(context.getExternalCacheDir().getAbsolutePath() + "/"));
    }
}
