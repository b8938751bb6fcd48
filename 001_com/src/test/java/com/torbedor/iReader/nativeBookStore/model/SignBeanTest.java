package com.torbedor.iReader.nativeBookStore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sign-in page's week: which days count as signed, and the reply fields it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignBeanTest {

    @Test
    public void signedDaysAreTheWeekRecordsInState1Or4() throws Exception {
        SignBean bean = SignBean.parase(new JSONObject("{\"is_signed\":true,\"draw_times\":2,\"resign_times\":1,"
                + "\"today\":\"2024-05-03\",\"ad_info\":{\"is_show\":true},\"week_records\":["
                + "{\"date\":\"2024-05-01\",\"state\":1},{\"date\":\"2024-05-02\",\"state\":0},"
                + "{\"date\":\"2024-05-03\",\"state\":4},{\"date\":\"2024-05-04\",\"state\":2}]}"));

        assertEquals(2, bean.getSignedCount());
        assertEquals(4, bean.getItemBeans().size());
        assertEquals("2024-05-02", bean.getItemBeans().get(1).getDate());
        assertEquals(4, bean.getItemBeans().get(2).getState());
        assertTrue(bean.isSigned());
        assertEquals(2, bean.getDrawTimes());
        assertEquals(1, bean.getResignTimes());
        assertEquals("2024-05-03", bean.getToday());
        assertTrue(bean.getAdInfo().isShow());
    }

    @Test
    public void replyWithoutAdInfoOrSignsCountsNothing() throws Exception {
        SignBean bean = SignBean.parase(new JSONObject("{\"week_records\":[{\"date\":\"d1\",\"state\":2},{\"date\":\"d2\",\"state\":3}]}"));

        assertEquals(0, bean.getSignedCount());
        assertFalse(bean.isSigned());
        assertNull(bean.getAdInfo());
    }

    @Test
    public void replyWithoutWeekRecordsIsRejected() {
        try {
            SignBean.parase(new JSONObject("{\"is_signed\":true}"));
            fail("a reply without week_records must not give a sign-in week");
        } catch (Exception expected) {
            assertTrue(expected instanceof NullPointerException);
        }
    }
}
