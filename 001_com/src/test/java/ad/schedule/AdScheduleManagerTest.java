package ad.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import admodel.AdPlacement;
import common.ActivityHelper;
import common.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ad plan: without a saved schedule (or with a refused one) every position answers "no ad",
 * so the splash and the reader go on without one; a saved schedule fills its positions and
 * fetches their material through the ad service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdScheduleManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityHelper.init(app);
        AdScheduleManager.instance = null;
    }

    @After
    public void tearDown() {
        AdScheduleManager.instance = null;
    }

    private void saveSchedule(String text) throws Exception {
        File f = new File(CommonUtils.getScheduleFilePath(app));
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void noScheduleMeansNoAd() throws Exception {
        AdScheduleManager manager = AdScheduleManager.getInstance();

        assertFalse(manager.loadSchedule(app));
        assertNull(manager.getAdPlan("launcher"));

        saveSchedule("{\"code\":500,\"body\":{\"placements\":[{\"position\":{\"id\":\"launcher\"}}]}}");
        assertFalse(manager.loadSchedule(app));
        assertNull(manager.getAdPlan("launcher"));
    }

    @Test
    public void savedScheduleFillsItsPositionOnly() throws Exception {
        saveSchedule("{\"code\":0,\"body\":{"
                + "\"items\":[{\"resource\":{\"type\":1,\"url\":\"https://cdn.example/splash.jpg\"}}],"
                + "\"placements\":[{\"position\":{\"id\":\"launcher\",\"style\":{\"type\":0}},"
                + "\"source\":{\"platform_id\":\"self\"},\"material\":{\"duration\":3000}}]}}");
        AdScheduleManager manager = AdScheduleManager.getInstance();

        assertTrue(manager.loadSchedule(app));
        AdPlacement plan = manager.getAdPlan("launcher");
        assertNotNull(plan);
        assertEquals("self", plan.getSource().getPlatformId());
        assertEquals(3000, plan.getMaterial().getShowInfo().getDuration());
        assertNull(manager.getAdPlan("reader_insert"));
        assertNull(manager.getAdPlan(""));

        manager.startDownloads(app);
        Intent fetch = shadowOf(app).getNextStartedService();
        assertNotNull(fetch);
        assertEquals("com.torbedor.ad.download.resource", fetch.getAction());
        assertEquals("https://cdn.example/splash.jpg", fetch.getStringExtra("url"));
        assertEquals(1, fetch.getIntExtra("type", -1));
    }

    @Test
    public void scheduleTaskHostIsADeclaredService() throws Exception {
        // The schedule task (which asks for schedule updates) runs in the reader's own ad service.
        com.torbedor.iReader.ad.AdManager.taskTrigger(app);
        Intent trigger = shadowOf(app).getNextStartedService();
        assertNotNull(trigger);
        assertEquals(com.torbedor.iReader.ad.AdManager.ACTION_TASKTRIGGER, trigger.getAction());
        assertNotNull(app.getPackageManager().getServiceInfo(trigger.getComponent(), 0));
    }
}
