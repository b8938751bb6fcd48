package notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/**
 * The message center's list as the notice service sends it: one bean per notice, with the
 * minute-precision date the list shows.
 */
public class MessageBeanTest {

    @Test
    public void noticeListBecomesMessageCenterItems() throws Exception {
        JSONArray items = new JSONArray("[{\"noticeId\":7,\"type\":\"remind\",\"subType\":\"comment_book_reply\","
                + "\"title\":\"Reply\",\"content\":\"Nice point!\",\"sendUserNick\":\"Ann\",\"url\":\"https://m.example/c/7\","
                + "\"startTime\":\"2024-03-05 21:40:59\",\"validDay\":30},"
                + "{\"noticeId\":8,\"type\":\"common\",\"title\":\"Gift\"}]");

        List<MessageBean> list = MessageBean.parseList(items);

        assertEquals(2, list.size());
        MessageBean reply = list.get(0);
        assertEquals(7, reply.noticeId);
        assertEquals(MessageBean.REMIND, reply.type);
        assertEquals(MessageBean.COMMENT_BOOK_REPLY, reply.subType);
        assertEquals("Ann", reply.sendUserNick);
        assertEquals(30, reply.validDay);
        assertEquals("2024-03-05 21:40", reply.getDate());
        MessageBean gift = list.get(1);
        assertEquals("", gift.content);
        assertNull(gift.getDate());
    }

    @Test
    public void listWithBrokenEntryIsRejected() throws Exception {
        assertNull(MessageBean.parseList(new JSONArray("[{\"noticeId\":1},\"text\"]")));
    }
}
