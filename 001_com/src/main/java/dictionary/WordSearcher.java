/*
 * Runs a keyword through many dictionaries and collects each one's explanation in a WordList.
 * Dictionaries sit in entries, filled by addEntry, and in wordCache, keyed by archive path and
 * filled by replaceEntry; getWordLine searches entries through searchWords, then the cache. Each
 * dictionary whose type, first-char class and enabled flag fit becomes current and gets the
 * keyword in its lookup form. It then adds a non-empty explanation once validateIndex accepts the
 * floor position. filterWordLine keeps only the named dictionaries from that result.
 */
package dictionary;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import pa.WordList;

public final class WordSearcher extends DictionaryBase {
    public static String logTag;
    /**
     * Guards entries, wordCache and the inherited current. filterWordLine, getWordLine and
     * searchWords nest on it, which works because Java monitors are reentrant.
     */
    public Object lock;
    public Map wordCache;
    public Vector entries;

    static {
        WordSearcher.logTag = "KSearchEngine";
    }

    public WordSearcher(final Context context) {
        super(context);
        this.lock = new Object();
        this.wordCache = new HashMap();
        this.entries = new Vector();
    }

    /**
     * The ZipDictionary constructor opens the archive and loads its index while the lock is held.
     */
    public final Dictionary addEntry(final String s, final boolean b) {
        final Object lock = this.lock;
        synchronized (lock) {
            final ZipDictionary zipDictionary;
            this.entries.add(zipDictionary = new ZipDictionary(s));
            return zipDictionary;
        }
    }

    /**
     * Matching uses each dictionary's name after BOM stripping, and an empty names array removes
     * every result.
     */
    public final WordList filterWordLine(final String s, final int type, final String[] names) {
        final Object lock = this.lock;
        synchronized (lock) {
            final WordList line = this.getWordLine(s, type);
            for (int i = 0; i < line.size(); ++i) {
                final Dictionary dictionary = line.get(i);
                boolean found = false;
                for (int j = 0; j < names.length; ++j) {
                    String name = line.get(i).getName();
                    final byte[] bytes = name.getBytes();
                    // drop a leading UTF-8 byte order mark
                    if (bytes.length > 3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65) {
                        name = new String(bytes, 3, bytes.length - 3);
                    }
                    if (name.equals(names[j])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    line.remove(dictionary);
                    // After a removal, the same position is read again.
                    --i;
                }
            }
            return line;
        }
    }

    /**
     * Returns null and leaves the list as it is for a null or empty keyword or a null list;
     * otherwise it fills and returns the given list. A type of -1 accepts every dictionary type.
     */
    public final WordList searchWords(String s, final WordList wordList, final int type) {
        if (!TextUtils.isEmpty((CharSequence) s) && wordList != null) {
            final int firstCharType = DictionaryBase.classifyFirstChar(s);
            wordList.setKeyword(s);
            final Object lock = this.lock;
            synchronized (lock) {
                for (int i = 0; i < this.entries.size(); ++i) {
                    final Dictionary dictionary = (Dictionary) this.entries.get(i);
                    // Type and first-char class must both match, so a keyword starting with 'a'
                    // only reaches class 0 dictionaries.
                    if ((type == -1 || type == dictionary.getType()) && dictionary.getFirstCharType() == firstCharType && dictionary.isEnabled()) {
                        this.setCurrent(dictionary);
                        // Only class 0 keywords are changed. Each dictionary gets a form derived
                        // from the keyword as given.
                        String word = s;
                        if (firstCharType == 0) {
                            if (dictionary.isReferenceMode()) {
                                word = this.resolveReference(s);
                            } else {
                                word = s.toLowerCase();
                            }
                        }
                        // findIndex gives a floor and never a miss, so validateIndex decides
                        // whether this dictionary is searched.
                        if (dictionary.validateIndex(this.findIndex(word)) >= 0) {
                            final String explanation = this.getExplanation(word);
                            if (explanation != null && explanation.length() > 0) {
                                wordList.add(dictionary, explanation);
                            }
                        }
                    }
                }
                return wordList;
            }
        }
        return null;
    }

    /**
     * Fills a new list, and returns null for a null or empty keyword.
     */
    public final WordList search(final String s, final int type) {
        return this.searchWords(s, new WordList(), type);
    }

    /**
     * A fresh ZipDictionary, with its index loaded, replaces any cached one for this path.
     */
    public final Dictionary replaceEntry(final String key) {
        final Object lock = this.lock;
        synchronized (lock) {
            if (this.wordCache.containsKey(key)) {
                this.wordCache.remove(key);
            }
            final ZipDictionary zipDictionary = new ZipDictionary(key);
            this.wordCache.put(key, zipDictionary);
            return (Dictionary) zipDictionary;
        }
    }

    /**
     * Results from entries come first, then those from the cache in the map's iteration order.
     */
    public final WordList getWordLine(final String s, final int type) {
        final WordList wordList = new WordList();
        final int firstCharType = DictionaryBase.classifyFirstChar(s);
        final Object lock = this.lock;
        synchronized (lock) {
            this.searchWords(s, wordList, type);
            final Iterator iterator = this.wordCache.keySet().iterator();
            // lowerCase is derived from the original s for every dictionary.
            String lowerCase = s;
            while (iterator.hasNext()) {
                final Dictionary dictionary = (Dictionary) this.wordCache.get(iterator.next());
                if ((type != -1 && type != dictionary.getType()) || dictionary.getFirstCharType() != firstCharType || !dictionary.isEnabled()) {
                    continue;
                }
                this.setCurrent(dictionary);
                // Unlike searchWords, every keyword class is resolved or lower-cased here.
                if (dictionary.isReferenceMode()) {
                    lowerCase = this.resolveReference(s);
                } else {
                    lowerCase = s.toLowerCase();
                }
                // A rejected position skips the dictionary and prints a line to standard output.
                if (dictionary.validateIndex(this.findIndex(lowerCase)) < 0) {
                    System.out.println("The dictionary is error!");
                    continue;
                }
                final String explanation = this.getExplanation(lowerCase);
                if (explanation != null && explanation.length() > 0) {
                    wordList.add(dictionary, explanation);
                }
            }
        }
        new StringBuilder("getWordLine end wordLine.size()=").append(wordList.size());
        return wordList;
    }
}
