/*
 * Looks words up in the dictionary held in current. findIndex and resolveReference place a keyword
 * among sorted keys with binarySearch. getExplanation finds the exact word in current.words and
 * cuts its text out of current.contents between two offsets. classifyFirstChar gives the class
 * that callers match against each dictionary's own class. Every lookup reads current, so
 * setCurrent must come first, and callers that share one instance must keep the two calls
 * together.
 */
package dictionary;

import android.content.Context;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class DictionaryBase {
    /**
     * Stays null until setCurrent is called, and every lookup dereferences it.
     */
    public Dictionary current;

    public DictionaryBase(final Context context) {
        this.current = null;
    }

    /**
     * Returns the floor of s in an ascending array: the index of an equal key, else of the last
     * key below s. It returns 0 when s sorts below all keys and the last index when s sorts above
     * all, so it never signals a miss.
     */
    public static int binarySearch(final String[] array, final String s) {
        int high = array.length - 1;
        int middle = 0;
        if (array.length > 5) {
            int low = 0;
            while (middle != array.length - 2) {
                middle = (low + high) / 2;
                final int compareTo = s.compareTo(array[middle]);
                final int compareToNext = s.compareTo(array[middle + 1]);
                if (compareTo == 0 || compareTo > 0 && compareToNext < 0) {
                    return middle;
                }
                if (compareTo >= 0) {
                    if (compareTo > 0) {
                        low = middle;
                    }
                    continue;
                }
                if (middle == 0) {
                    return middle;
                }
                high = middle;
            }
            // Reached when middle hits the second-to-last slot without a match, which means s
            // sorts at or after the last key; keys a to f with s "z" pass middles 2, 3 and 4, then
            // return 5.
            return array.length - 1;
        }
        // Linear scan for five keys or fewer: keys a,c,e with s "d" stop at i 2 and return 1, and
        // an empty array returns 0.
        int i;
        for (i = 0; i < array.length; ++i) {
            final int compareTo = s.compareTo(array[i]);
            if (compareTo == 0) {
                return i;
            }
            if (compareTo < 0) {
                break;
            }
        }
        if (i > 0) {
            return i - 1;
        }
        return 0;
    }

    /**
     * Returns 0 for an ASCII letter or digit, an apostrophe or any char up to '.', which takes in
     * space, '$' and '-'. Returns 1 for the CJK ideograph blocks listed, -1 for anything else, and
     * -2 for null or empty input.
     */
    public static int classifyFirstChar(final String s) {
        int type;
        if (s == null || s.length() == 0) {
            type = -2;
        }
        else if ((s.charAt(0) <= 'z' && s.charAt(0) >= 'a') || (s.charAt(0) <= 'Z' && s.charAt(0) >= 'A') || (s.charAt(0) <= '9' && s.charAt(0) >= '0') || s.charAt(0) == '\'' || s.charAt(0) <= '.' || s.charAt(0) <= '-' || s.charAt(0) <= '$') {
            type = 0;
        }
        else if ((s.charAt(0) >= '\u3400' && s.charAt(0) <= '\u4db5') || (s.charAt(0) >= '\u4e00' && s.charAt(0) <= '\u9fa5') || (s.charAt(0) >= '\u9fa6' && s.charAt(0) <= '\u9fbb') || (s.charAt(0) >= '\uf900' && s.charAt(0) <= '\ufa2d') || (s.charAt(0) >= '\ufa30' && s.charAt(0) <= '\ufa6a') || (s.charAt(0) >= '\ufa70' && s.charAt(0) <= '\ufad9')) {
            type = 1;
        }
        else {
            type = -1;
        }
        return type;
    }

    public final void setCurrent(final Dictionary dictionary) {
        this.current = dictionary;
    }

    public final int findIndex(final String s) {
        return binarySearch(this.current.keys, s);
    }

    /**
     * Returns null when current has no index, when s is not in the ascending words array, or when
     * offsets or contents are unset.
     */
    public final String getExplanation(final String s) {
        if (!this.current.hasIndex()) {
            return null;
        }
        final String[] words = this.current.words;
        int low = 0;
        int high = words.length - 1;
        int index;
        // Bisects [low, high]; once low sits just under high, the high slot is compared on its
        // own, since bisection never reaches it. For words a,b,c with s "c", index 1 sets low to
        // 1, then slot 2 matches.
        while (true) {
            index = (low + high) / 2;
            final int compareTo = s.compareTo(words[index]);
            notFound: {
                if (compareTo < 0) {
                    if (index == low) {
                        break notFound;
                    }
                    high = index;
                }
                else {
                    if (compareTo <= 0) {
                        break;
                    }
                    if (index == high) {
                        break notFound;
                    }
                    low = index;
                }
                if (++index != high) {
                    continue;
                }
                if (s.compareTo(words[index]) == 0) {
                    break;
                }
            }
            index = -1;
            break;
        }
        if (index < 0) {
            return null;
        }
        // Strips a leading UTF-8 byte order mark before the name test, as WordSearcher does.
        String name = this.current.getName();
        final byte[] bytes = name.getBytes();
        if (bytes.length > 3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65) {
            name = new String(bytes, 3, bytes.length - 3);
        }
        // Joining applies only to a dictionary with this name at version 1; all others return the
        // single entry at index.
        if (name.equals("\u6c49\u6c49\u8bcd\u5178") && this.current.getVersion() == 1) {
            // joins the explanations of the neighbouring entries that hold the same word
            int from = index - 2;
            // Takes up to two slots on each side of the hit, clamped to the array; index 0 gives
            // slots 0 to 2.
            int to = index + 3;
            while (from < 0) {
                ++from;
            }
            while (to > this.current.words.length) {
                --to;
            }
            String result = "";
            for (; from < to; ++from) {
                if (s.equals(this.current.words[from])) {
                    final Integer[] offsets = this.current.offsets;
                    if (offsets != null && this.current.contents != null) {
                        // offsets count bytes, contents hold two-byte chars
                        final int start = offsets[from].intValue() / 2;
                        final int next = from + 1;
                        int end;
                        if (this.current.offsets.length <= next) {
                            // the last entry runs up to the next '+' or the end
                            end = start < this.current.contents.length ? start + 1 : start;
                            int step = 1;
                            while (true) {
                                final int position = start + step;
                                final char[] contents = this.current.contents;
                                if (position >= contents.length || contents[position] == '+') {
                                    break;
                                }
                                ++end;
                                ++step;
                            }
                        }
                        else {
                            end = this.current.offsets[next].intValue() / 2;
                        }
                        final int count = end - start;
                        final char[] array = new char[count];
                        for (int j = 0; j < count; ++j) {
                            array[j] = this.current.contents[start + j];
                        }
                        String text = new String(array);
                        // The first match stays whole; later matches join after a newline, minus
                        // their lines starting with '+' or '^'.
                        if (result.length() > 0) {
                            result = result + "\n";
                            final String[] lines = text.split("\n");
                            text = "";
                            for (final String line : lines) {
                                if (!line.substring(0, 1).equals("+") && !line.substring(0, 1).equals("^")) {
                                    if (text.length() > 0) {
                                        text = text + "\n";
                                    }
                                    text = text + line;
                                }
                            }
                        }
                        result = result + text;
                    }
                }
            }
            if (result.length() > 0) {
                return result;
            }
            return null;
        }
        final Integer[] offsets = this.current.offsets;
        if (offsets != null && this.current.contents != null) {
            // A byte offset of 10 is char 5; the entry ends where the next one begins, or at the
            // next '+' if it is the last entry.
            final int start = offsets[index].intValue() / 2;
            final int next = index + 1;
            int end;
            if (this.current.offsets.length <= next) {
                end = start < this.current.contents.length ? start + 1 : start;
                int step = 1;
                while (true) {
                    final int position = start + step;
                    final char[] contents = this.current.contents;
                    if (position >= contents.length || contents[position] == '+') {
                        break;
                    }
                    ++end;
                    ++step;
                }
            }
            else {
                end = this.current.offsets[next].intValue() / 2;
            }
            final int count = end - start;
            final char[] array = new char[count];
            for (int j = 0; j < count; ++j) {
                array[j] = this.current.contents[start + j];
            }
            return new String(array);
        }
        return null;
    }

    /**
     * Lower-cases s. When its floor in lowerKeys passes checkIndex and it has an explanation, the
     * '&' lines decide the form; the last such line wins unless one of its forms equals s.
     */
    public final String resolveReference(final String s) {
        String result = s.toLowerCase();
        final int position = binarySearch(this.current.lowerKeys, result);
        if (this.current.checkIndex(position) < 0) {
            return result;
        }
        final String explanation = this.getExplanation(result);
        if (explanation == null) {
            return result;
        }
        final StringTokenizer stringTokenizer = new StringTokenizer(explanation, "\n");
        while (stringTokenizer.hasMoreTokens()) {
            final String nextToken = stringTokenizer.nextToken();
            // StringTokenizer yields no empty lines, so charAt(0) always has a char to read.
            if (nextToken.charAt(0) != '&') {
                continue;
            }
            // a '&' line holds comma-separated forms of the word
            final String[] split = nextToken.substring(1).split(",");
            // A single form is taken as is; otherwise the last form wins if it has no ASCII
            // capital, so "&Go,go" gives "go".
            if (1 == split.length) {
                result = split[0];
                continue;
            }
            if (!Pattern.compile("[A-Z]+").matcher(split[split.length - 1]).find(0)) {
                result = split[split.length - 1];
                continue;
            }
            // Otherwise s is kept if it equals a form exactly, or else the first form is used:
            // "&us,US" with s "US" returns "US".
            for (final String form : split) {
                if (form.equals(s)) {
                    return s;
                }
            }
            result = split[0];
        }
        return result;
    }
}
