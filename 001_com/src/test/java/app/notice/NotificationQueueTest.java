package app.notice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.service.NotificationItem;

import java.util.Collections;

import org.junit.Test;

/**
 * Pending notification items kept by type.
 */
public class NotificationQueueTest {

    @Test
    public void removingFromATypeWithNoItemsLeavesTheOtherTypes() {
        NotificationQueue queue = new NotificationQueue();
        NotificationItem item = new NotificationItem();
        queue.add(1, item);
        assertFalse(queue.removeAll2(2, Collections.singletonList(item)));
        assertTrue(queue.hasItems(1));
    }
}
