package repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import bean.ChapterBean;
import bean.ChatMessageItem;
import bean.ChatRoleBean;
import model.ChatStoryBean;
import presenter.UserPresenter;

/**
 * The chat stories of this device: those it published, kept in the preferences as the server's story
 * json (key chat_story_published), which the writer's page lists before the server's list arrives; and
 * the stories being written, with their chapters, roles and messages, in the app's database.
 */
public class ChatStoryDataManager {
    private static final ChatStoryDataManager INSTANCE = new ChatStoryDataManager();

    public static ChatStoryDataManager getInstance() {
        return INSTANCE;
    }

    public List<ChatStoryBean> getPublishedList() {
        try {
            return UserPresenter.parseList(new JSONArray(SPHelper.getInstance().getString("chat_story_published", "[]")));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** The app's database, with the writer's tables made the first time they are needed. */
    private SQLiteDatabase db() {
        SQLiteDatabase db = DBAdapter.getInstance().getBookDB();
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_story (tid INTEGER PRIMARY KEY AUTOINCREMENT, server_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_chapter (tid INTEGER PRIMARY KEY AUTOINCREMENT, story_tid INTEGER,"
                + " chapter_index INTEGER, name TEXT, first_msg_tid INTEGER DEFAULT 0, server_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_role (id INTEGER PRIMARY KEY AUTOINCREMENT, story_tid INTEGER,"
                + " chapter_tid INTEGER, name TEXT, role_type INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_message (tid INTEGER PRIMARY KEY AUTOINCREMENT, story_tid INTEGER,"
                + " chapter_tid INTEGER, role_name TEXT, side INTEGER, content TEXT)");
        return db;
    }

    public long insertStory(bean.ChatStoryBean story) {
        ContentValues values = new ContentValues();
        values.put("server_id", story.serverId);
        return db().insert("chat_story", null, values);
    }

    public long insertChapter(ChapterBean chapter) {
        ContentValues values = new ContentValues();
        values.put("story_tid", chapter.storyTid);
        values.put("chapter_index", chapter.chapterIndex);
        values.put("name", chapter.chapterName);
        return db().insert("chat_chapter", null, values);
    }

    /** One past the highest chapter index the story has (1 for its first chapter). */
    public int getNextChapterIndex(long storyTid) {
        Cursor cur = db().rawQuery("SELECT MAX(chapter_index) FROM chat_chapter WHERE story_tid=?", new String[]{String.valueOf(storyTid)});
        try {
            return cur.moveToFirst() ? cur.getInt(0) + 1 : 1;
        } finally {
            Util.close(cur);
        }
    }

    /** The chapter's messages in the order written, from its first message on. */
    public List<ChatMessageItem> queryMessages(long storyTid, long chapterTid, long firstMsgTid) {
        List<ChatMessageItem> list = new ArrayList<>();
        Cursor cur = db().rawQuery("SELECT tid, role_name, side, content FROM chat_message WHERE story_tid=? AND chapter_tid=? AND tid>=? ORDER BY tid",
                new String[]{String.valueOf(storyTid), String.valueOf(chapterTid), String.valueOf(firstMsgTid)});
        try {
            while (cur.moveToNext()) {
                ChatMessageItem item = new ChatMessageItem();
                item.tid = cur.getLong(0);
                item.roleName = item.role = cur.getString(1);
                item.side = cur.getInt(2);
                item.content = cur.getString(3);
                list.add(item);
            }
        } finally {
            Util.close(cur);
        }
        return list;
    }

    /** Replaces the chapter's messages with these and points the chapter at the first of them. */
    public void saveMessages(ChapterBean chapter, List<ChatMessageItem> messages) {
        SQLiteDatabase db = db();
        String[] chapterArgs = {String.valueOf(chapter.tid)};
        db.delete("chat_message", "chapter_tid=?", chapterArgs);
        chapter.firstMsgTid = 0;
        for (ChatMessageItem item : messages) {
            ContentValues values = new ContentValues();
            values.put("story_tid", chapter.storyTid);
            values.put("chapter_tid", chapter.tid);
            values.put("role_name", item.roleName);
            values.put("side", item.side);
            values.put("content", item.content);
            item.tid = db.insert("chat_message", null, values);
            if (chapter.firstMsgTid == 0) {
                chapter.firstMsgTid = item.tid;
            }
        }
        ContentValues values = new ContentValues();
        values.put("first_msg_tid", chapter.firstMsgTid);
        db.update("chat_chapter", values, "tid=?", chapterArgs);
    }

    /** The chapter's roles, the main role (type 1) first. */
    public List<ChatRoleBean> queryRoles(long storyTid, long chapterTid) {
        List<ChatRoleBean> list = new ArrayList<>();
        Cursor cur = db().rawQuery("SELECT id, name, role_type FROM chat_role WHERE story_tid=? AND chapter_tid=? ORDER BY role_type, id",
                new String[]{String.valueOf(storyTid), String.valueOf(chapterTid)});
        try {
            while (cur.moveToNext()) {
                ChatRoleBean role = new ChatRoleBean();
                role.id = cur.getLong(0);
                role.name = cur.getString(1);
                role.roleType = cur.getInt(2);
                role.storyTid = storyTid;
                role.chapterTid = chapterTid;
                list.add(role);
            }
        } finally {
            Util.close(cur);
        }
        return list;
    }

    public long insertRole(ChatRoleBean role) {
        ContentValues values = new ContentValues();
        values.put("story_tid", role.storyTid);
        values.put("chapter_tid", role.chapterTid);
        values.put("name", role.name);
        values.put("role_type", role.roleType);
        return db().insert("chat_role", null, values);
    }

    public void updateRole(ChatRoleBean role) {
        ContentValues values = new ContentValues();
        values.put("name", role.name);
        db().update("chat_role", values, "id=?", new String[]{String.valueOf(role.id)});
    }

    public void deleteRole(ChatRoleBean role) {
        db().delete("chat_role", "id=?", new String[]{String.valueOf(role.id)});
    }

    /** The story's first chapter the server does not have yet, -1 when it has them all. */
    public long getFirstUnpublishedChapterTid(long storyTid) {
        Cursor cur = db().rawQuery("SELECT MIN(tid) FROM chat_chapter WHERE story_tid=? AND server_id=0", new String[]{String.valueOf(storyTid)});
        try {
            return cur.moveToFirst() && !cur.isNull(0) ? cur.getLong(0) : -1;
        } finally {
            Util.close(cur);
        }
    }

    /** Keeps the server's ids of a published chapter and its story. */
    public void setPublished(bean.ChatStoryBean story, ChapterBean chapter) {
        ContentValues values = new ContentValues();
        values.put("server_id", story.serverId);
        db().update("chat_story", values, "tid=?", new String[]{String.valueOf(story.tid)});
        values.put("server_id", chapter.serverId);
        db().update("chat_chapter", values, "tid=?", new String[]{String.valueOf(chapter.tid)});
    }
}
