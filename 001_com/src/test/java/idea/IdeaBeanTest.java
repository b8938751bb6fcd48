package idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Other readers' ideas as the server sends them, and the avatar-frame block the idea cache stores
 * in one text column and reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdeaBeanTest {

    private static final String IDEA = "{\"topic_id\":\"t9\",\"content\":\"Nice line\",\"nick_name\":\"Reader\","
            + "\"user\":\"u1\",\"uniq_check\":\"7_1230\",\"floor\":3,\"like_num\":5,\"liked\":1,\"is_author\":0,"
            + "\"avatarFrame\":{\"icon\":\"https://img.example/f.png\"},\"user_info\":{\"is_vip\":1,\"level\":4}}";

    @Test
    public void serverIdeaCarriesItsTextAuthorAndLikes() throws Exception {
        IdeaBean bean = IdeaBean.fromJson(IDEA);

        assertEquals("t9", bean.getId());
        assertEquals("Nice line", bean.getRemark());
        assertEquals("u1", bean.getUserId());
        assertEquals("7_1230", bean.getUnique());
        assertEquals(3, bean.getFloor());
        assertEquals(5, bean.likeNum);
        assertTrue(bean.liked);
        assertFalse(bean.isAuthor);
        assertTrue(bean.is_vip);
        assertEquals(4, bean.level);
        assertEquals("https://img.example/f.png", bean.getUserAvatarUrl());
    }

    @Test
    public void storedAvatarFrameReadsBackTheSame() throws Exception {
        String stored = IdeaBean.fromJson(IDEA).avatarFrame.toJson();

        IdeaBean.AvatarFrame frame = new IdeaBean().avatarFrame;
        frame.updateFromJson(stored);
        assertEquals("https://img.example/f.png", frame.url);
        assertEquals(5, frame.likeNum);
        assertTrue(frame.liked);
        assertFalse(frame.isAuthor);
        assertTrue(frame.isVip);
        assertEquals(4, frame.level);
    }

    @Test
    public void emptyStoredFrameClearsIt() throws Exception {
        IdeaBean.AvatarFrame frame = IdeaBean.fromJson(IDEA).avatarFrame;
        frame.updateFromJson("");
        assertEquals("", frame.url);
        assertFalse(frame.liked);
        assertEquals(0, frame.likeNum);
    }
}
