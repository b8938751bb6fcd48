package bb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.torbedor.analytics.SAConfigOptions;
import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.read.kt.model.InvitationEntry;
import com.torbedor.read.kt.model.Invitees;
import com.torbedor.read.kt.statistic.model.EnterReadPage;
import com.torbedor.read.kt.statistic.model.EnterRechargeEventModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import pg.EventTracker;

/**
 * The invitee's banner on the recharge page: closing it reports a click tied to that recharge page's visit.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteeRechargeBannerTest {

    @Test
    public void closingTheBannerReportsTheRechargePagesVisit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorsDataAPI.startWithConfigOptions(activity, new SAConfigOptions(null));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);

        // The user reads, then goes to the recharge page, whose banner is built as InvitationBanner builds it.
        EventTracker.trackEvent(new EnterReadPage("1", "book", "1", ""));
        Thread.sleep(20);
        EventTracker.trackEvent(new EnterRechargeEventModel());
        Banner<InvitationEntry> banner = BannerFactory.INSTANCE.create(activity, page, 1);
        banner.update();
        banner.bind(new InvitationEntry(null, new Invitees(3600L, 5, 1, 0, 20, "a1", 6)));
        FromLauncher.tap(((InviteeRechargeBanner) banner).binding.closeImage);
        FromLauncher.idle(100);

        SensorsDataAPI.sharedInstance().flushSync();
        File log = new File(activity.getFilesDir(), "sensors/events.log");
        List<JSONObject> clicks = Files.readAllLines(log.toPath()).stream().map(l -> {
            try { return new JSONObject(l); } catch (Exception e) { throw new RuntimeException(e); }
        }).filter(e -> "click_recharge_content".equals(e.optString("event"))).collect(Collectors.toList());
        assertEquals(1, clicks.size());
        assertEquals(EnterRechargeEventModel.Companion.getS_page_arrive_key(),
                clicks.get(0).getJSONObject("properties").getString("page_arrive_key"));
    }
}
