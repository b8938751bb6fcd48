/*
 * Indexes a book's highlights by chapter id, then by paragraph key (a Double), and keeps each
 * paragraph's entries in a ParagraphHighLights keyed by highlight id. The index is loaded from the
 * database when the manager is built. It may be null until add creates it, so every reader checks
 * for null first. add first removes any entry with the same id, so a highlight that moved to
 * another paragraph is not left in its old one. Lookups by id scan every paragraph, while lookups
 * by position go straight to one paragraph.
 */
package idea;

import android.annotation.SuppressLint;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.Collection;
import java.util.HashMap;

public class HighLightManager {
    public BookItem bookItem;
    /**
     * The outer key is the chapter id and the inner key is the paragraph id from the highlight's
     * idea. Null means nothing is loaded or the index was cleared.
     */
    public HashMap<Integer, HashMap<Double, ParagraphHighLights>> highLights;

    public HighLightManager(BookItem bookItem) {
        this.bookItem = bookItem;
        load();
    }

    @SuppressLint("UseSparseArrays")
    public void add(BookHighLight highLight) {
        if (!isValid(highLight)) {
            return;
        }
        // Runs before insertion so the same id is not kept in another paragraph; each paragraph's
        // removeById also resets its cached first entry.
        removeById(highLight.id);
        if (highLights == null) {
            highLights = new HashMap<>();
        }
        HashMap<Double, ParagraphHighLights> percentMap = highLights.get(highLight.mIdea.chapterId);
        if (percentMap == null) {
            percentMap = new HashMap<>();
            highLights.put(highLight.mIdea.chapterId, percentMap);
        }
        ParagraphHighLights paragraph = percentMap.get(highLight.mIdea.paragraphId);
        if (paragraph == null) {
            paragraph = new ParagraphHighLights();
            percentMap.put(highLight.mIdea.paragraphId, paragraph);
        }
        paragraph.add(highLight);
    }

    /**
     * A chapter id of 0 counts as invalid, so add and remove ignore such highlights.
     */
    public final boolean isValid(BookHighLight highLight) {
        return highLight != null && highLight.mIdea != null && highLight.mIdea.chapterId != 0;
    }

    public void removeById(long id) {
        if (highLights == null) {
            return;
        }
        Collection<HashMap<Double, ParagraphHighLights>> chapterMaps = highLights.values();
        for (HashMap<Double, ParagraphHighLights> chapterMap : chapterMaps) {
            if (chapterMap == null) {
                continue;
            }
            Collection<ParagraphHighLights> paragraphHighLightsCollection = chapterMap.values();
            for (ParagraphHighLights paragraphHighLights : paragraphHighLightsCollection) {
                if (paragraphHighLights != null) {
                    paragraphHighLights.removeById(id);

                }
            }
        }
    }

    /**
     * Looks for the id only in the paragraph given by the highlight's current chapter and
     * paragraph ids. If those changed after it was added, nothing is removed, unlike removeById.
     */
    public void remove(BookHighLight highLight) {
        if (!isValid(highLight)) {
            return;
        }
        if (highLights == null) {
            return;
        }
        HashMap<Double, ParagraphHighLights> percentMap = highLights.get(highLight.mIdea.chapterId);
        if (percentMap == null) {
            return;
        }
        ParagraphHighLights paragraph = percentMap.get(highLight.mIdea.paragraphId);
        if (paragraph == null) {
            return;
        }
        paragraph.remove(highLight);
    }

    /**
     * Goes to a single paragraph and matches the unique key there. The percent must equal the
     * stored key under Double.equals.
     */
    public BookHighLight findByUnique(int chapterId, Double percent, String unique) {
        if (highLights == null) {
            return null;
        }
        HashMap<Double, ParagraphHighLights> percentMap = highLights.get(chapterId);
        if (percentMap == null) {
            return null;
        }
        ParagraphHighLights paragraph = percentMap.get(percent);
        return paragraph == null ? null : paragraph.findByUnique(bookItem, unique);
    }

    /**
     * Returns the first match in HashMap iteration order, which has no defined order.
     */
    public BookHighLight findById(long id) {
        if (highLights == null) {
            return null;
        }
        Collection<HashMap<Double, ParagraphHighLights>> chapterMaps = highLights.values();
        for (HashMap<Double, ParagraphHighLights> chapterMap : chapterMaps) {
            if (chapterMap == null) {
                continue;
            }
            Collection<ParagraphHighLights> paragraphHighLightsCollection = chapterMap.values();
            for (ParagraphHighLights paragraphHighLights : paragraphHighLightsCollection) {
                if (paragraphHighLights == null) {
                    continue;
                }
                BookHighLight bookHighLight = paragraphHighLights.get(id);
                if (bookHighLight != null) {
                    return bookHighLight;
                }
            }
        }
        return null;
    }

    public ParagraphHighLights getParagraph(int chapId, Double percent) {
        if (highLights == null) {
            return null;
        }
        HashMap<Double, ParagraphHighLights> pMap = highLights.get(chapId);
        if (pMap == null) {
            return null;
        }
        // Unboxing and reboxing gives an equal Double key, so this finds the same entry as
        // get(percent); a null percent throws here.
        return pMap.get(percent.doubleValue());
    }

    /**
     * Drops the whole index; the next add starts a fresh map, and load rebuilds it from the
     * database.
     */
    public void clear() {
        highLights = null;
    }

    public void load() {
        highLights = DBAdapter.getInstance().queryHighLightMap(bookItem.mID);
    }
}
