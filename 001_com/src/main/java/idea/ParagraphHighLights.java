/*
 * Holds the highlights of one paragraph keyed by highlight id. It answers lookups by id or unique
 * key and builds combined remark text, counts and a privacy code, and it says whether a highlight
 * is the paragraph's first. The field first caches the entry treated as earliest; removeById
 * clears it and isFirst rebuilds it lazily by scanning the map. The aggregate methods skip null
 * entries and entries with empty remarks.
 */
package idea;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.HashMap;
import java.util.Iterator;

import app.aldaRel.AlreBexUtil;
import app.util2.StringUtil;

public class ParagraphHighLights {
    /**
     * Result codes returned by getPrivacy.
     */
    public static final int TYPE_NONE = 0, TYPE_PRIVATE = 1, TYPE_PUBLIC = 2;
    public HashMap<Long, BookHighLight> highLights;
    /**
     * Cached earliest highlight, or null when not yet computed or after a removal.
     */
    public BookHighLight first;

    public ParagraphHighLights() {
        highLights = new HashMap<>();
    }

    /**
     * A later put with the same id replaces the old entry. first moves only when it is already set
     * and the new highlight ends earlier; while it is null, isFirst computes it on demand.
     */
    public void add(BookHighLight highLight) {
        if (highLight == null) {
            return;
        }
        highLights.put(highLight.id, highLight);
        if (first != null && core.comparePosition(highLight.positionE, first.positionE) < 0) {
            first = highLight;
        }
    }


    /**
     * Clears the cache even when the id is absent, since the removed entry may have been first.
     */
    public void removeById(long id) {
        first = null;
        highLights.remove(id);
    }

    /**
     * Entries without a unique key get one built from the book and their start and end positions,
     * stored in their unique field. So the search itself changes highlights. The comparison
     * ignores case.
     */
    public BookHighLight findByUnique(BookItem book, String unique) {
        if (highLights == null) {
            return null;
        }
        if (TextUtils.isEmpty(unique)) {
            return null;
        }
        Iterator<BookHighLight> it = highLights.values().iterator();
        while (it.hasNext()) {
            BookHighLight highLight = it.next();
            if (StringUtil.isEmpty(highLight.unique)) {
                highLight.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(book), highLight.positionS, highLight.positionE);
            }
            if (unique.equalsIgnoreCase(highLight.getUnique())) {
                return highLight;
            }
        }
        return null;
    }

    /**
     * Returns TYPE_PRIVATE if any remark is private, TYPE_PUBLIC if only public remarks exist,
     * otherwise TYPE_NONE.
     */
    public int getPrivacy() {
        if (highLights == null || highLights.size() == 0) {
            return TYPE_NONE;
        }
        boolean hasPublicRemarks = false;
        Iterator<BookHighLight> it = this.highLights.values().iterator();
        while (it.hasNext()) {
            BookHighLight highLight = it.next();
            if (highLight == null) {
                continue;
            }
            if (TextUtils.isEmpty(highLight.remark)) {
                continue;
            }
            // Returning at the first private remark makes private win; one public and one private
            // remark give TYPE_PRIVATE in either order.
            if (highLight.isPrivate()) {
                return TYPE_PRIVATE;
            }
            hasPublicRemarks = true;
        }
        return hasPublicRemarks ? TYPE_PUBLIC : TYPE_NONE;

    }

    /**
     * Joins non-empty remarks with newlines in map iteration order and strips the trailing
     * newline. It returns an empty string, not null, when entries exist but none has a remark.
     */
    public String getRemarks() {
        if (highLights == null || highLights.size() == 0) {
            return null;
        }
        StringBuilder remarksStringBuilder = new StringBuilder();
        Iterator<BookHighLight> it = this.highLights.values().iterator();
        while (it.hasNext()) {
            BookHighLight highLight = it.next();
            if (highLight == null) {
                continue;
            }
            if (TextUtils.isEmpty(highLight.remark)) {
                continue;
            }
            remarksStringBuilder.append(highLight.remark);
            remarksStringBuilder.append("\n");
        }
        String remarks = remarksStringBuilder.toString();
        if (remarks.endsWith("\n")) {
            remarks = remarks.substring(0, remarks.length() - 1);
        }
        return remarks;
    }

    /**
     * Counts highlights with a remark whose idea has noteType 2; countRemarks below counts those
     * with any idea.
     */
    public int countNotes() {
        if (highLights == null || highLights.size() == 0) {
            return 0;
        }
        int count = 0;
        Iterator<BookHighLight> it = this.highLights.values().iterator();
        while (it.hasNext()) {
            BookHighLight highLight = it.next();
            if (highLight == null) {
                continue;
            }
            if (TextUtils.isEmpty(highLight.remark)) {
                continue;
            }
            if (highLight.mIdea == null) {
                continue;
            }
            if (highLight.mIdea.noteType == 2) {
                count++;
            }
        }
        return count;
    }

    public int countRemarks() {
        if (highLights == null || highLights.size() == 0) {
            return 0;
        }
        int count = 0;
        Iterator<BookHighLight> it = this.highLights.values().iterator();
        while (it.hasNext()) {
            BookHighLight highLight = it.next();
            if (highLight == null) {
                continue;
            }
            if (TextUtils.isEmpty(highLight.remark)) {
                continue;
            }
            if (highLight.mIdea != null) {
                count++;
            }
        }
        return count;
    }

    // Lazily determines the highlight with the earliest end position, then compares ids.
    public boolean isFirst(BookHighLight highLight) {
        if (highLight == null) {
            return false;
        }
        if (first != null) {
            return first.id == highLight.id;
        }
        if (highLights != null && highLights.size() > 0) {
            BookHighLight highlight;
            Iterator<BookHighLight> it = this.highLights.values().iterator();
            while (it.hasNext()) {
                highlight = it.next();
                // The first entry iterated seeds first whatever its remark. Later entries replace
                // it only when they have a remark and end earlier, so an entry without a remark
                // can stay first.
                if (first == null) {
                    first = highlight;
                    continue;
                }
                if (!TextUtils.isEmpty(highlight.remark) && core.comparePosition(first.positionE, highlight.positionE) > 0) {
                    first = highlight;
                }
            }
            return first.id == highLight.id;
        }
        // With no highlights at all, any non-null highlight counts as first.
        return true;
    }

    /**
     * Matches by id only, so a different object with the same id is removed too, and first is
     * cleared.
     */
    public void remove(BookHighLight highLight) {

        if (highLight == null) {
            return;
        }
        removeById(highLight.id);
    }

    public BookHighLight get(long id) {
        if (highLights != null) {
            return highLights.get(id);
        }
        return null;
    }

    public HashMap<Long, BookHighLight> getHighLights() {
        return highLights;
    }

}
