package com.torbedor.iReader.nativeBookStore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A reply of a book comment as the comment reply list gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentReplyBeanTest {

    @Test
    public void replyKeepsItsAuthorTheRepliedUserAndCounts() throws Exception {
        CommentReplyBean reply = CommentReplyBean.parse(new JSONObject("{\"id\":\"r7\",\"parent_id\":\"c1\","
                + "\"content\":\"Agreed\",\"reply_all\":3,\"vote\":4,\"reply\":1,\"agree\":12,"
                + "\"create_time\":\"2024-06-01 08:30:00\",\"user\":{\"name\":\"u1\",\"nick\":\"Reader\",\"avatar\":\"a.png\"},"
                + "\"replied_user\":{\"name\":\"u2\",\"nick\":\"Author\"}}"));

        assertEquals("r7", reply.id);
        assertEquals("c1", reply.parentId);
        assertEquals("Agreed", reply.content);
        assertEquals("Reader", reply.nickName);
        assertEquals("u1", reply.userName);
        assertEquals("Author", reply.repliedNickName);
        assertEquals(3, reply.replyAll);
        assertEquals(12, reply.agree);
        assertEquals("06-01", reply.getShowTime());
        assertFalse(reply.isDeleted());
    }

    @Test
    public void replyWithoutRepliedUserHasNoRepliedName() throws Exception {
        CommentReplyBean reply = CommentReplyBean.parse(new JSONObject("{\"id\":\"r8\",\"content\":\"x\"}"));

        assertNull(reply.repliedNickName);
        assertNull(reply.nickName);
        assertEquals(0, reply.vote);
    }
}
