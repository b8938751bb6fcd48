/*
 * Reads an HTML-style table of contents a line at a time and builds a per-depth index of its <UL>
 * lists, then rereads the file to turn one chosen list into HHCItem entries. parseUL must run
 * first: it stores the file, the charset and mULs, where mULs.get(d) holds every list at depth d
 * in file order with its line range. parseHHC and parseHHC_ take a depth and position in that
 * index, skip nested lists by their line ranges, and refill the shared mHHCItems. stop() sets a
 * flag that the reading loops check.
 */
package vellelor.book.chm;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HHCParser {
    /**
     * One <UL> list. start and end are the 1-based line numbers of its opening and closing tags,
     * and end stays 0 if the list is never closed. parent is the position of the enclosing list
     * one depth up, or -1 at the top. index is the position of the last <LI> in the enclosing list
     * before this one opened, or -1 if there was none.
     */
    public final class ULItem {
        int start;
        int end;
        int parent;
        int index;

        public ULItem() {
            ;
        }

        public ULItem(int start, int end, int parent, int index) {
            this.start = start;
            this.end = end;
            this.parent = parent;
            this.index = index;
        }
    }

    ArrayList<ArrayList<ULItem>> mULs;
    ArrayList<HHCItem> mHHCItems;

    /**
     * Each pattern must match the whole line, so .* lets the tag sit anywhere on it. Only bare
     * tags with optional spaces count, so <LI class=x> is not seen as an item.
     */
    private static final Pattern mStartPattern = Pattern.compile(".*<\\s*UL\\s*>.*", Pattern.CASE_INSENSITIVE);
    /**
     * Matches both <UL> and </UL>. parseUL tests it only after the start pattern fails, so in
     * practice it catches closing tags.
     */
    private static final Pattern mEndPattern = Pattern.compile(".*<\\/?\\s*UL\\s*>.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern mLIPattern = Pattern.compile(".*<\\s*LI\\s*>.*", Pattern.CASE_INSENSITIVE);

    private static final int BUF_SIZE = 2048;
    private static final int READY                   = 0; // ready to find 'start element'
    private static final int START_ELEMENT         = 1;
    private static final int START_ATTRIBUTE_NAME   = 2;
    private static final int READY_ATTRIBUTE_VALUE  = 3;
    private static final int START_ATTRIBUTE_VALUE  = 4;
    private static final int FIND_START         = 5;

    String mFile;
    String mCharset;
    boolean mStop;
    public int mCount;

    public HHCParser() {
        mULs = new ArrayList<ArrayList<ULItem>>(8);
        mHHCItems = new ArrayList<HHCItem>(8);
    }

    public void stop() {
        this.mStop = true;
    }

    /**
     * Returns false for a null file or a read failure, and true otherwise, including when stopped
     * early. Only one tag per line is recognised, tested in the order opening, closing, <LI>.
     */
    public boolean parseUL(String file, String charset) {
        boolean success = true;
        int parent = -1;

        if (file == null) return false;
        this.mCharset = charset;
        this.mStop  = false;
        this.mFile    = file;
        this.mULs.clear();

        try (InputStreamReader raf = new InputStreamReader(new FileInputStream(this.mFile), this.mCharset);
             BufferedReader in  = new BufferedReader(raf)) {

            int lineNo = 0;
            int level = 0;
            int index = -1;
            Matcher startMatcher = mStartPattern.matcher("");
            Matcher endMatcher = mEndPattern.matcher("");
            Matcher liMatcher = mLIPattern.matcher("");
            String line;
            do {
                if (this.mStop) break;
                line = in.readLine();
                if (line == null) break;
                ++lineNo;

                startMatcher.reset(line);
                endMatcher.reset(line);
                liMatcher.reset(line);

                // For the lines <UL>, <LI>, <UL>, <LI>, </UL>, </UL> this records two lists. The
                // top list has start 1, parent -1, index -1 and end 6. The depth-1 list has start
                // 3, parent 0, index 0 and end 5.
                if (startMatcher.matches()) {
                    parent = -1;
                    // The enclosing list is the last one added one depth up, since it is still
                    // open.
                    if (level > 0) parent = this.mULs.get(level - 1).size() - 1;
                    ULItem t = new ULItem(lineNo, 0, parent, index);
                    ArrayList<ULItem> list;
                    if (this.mULs.size() <= level) {
                        list = new ArrayList<ULItem>();
                        this.mULs.add(list);
                    } else {
                        list = this.mULs.get(level);
                    }
                    list.add(t);
                    ++level;
                    index = -1;
                } else if (endMatcher.matches()) {
                    // A closing tag with no open list is ignored.
                    if (level <= 0) continue;
                    --level;
                    ArrayList<ULItem> list = this.mULs.get(level);
                    if (list == null) break;
                    ULItem t = list.get(list.size() - 1);
                    if (t == null) break;
                    t.end = lineNo;
                    // Restores the enclosing list's item count as it was when this list opened, so
                    // later <LI> lines continue that numbering.
                    index = t.index;
                } else if (liMatcher.matches()) {
                    index++;
                }
            } while (true);
        } catch (IOException ioe) {
            success = false;
        } catch (PatternSyntaxException exp) {
            ;
        }

        return success;
    }

    /**
     * Lists the items of the single list at mULs.get(level).get(pos), without merging in sibling
     * lists opened under the same item.
     */
    public ArrayList<HHCItem> parseHHC_(int level, int pos) {
        ArrayList<ULItem> ul = this.mULs.get(level);
        ArrayList<ULItem> children = null;
        if (level < this.mULs.size() - 1) {
            children = this.mULs.get(level + 1);
        }

        ULItem parent = ul.get(pos);

        HHCItem item;
        this.mHHCItems.clear();

        if (level != 0) {
            // The back entry's index is the position of the enclosing list one depth up.
            item = new HHCItem("..", "..", parent.parent);
            this.mHHCItems.add(item);
        }

        this.mStop = false;

        ULItem t0 = null;
        int     start   = 0;

        // Finds the first list one depth deeper that opens after this one. Deeper lists are stored
        // in line order, so each later nested list follows from here.
        if (children != null) {
            do {
                if (start >= children.size() || mStop) break;
                t0 = children.get(start);
                if (t0.start > parent.start) break;
                start++;
            } while (true);
        }

        if (this.mStop) return this.mHHCItems;

        try (InputStreamReader raf = new InputStreamReader(new FileInputStream(this.mFile), this.mCharset);
             BufferedReader in = new BufferedReader(raf)) {
            String line;
            int lineNo  = 0;
            while (++lineNo <= parent.start && !mStop) {
                line = in.readLine();
            }

            int i, j;
            String[] temp;
            item = null;
            lineNo = parent.start;
            Matcher liMatcher = mLIPattern.matcher("");
            while (!this.mStop) {
                line = in.readLine();
                if (line == null) break;
                // An end of 0 means the list was never closed, so reading runs to end of file.
                if (++lineNo > parent.end && parent.end != 0) break;
                liMatcher.reset(line);
                // A nested list is skipped whole by reading up to its end line. Its position one
                // depth deeper is stored on the item just before it, the <LI> that owns it.
                if (t0 != null && lineNo == t0.start) {
                    for (i = t0.start; (i <= t0.end - 1) && !mStop; i++) {
                        line = in.readLine();
                    }
                    lineNo = t0.end;
                    HHCItem hhc = this.mHHCItems.get(this.mHHCItems.size() - 1);
                    hhc.mHasChild = true;
                    hhc.mIndex = start++;
                    if (children.size() > start) {
                        t0 = children.get(start);
                    } else {
                        t0 = null;
                    }
                } else {
                    if (liMatcher.matches()) {
                        item = new HHCItem();
                        this.mHHCItems.add(item);
                        continue;
                    }
                    if (item == null) continue;
                    // Expects a line such as <param name="Name" value="Intro">, which splits on
                    // '=' into three parts. The second part names the field, and the quoted text
                    // of the third is the value, which must not be empty.
                    temp = line.split("=");
                    if (temp.length == 3) {
                        i = temp[2].indexOf('\"');
                        j = temp[2].lastIndexOf('\"');
                        if (i != -1 && j != -1 && j > i+1) {
                            line = temp[2].substring(i + 1, j);
                            if (temp[1].indexOf("Name") != -1) {
                                item.mName = line;
                            } else if (temp[1].indexOf("Local") != -1) {
                                item.mPath = line;
                            }
                        }
                    }
                }
            }
        } catch (IOException exp) {
            ;
        }

        return this.mHHCItems;
    }

    /**
     * Works like parseHHC_, with two differences. It first moves to the earliest list at this
     * depth with the same parent and item position. It then also appends the items of each later
     * list that shares both, so several lists opened under one <LI> appear as one.
     */
    public ArrayList<HHCItem> parseHHC(int level, int pos) {
        ArrayList<ULItem> ul = this.mULs.get(level);
        ArrayList<ULItem> children = null;
        if (level < this.mULs.size() - 1) {
            children = this.mULs.get(level + 1);
        }

        ULItem t0, t1;
        ULItem parent = ul.get(pos);

        int parentIndex = parent.parent;
        int curLevelPos = parent.index;
        // For example, if positions 2 and 3 at this depth both have parent 1 and index 4, a call
        // with pos 3 starts at 2.
        for (int i = 0; i < pos; i++) {
            t0 = ul.get(i);
            if (t0.parent == parentIndex && t0.index == parent.index) {
                pos = i;
                parent = t0;
                break;
            }
        }

        HHCItem item;
        this.mHHCItems.clear();

        if (level != 0) {
            item = new HHCItem("..", "..", parent.parent);
            this.mHHCItems.add(item);
        }

        this.mStop = false;

        int     start   = 0;
        t0 = null;

        if (children != null) {
            do {
                if (start >= children.size() || mStop) break;
                t0 = children.get(start);
                if (t0.start > parent.start) break;
                start++;
            } while (true);
        }

        if (this.mStop) return this.mHHCItems;

        try (InputStreamReader raf = new InputStreamReader(new FileInputStream(this.mFile), this.mCharset);
             BufferedReader in = new BufferedReader(raf)) {
            String line;

            int lineNo  = 0;
            while (++lineNo <= parent.start && !mStop) {
                line = in.readLine();
            }

            Matcher liMatcher = mLIPattern.matcher("");
            lineNo = parent.start;
            item = null;

            int i;
            if (parent.end == 0) {
                ;
            }

            ms:
            do {
                if (pos >= ul.size() || mStop) break;
                // An unclosed list gets end Integer.MAX_VALUE, written into the stored ULItem, so
                // its items run to end of file.
                if (parent.end == 0) {
                    parent.end = Integer.MAX_VALUE;
                }

                while (!mStop) {
                    line = in.readLine();
                    if (line == null) break;
                    if (++lineNo > parent.end) break;
                    // Lines under three characters are skipped without checking them for a tag.
                    if (line.length() < 3) continue;
                    liMatcher.reset(line);
                    if (t0 != null && lineNo == t0.start) {
                        for (i = t0.start; (i <= t0.end - 1) && !mStop; i++) {
                            line = in.readLine();
                        }
                        lineNo = t0.end;
                        HHCItem hhc = this.mHHCItems.get(this.mHHCItems.size() - 1);
                        // Only the first nested list under an item sets its index. This matches
                        // the first-of-group list that parseHHC itself starts from.
                        if (!hhc.mHasChild) {
                            hhc.mHasChild = true;
                            hhc.mIndex = start;
                        }

                        if (children.size() > ++start) {
                            t0 = children.get(start);
                        } else {
                            t0 = null;
                        }
                        continue;
                    }

                    if (liMatcher.matches()) {
                        item = new HHCItem();
                        this.mHHCItems.add(item);
                        continue;
                    }

                    if (item == null) continue;
                    parseNameValue(item, line);
                }

                ++pos;
                // continue with the next UL that has the same parent and position
                while (pos < ul.size() && !mStop) {
                    t1 = ul.get(pos);
                    if (t1.index != curLevelPos || t1.parent != parentIndex) {
                        ++pos;
                        continue;
                    }

                    parent = t1;
                    // Reading goes on from the current file position; the file is not reopened for
                    // the next list.
                    continue ms;
                }

                break;
            } while (true);
        } catch (IOException exp) {
            ;
        }

        return this.mHHCItems;
    }


    /**
     * Takes the first two quoted strings, each after an '=', as name and value, and lowercases the
     * name so Name and NAME both set mName. For <param name="Local" value="a.htm"> it sets mPath
     * to a.htm. A line without both quoted parts changes nothing.
     */
    protected void parseNameValue(HHCItem item, String line) {
        int i, j;
        String name, value;
        i = line.indexOf('=');
        if (-1 != i) {
            i = line.indexOf('\"', i + 1);
            if (-1 != i) {
                j = line.indexOf('\"', i + 1);
                if (-1 != j) {
                    name = line.substring(i + 1, j).toLowerCase();
                    i = line.indexOf('=', j + 1);
                    if (-1 != i) {
                        i = line.indexOf('\"', i + 1);
                        if (-1 != i) {
                            j = line.indexOf('\"', i + 1);
                            if (-1 != j) {
                                value = line.substring(i + 1, j);
                                if (name.equals("name")) {
                                    item.mName = value;
                                } else if (name.equals("local")) {
                                    item.mPath = value;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the same list that each parse call clears and refills, so anyone holding it sees it
     * change.
     */
    public final ArrayList<HHCItem> getHHCItems() {
        return this.mHHCItems;
    }

    public final HHCItem getHHCItem(int pos) {
        // An out-of-range position gives null instead of throwing.
        return (pos >=0 && pos < this.mHHCItems.size()) ? this.mHHCItems.get(pos) : null;
    }
}
