/*
 * Turns a file of nested <UL>/<LI> lists into ChmChapter entries in two passes. parseUL scans it
 * line by line and records each list's start and end line, depth, enclosing list and owning entry
 * in mULs. parseHHC or parseHHC_ then reopens the same file, skips to one recorded list and turns
 * its <LI> blocks into entries, stepping over nested lists while flagging their owners. Both rely
 * on mFile, mCharset and mULs, so parseUL must succeed first; stop() ends any loop at its next
 * check.
 */
package vellelor.book.chm;

import vellelor.book.chapter.AbsChapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ChmChapterParser {
    private static final int READY = 0;
    private static final int START_ELEMENT = 1;
    private static final int START_ATTRIBUTE_NAME = 2;
    private static final int READY_ATTRIBUTE_VALUE = 3;
    private static final int START_ATTRIBUTE_VALUE = 4;
    private static final int FIND_START = 5;
    private static final int BUF_SIZE = 2048;
    private static final Pattern mStartPattern;

    private static final Pattern mEndPattern;

    private static final Pattern mLIPattern;

    static {
        // Flag 0x2 is Pattern.CASE_INSENSITIVE. The end pattern also matches <UL>, so parseUL
        // tests the start pattern first and only closing tags reach the end branch.
        mStartPattern = Pattern.compile(".*<\\s*UL\\s*>.*", 0x2);
        mEndPattern = Pattern.compile(".*<\\/?\\s*UL\\s*>.*", 0x2);
        mLIPattern = Pattern.compile(".*<\\s*LI\\s*>.*", 0x2);
    }

    /**
     * One list per nesting depth, each holding that depth's ULItem records in file order.
     */
    ArrayList<ArrayList<ULItem>> mULs;
    /**
     * Cleared and refilled by every parse and returned as the same object, so a caller holding it
     * sees the next parse's result.
     */
    ArrayList<AbsChapter> mChapterList;
    String mCharset;
    public int mCount;
    volatile boolean mStop;
    String mFile;

    public ChmChapterParser() {
        mULs = new ArrayList(8);
        mChapterList = new ArrayList(8);
    }

    public void stop() {
        mStop = true;
    }

    public boolean parseUL(String filePath, String encoding) {
        if (filePath == null)
            return false;

        mCharset = encoding;
        mStop = false;
        mFile = filePath;
        mULs.clear();
        try (InputStreamReader fileReader = new InputStreamReader(new FileInputStream(filePath), encoding);
             BufferedReader br = new BufferedReader(fileReader)) {
            String w = "";
            int line = 0;
            int level = 0;
            int index = -1;
            Matcher mStart = mStartPattern.matcher("");
            Matcher mEnd = mEndPattern.matcher("");
            Matcher mLI = mLIPattern.matcher("");
            while (!mStop && (w = br.readLine()) != null) {
                line += 1;
                mStart.reset(w);
                mEnd.reset(w);
                mLI.reset(w);
                // Each line triggers at most one event; a line holding both <UL> and <LI> counts
                // only as a list start.
                if (mStart.matches()) {
                    // The parent is the position of the newest list one depth up, which is the one
                    // still open there.
                    int parent = -1;
                    if (level > 0)
                        parent = mULs.get(level - 1).size() - 1;
                    ULItem t = new ULItem(line, 0, parent, index);
                    ArrayList<ULItem> list;
                    if (mULs.size() <= level) {
                        list = new ArrayList();
                        mULs.add(list);
                    } else {
                        list = mULs.get(level);
                    }
                    list.add(t);
                    ++level;
                    index = -1;
                } else if (mEnd.matches()) {
                    if (level <= 0)
                        continue;
                    ArrayList<ULItem> list = mULs.get(--level);
                    if (list == null)
                        break;

                    ULItem t = list.get(list.size() - 1);
                    if (t == null)
                        break;

                    t.end = line;
                    // Resumes the enclosing list's entry count from where the nested list began.
                    index = t.index;
                } else if (mLI.matches()) {
                    ++index;
                }
            }

            br.close();
            return true;
        } catch (IOException e) {
        } catch (PatternSyntaxException e) {
        }
        return false;
    }

    /**
     * Builds the entries of one recorded list, reading to its end line, or to end of file while
     * end is 0.
     */
    public ArrayList<AbsChapter> parseHHC_(int UL_level, int UL_index) {
        ArrayList<ULItem> array = mULs.get(UL_level);
        ArrayList<ULItem> childs = null;
        if (UL_level < mULs.size() - 1)
            childs = mULs.get(UL_level + 1);

        ULItem item = array.get(UL_index);
        mChapterList.clear();
        // Nested lists get a leading back entry; the int argument picks the index constructor, so
        // its index holds the parent list's position.
        if (UL_level != 0) {
            ChmChapter t = new ChmChapter("..", "..", item.parent);
            mChapterList.add(t);
        }
        mStop = false;
        ULItem child = null;
        int childIndex = 0;
        // Picks the first list one depth deeper that starts after this one; if none does, child is
        // left at a list whose start line is never reached again.
        if (childs != null) {
            for (childIndex = 0; childIndex < childs.size(); ++childIndex) {
                if (mStop)
                    break;

                child = childs.get(childIndex);
                if (child.start > item.start)
                    break;
            }
        }
        if (!mStop) {
            try (InputStreamReader is = new InputStreamReader(new FileInputStream(mFile), mCharset);
                 BufferedReader in = new BufferedReader(is)) {
                int line = 0;
                // Consumes item.start lines so the next readLine returns the line after the
                // opening tag.
                while ((++line) <= item.start && !mStop) {
                    in.readLine();
                }

                String w = "";
                int j;
                ChmChapter chapter = null;
                line = item.start;
                Matcher mLI = mLIPattern.matcher("");
                while (!mStop && (w = in.readLine()) != null) {
                    line += 1;
                    if (line > item.end && item.end != 0) {
                        break;
                    }
                    mLI.reset(w);
                    // Reads child.end - child.start more lines to land on the nested list's
                    // closing line, then marks the newest entry as its owner with mIndex set to
                    // that list's position in childs.
                    if (child != null && line == child.start) {
                        for (j = child.start; j <= child.end - 1 && !mStop; j++)
                            in.readLine();

                        line = child.end;
                        ChmChapter t = (ChmChapter) mChapterList.get(mChapterList.size() - 1);
                        t.mHasChild = true;
                        childIndex++;
                        t.mIndex = childIndex - 1;
                        if (childs.size() > childIndex)
                            child = childs.get(childIndex);
                        else
                            child = null;
                        continue;
                    }
                    if (mLI.matches()) {
                        chapter = new ChmChapter();
                        mChapterList.add(chapter);
                        continue;
                    }
                    if (chapter == null)
                        continue;

                    // Expects exactly three '=' pieces, as in <param name="Name" value="Intro">,
                    // and takes the text between the first and last double quote (character 34) of
                    // the third; empty values are skipped. Name and Local are matched
                    // case-sensitively here.
                    String[] temp = w.split("=");
                    if (temp.length != 3)
                        continue;

                    int k = temp[2].indexOf(34);
                    j = temp[2].lastIndexOf(34);
                    if (k == -1 || j == -1 || j <= k + 1)
                        continue;

                    w = temp[2].substring(k + 1, j);
                    k = temp[1].indexOf("Name");
                    if (k != -1)
                        chapter.mName = w;
                    else if ((k = temp[1].indexOf("Local")) != -1)
                        chapter.mPath = w;
                }

                in.close();
            } catch (IOException e) {
            }
        }
        return mChapterList;
    }

    /**
     * Like parseHHC_, but merges every list at this depth sharing the requested list's parent and
     * owning entry, starting from the earliest, so an entry split over several sublists yields one
     * combined result.
     */
    public ArrayList<AbsChapter> parseHHC(int UL_level, int UL_index) {
        ArrayList<ULItem> array = mULs.get(UL_level);
        ArrayList<ULItem> childs = null;
        if (UL_level < mULs.size() - 1)
            childs = mULs.get(UL_level + 1);

        ULItem item = array.get(UL_index);
        final int parent = item.parent;
        final int index = item.index;

        // Moves to the earliest list with the same parent and owner; UL_index then drives the
        // outer loop.
        for (int i = 0; i < UL_index; i++) {
            ULItem t = array.get(i);
            if (t.parent == parent && t.index == item.index) {
                item = t;
                UL_index = i;
                break;
            }
        }
        mChapterList.clear();
        if (UL_level != 0) {
            ChmChapter t = new ChmChapter("..", "..", item.parent);
            mChapterList.add(t);
        }
        mStop = false;
        ULItem child = null;
        int childIndex = 0;
        if (childs != null) {
            for (childIndex = 0; childIndex < childs.size(); ++childIndex) {
                if (mStop)
                    break;

                child = childs.get(childIndex);
                if (child.start > item.start)
                    break;
            }
        }
        if (!mStop) {
            try (InputStreamReader is = new InputStreamReader(new FileInputStream(mFile), mCharset);
                 BufferedReader in = new BufferedReader(is)) {
                int line = 0;
                while ((++line) <= item.start && !mStop) {
                    in.readLine();
                }

                Matcher mLI = mLIPattern.matcher("");
                line = item.start;
                ChmChapter chapter = null;
                while (UL_index < array.size() && !mStop) {
                    // An unclosed list reads to end of file; the value is written into the shared
                    // ULItem, so later calls see Integer.MAX_VALUE instead of 0.
                    if (item.end == 0)
                        item.end = Integer.MAX_VALUE;

                    String w = "";
                    while (!mStop && (w = in.readLine()) != null) {
                        line += 1;
                        if (line > item.end) {
                            break;
                        }
                        // Lines under three characters are skipped without matching.
                        if (w.length() < 3)
                            continue;

                        mLI.reset(w);
                        if (child != null && line == child.start) {
                            int j = child.start;
                            while (j <= child.end - 1 && !mStop) {
                                in.readLine();
                                j++;
                            }
                            line = child.end;
                            ChmChapter t = (ChmChapter) mChapterList.get(mChapterList.size() - 1);
                            // Only the first sublist sets mIndex, so an entry with several
                            // sublists points at the earliest, which parseHHC merges with the
                            // rest.
                            if (!t.mHasChild) {
                                t.mHasChild = true;
                                t.mIndex = childIndex;
                            }
                            childIndex++;
                            if (childs.size() > childIndex)
                                child = childs.get(childIndex);
                            else
                                child = null;
                        } else {
                            if (mLI.matches()) {
                                chapter = new ChmChapter();
                                mChapterList.add(chapter);
                                continue;
                            }
                            if (chapter == null)
                                continue;
                            parseNameValue(chapter, w);
                        }
                    }
                    // Advances to the next list with the same parent and owner; the reader is not
                    // reopened, so scanning resumes after the line that ended the previous list.
                    ++UL_index;
                    while (UL_index < array.size() && !mStop) {
                        item = array.get(UL_index);
                        if (item.index == index && item.parent == parent)
                            break;

                        ++UL_index;
                    }
                }
                in.close();
            } catch (IOException e) {
            }
        }
        return mChapterList;
    }

    /**
     * Takes the first quoted string after the first '=' as a lowercased key and the next quoted
     * string after a later '=' as the value: <param name="Local" value="a.htm"> sets mPath to
     * a.htm. A missing '=' or quote leaves the chapter unchanged.
     */
    protected void parseNameValue(ChmChapter chapter, String str) {
        int i = str.indexOf('=');
        if (-1 == i)
            return;

        i = str.indexOf('\"', i + 1);
        if (-1 == i)
            return;

        int j = str.indexOf('\"', i + 1);
        if (-1 == j)
            return;

        String name = str.substring(i + 1, j).toLowerCase();
        i = str.indexOf('=', j + 1);
        if (-1 == i)
            return;

        i = str.indexOf('\"', i + 1);
        if (-1 == i)
            return;

        j = str.indexOf('\"', i + 1);
        if (-1 == j)
            return;

        String value = str.substring(i + 1, j);
        if (name.equals("name"))
            chapter.mName = value;
        else if (name.equals("local"))
            chapter.mPath = value;
    }

    public final ArrayList<AbsChapter> getChapterList() {
        return mChapterList;
    }

    /**
     * Returns null for an index outside the current list.
     */
    public final AbsChapter getChapter(int index) {
        if (index >= 0 && index < mChapterList.size())
            return mChapterList.get(index);

        return null;
    }

    /**
     * struct
     */
    public final class ULItem {
        /**
         * start is the 1-based <UL> line, end the closing line or 0 while unclosed, parent the
         * enclosing list's position one depth up (-1 at the top), index the 0-based entry it
         * follows there.
         */
        int start;
        int end;
        int parent;
        int index;

        public ULItem() {
        }

        public ULItem(int s, int e, int p, int i) {
            start = s;
            end = e;
            parent = p;
            index = i;
        }
    }
}
