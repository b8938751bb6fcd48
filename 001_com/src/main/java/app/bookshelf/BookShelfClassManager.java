/*
 * Tracks bookshelf class names with their type in a synchronized, insertion-ordered map and
 * notifies ObserverHub with the map size whenever a type is set. Separately, saveBookShelfClasses
 * and loadBookShelfClasses store and restore a list of BookShelfClass objects as a JSON string in
 * the general config, independent of the map.
 */
package app.bookshelf;

import android.text.TextUtils;

import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.ui.widget.ObserverHub;
import se.BookShelfClass;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookShelfClassManager
{
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_BOOK = 1;
    public static final byte TYPE_CATEGORY = 2;
    public static final byte TYPE_FOLDER = 3;

    public static final byte TYPE_DEFAULT = TYPE_BOOK;

    public static BookShelfClassManager instance = null;
    /**
     * Insertion order is kept, so getClassNames lists classes in the order they were last stored.
     */
    public LinkedHashMap<String, Integer> typeByClassName = new LinkedHashMap<String, Integer>();

    public static BookShelfClassManager getInstance()
    {
        synchronized (BookShelfClassManager.class)
        {
            if (instance == null)
            {
                instance = new BookShelfClassManager();
            }
            return instance;
        }
    }

    public synchronized void clearAll()
    {
        if (typeByClassName == null)
        {
            return;
        }
        typeByClassName.clear();
    }

    /**
     * The old entry is always removed first and only TYPE_BOOK is put back, so any other type
     * deletes the class, and re-adding moves it to the end of the order. classType must be
     * non-null because the comparison unboxes it. Observers get the size even when nothing
     * changed.
     */
    public synchronized void setClassType(String className, Integer classType)
    {
        if (typeByClassName.containsKey(className))
        {
            typeByClassName.remove(className);
        }
        if (classType == TYPE_BOOK)
        {
            typeByClassName.put(className, classType);
        }
        ObserverHub.getInstance().notifyObservers(typeByClassName.size());
    }

    public synchronized void removeClass(String className)
    {
        if (typeByClassName.containsKey(className))
        {
            typeByClassName.remove(className);
        }
    }

    public synchronized int size()
    {
        return typeByClassName.size();
    }

    /**
     * A name not in the map reports TYPE_CATEGORY rather than TYPE_NONE.
     */
    public synchronized int getClassType(String className)
    {
        if (!typeByClassName.containsKey(className))
        {
            return TYPE_CATEGORY;
        }
        return typeByClassName.get(className);
    }

    public synchronized boolean hasClasses()
    {
        return typeByClassName.size() > 0;
    }

    public Set<String> getClassNames()
    {
        // Returns null instead of an empty set. A non-empty result is the map's live key view, so
        // later changes show through it.
        return typeByClassName.isEmpty() ? null : typeByClassName.keySet();
    }

    public void saveBookShelfClasses(List<BookShelfClass> list)
    {
        // A null list saves "[]", and entries with an empty name are skipped. An exception stops
        // the loop, but what was built so far is still saved.
        int length = list == null ? 0 : list.size();
        JSONArray root = new JSONArray();
        try
        {
            for (int i = 0; i < length; i++)
            {
                BookShelfClass c = list.get(i);
                if (!TextUtils.isEmpty(c.className))
                {
                    JSONObject o = new JSONObject();
                    o.put(ClassJsonKeys.KEY_CLASS_NAME, c.className);
                    o.put(ClassJsonKeys.KEY_CLASS_TYPE, c.classType);
                    root.put(o);
                }
            }
        }
        catch (Exception e)
        {
        }
        ConfigMgr.getInstance().getGeneralConfig().changeBookShelfClassList(root.toString());
    }

    public List<BookShelfClass> loadBookShelfClasses()
    {
        String classes = ConfigMgr.getInstance().getGeneralConfig().mBookShlefClassList;
        List<BookShelfClass> c = new ArrayList<BookShelfClass>();

        try
        {
            JSONArray root = new JSONArray(classes);
            int length = root.length();
            for (int i = 0; i < length; i++)
            {
                BookShelfClass bsc = new BookShelfClass();

                JSONObject dirJSON = (JSONObject) root.get(i);
                bsc.className = dirJSON.getString(ClassJsonKeys.KEY_CLASS_NAME);
                // The type is stored as a number, read back as its string form and parsed as a
                // byte. nameHash is recomputed from the name rather than stored. Any parse failure
                // ends loading and returns the classes read so far, so a missing or malformed
                // config gives an empty list.
                bsc.classType = Byte.parseByte(dirJSON.getString(ClassJsonKeys.KEY_CLASS_TYPE));
                bsc.nameHash = bsc.className.hashCode();
                c.add(bsc);
            }
        }
        catch (Exception e)
        {
        }

        return c;
    }

    public class ClassJsonKeys
    {
        public static final String KEY_CLASS_NAME = "className";
        public static final String KEY_CLASS_TYPE = "classType";
    }

}
