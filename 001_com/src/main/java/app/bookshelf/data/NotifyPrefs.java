package app.bookshelf.data;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.data.NotifyHolderBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferences file of book-update notifications: the auto-subscribe switches, which books were
 * already asked to subscribe, and the books whose update notice was recently turned off (kept as a
 * JSON list so the user can turn them on again).
 */
public class NotifyPrefs extends PreferenceStore {
    public static final String NAME = "book_notify";
    public static final String KEY_RECENT_DELETE = "recent_delete_notify";
    public static final String KEY_PUSH_ASKED = "push_asked_";
    public static volatile NotifyPrefs instance;

    public NotifyPrefs() {
        super(APP.getAppContext(), NAME);
    }

    public static NotifyPrefs getInstance() {
        if (instance == null) {
            synchronized (NotifyPrefs.class) {
                if (instance == null) {
                    instance = new NotifyPrefs();
                }
            }
        }
        return instance;
    }

    /** The subscribe prompt is offered once per book: true until the user answered it. */
    public boolean isPushAllowed(String bookId) {
        return !getBoolean(KEY_PUSH_ASKED + bookId, false);
    }

    public void recordPush(String bookId) {
        putBoolean(KEY_PUSH_ASKED + bookId, true);
    }

    public synchronized List<NotifyHolderBean> getRecentDeleteNotifies() {
        List<NotifyHolderBean> list = new ArrayList<>();
        String json = getString(KEY_RECENT_DELETE, "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                NotifyHolderBean bean = new NotifyHolderBean();
                bean.bookId = o.optString("bookId");
                bean.bookName = o.optString("bookName");
                bean.notifyOn = false;
                list.add(bean);
            }
        } catch (JSONException e) {
            putString(KEY_RECENT_DELETE, "");
        }
        return list;
    }

    public synchronized void addRecentDelete(String bookId, String bookName) {
        List<NotifyHolderBean> list = getRecentDeleteNotifies();
        for (NotifyHolderBean bean : list) {
            if (TextUtils.equals(bean.bookId, bookId)) {
                return;
            }
        }
        NotifyHolderBean bean = new NotifyHolderBean();
        bean.bookId = bookId;
        bean.bookName = bookName;
        list.add(0, bean);
        save(list);
    }

    public synchronized void removeRecentDelete(String bookId, String bookName) {
        List<NotifyHolderBean> list = getRecentDeleteNotifies();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).bookId, bookId)) {
                list.remove(i);
            }
        }
        save(list);
    }

    private void save(List<NotifyHolderBean> list) {
        JSONArray array = new JSONArray();
        try {
            for (NotifyHolderBean bean : list) {
                JSONObject o = new JSONObject();
                o.put("bookId", bean.bookId);
                o.put("bookName", bean.bookName);
                array.put(o);
            }
        } catch (JSONException e) {
            return;
        }
        putString(KEY_RECENT_DELETE, array.toString());
    }
}
