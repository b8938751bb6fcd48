package com.torbedor.iReader.globalDialog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The global dialogs' data: what the lists hold after the data comes in again. */
@RunWith(RobolectricTestRunner.class)
public class GlobalDialogMgrTest {

    @Test
    public void dataLoadedAgainReplacesTheDialogsOfTheLastLoad() {
        GlobalDialogMgr mgr = new GlobalDialogMgr();

        mgr.parseDialogData(data(7), true);
        mgr.parseDialogData(data(8), true);

        assertEquals(1, mgr.popList.size());
        assertEquals(8, mgr.popList.get(0).id);
        assertEquals(1, mgr.floatList.size());
        assertEquals(8, mgr.floatList.get(0).id);
    }

    private static String data(int id) {
        String bean = "{\"id\":" + id + ",\"pageLocation\":\"target=shelf\"}";
        return "{\"code\":0,\"body\":{\"list\":{\"pop\":[" + bean + "],\"float\":[" + bean + "]}}}";
    }
}
