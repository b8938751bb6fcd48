package watcher;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.UseTimeUploadBean;
import com.torbedor.iReader.task.TaskUtil;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The use-time record kept for upload: a session is added to today's day; a record of an earlier
 * day moves to the history first; the record is what the upload sends and is saved until then.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUseTimeObserverTest {

    @Test
    public void earlierDayMovesToHistoryAndSessionsAddUp() {
        SPHelper.getInstance().setString("use_time_recoder",
                "{\"today\":{\"day\":\"2000-01-01\",\"sessions\":[5]},\"history\":[]}");
        AppUseTimeObserver observer = new AppUseTimeObserver();

        observer.buildRecord(30);
        String json = observer.buildRecord(12);

        assertEquals(json, SPHelper.getInstance().getString("use_time_recoder", ""));
        UseTimeUploadBean bean = new Gson().fromJson(json, UseTimeUploadBean.class);
        assertEquals(1, bean.history.size());
        assertEquals("2000-01-01", bean.history.get(0).day);
        assertEquals(Arrays.asList(5), bean.history.get(0).sessions);
        assertEquals(TaskUtil.formatDate(new Date(TaskUtil.getServerTime())), bean.today.day);
        assertEquals(Arrays.asList(30, 12), bean.today.sessions);
    }
}
