/*
 * Keeps an in-memory map from shelf class name to class type, and reads and writes the stored
 * class list as a JSON array in the general config. setClassType keeps only names of type
 * TYPE_BOOK and tells ShelfClassNotifier the new count. getClassType answers TYPE_FOLDER for any
 * name that is not stored. loadClassList and saveClassList leave the map alone; they convert
 * between Token lists and JSON objects with the className and classType keys.
 */
package app.bookshelf2;

import android.text.TextUtils;

import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.book.model.Token;
import event.ShelfClassNotifier;

public final class ShelfClassStore {

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static ShelfClassStore instance = null;

    public class Keys {
        //class name
        public static final String KEY_CLASS_NAME = "className";
        //class type
        public static final String KEY_CLASS_TYPE = "classType";
    }

    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_BOOK = 1;
    public static final byte TYPE_FOLDER = 2;
    public static final byte TYPE_OTHER = 3;
    public static final byte TYPE_BOOK_ALT = TYPE_BOOK;

    /**
     * Insertion-ordered. The mutating and counting methods lock on the store, while getClassNames
     * reads without the lock.
     */
    public LinkedHashMap<String, Integer> classTypes = new LinkedHashMap<>();

    public static ShelfClassStore getInstance() {
        synchronized (ShelfClassStore.class) {
            if (instance == null) {
                instance = new ShelfClassStore();
            }
            return instance;
        }
    }

    public synchronized void clear() {
        if (classTypes == null) return;
        classTypes.clear();
    }

    public synchronized int size() {
        return classTypes.size();
    }

    public Set<String> getClassNames() {
        // Returns null rather than an empty set when nothing is stored; a non-null result is the
        // map's live key view.
        return classTypes.isEmpty() ? null : classTypes.keySet();
    }

    public synchronized boolean hasEntries() {
        return classTypes.size() > 0;
    }

    public synchronized void removeClass(String className) {
        classTypes.remove(className);
    }

    public List<Token> loadClassList() {
        String str = ConfigMgr.getInstance().getGeneralConfig().mBookShlefClassList;

        List<Token> list = new ArrayList<Token>();
        // Any parse error ends the loop and the tokens built so far are returned. A bad third
        // entry yields two tokens, and an empty or invalid string yields an empty list.
        try {
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0, count = jSONArray.length(); i < count; i++) {
                Token entity = new Token();
                JSONObject obj = (JSONObject) jSONArray.get(i);
                entity.text = obj.getString(ShelfClassStore.Keys.KEY_CLASS_NAME);
                entity.kind = Byte.parseByte(obj.getString(ShelfClassStore.Keys.KEY_CLASS_TYPE));

                // length holds the name's hash code; for example, "a" gives 97.
                entity.length = entity.text.hashCode();
                list.add(entity);
            }
        } catch (Exception ignore) {
        }
        return list;
    }

    public synchronized void setClassType(String className, Integer classType) {
        classTypes.remove(className);
        // The Integer is unboxed for the comparison. Any type other than 1 leaves the name absent,
        // so getClassType then returns TYPE_FOLDER; setting type 3 reads back as 2.
        if (classType == TYPE_BOOK) {
            classTypes.put(className, classType);
        }
        // Fires after every call, even when the count did not change.
        ShelfClassNotifier.getInstance().notifyCountChanged(classTypes.size());
    }

    public synchronized int getClassType(String className) {
        if (!classTypes.containsKey(className)) {
            return TYPE_FOLDER;
        }
        return classTypes.get(className);
    }

    public void saveClassList(List<Token> list) {
        int count = list == null ? 0 : list.size();

        JSONArray jSONArray = new JSONArray();
        try {
            for (int i = 0; i < count; i++) {
                Token classee = list.get(i);
                // Tokens with null or empty text are skipped, and a null list writes an empty
                // array.
                if (TextUtils.isEmpty(classee.text))
                    continue;
                JSONObject obj = new JSONObject();
                obj.put(Keys.KEY_CLASS_NAME, classee.text);
                obj.put(Keys.KEY_CLASS_TYPE, classee.kind);
                jSONArray.put(obj);
            }
        } catch (Exception ignore) {
        }
        // The whole stored list is replaced, even if a put failed and the array holds only part of
        // the list.
        ConfigMgr.getInstance().getGeneralConfig().changeBookShelfClassList(jSONArray.toString());

    }

}
