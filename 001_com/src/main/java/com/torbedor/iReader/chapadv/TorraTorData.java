/*
 * Keeps, for one book, a map from chapter index to a comma-separated list of ad ids and a map from
 * ad id to a click count, and persists both as "key:value|" text files. load reads both files on
 * the thread pool and then sets loaded. Callers stage new index entries in pendingMap, and
 * mergePending copies them into indexMap over a chapter range. save writes both maps back and
 * deletes a file whose map is empty. loadAdvList turns one chapter's ad ids into schedules by
 * reading each ad's JSON file, and click counts are kept as decimal strings that are parsed on
 * every read or increment.
 */
package com.torbedor.iReader.chapadv;

import android.text.TextUtils;

import app.torrator.ChapterAdSchedule;
import app.torrator.TorraTorUtil;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TorraTorData
{
    /**
     * Keys are chapter indexes as decimal strings; values are comma-separated ad ids, as
     * loadAdvList splits them.
     */
    public AdvHashMap<String, String> indexMap = new AdvHashMap<String, String>();
    /**
     * Staging area for index entries, applied and then emptied by mergePending; unlike the other
     * two maps it is a plain HashMap.
     */
    public HashMap<String, String> pendingMap = new HashMap<String, String>();
    /**
     * Values are decimal strings, so every read goes through Integer.parseInt.
     */
    public AdvHashMap<String, String> clickCounts = new AdvHashMap<String, String>();
    /**
     * Volatile because the load task writes these flags on a pool thread while other threads read
     * them.
     */
    public volatile boolean loaded = false, notifyOnLoad = false;

    /**
     * Returns 0 when the id has no entry or its stored text is not an integer, because the parse
     * exception is swallowed.
     */
    public int getClickCount(String adId)
    {
        int result = 0;
        try
        {
            String count = "0";
            if (clickCounts.containsKey(adId))
            {
                count = clickCounts.get(adId);
            }
            result = Integer.parseInt(count);

        } catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Returns null when the chapter has no index entry and an empty list when the entry is blank.
     * For an entry "3,,7" the empty middle id is skipped and only ads 3 and 7 are read; an ad
     * whose file is missing or empty, or whose JSON fails to parse, is left out.
     */
    public List<ChapterAdSchedule> loadAdvList(String bookUniqueId, int chapIndex)
    {
        List<ChapterAdSchedule> list = null;

        if (indexMap.containsKey(String.valueOf(chapIndex)))
        {
            String content = indexMap.get(String.valueOf(chapIndex));
            list = new ArrayList<ChapterAdSchedule>();
            if (!TextUtils.isEmpty(content))
            {
                String[] adList = content.split(",");
                for (String adId : adList)
                {
                    if (TextUtils.isEmpty(adId))
                    {
                        continue;
                    }
                    String jsonString = FILE.read(TorraTorUtil.getAdFilePath(bookUniqueId, adId));
                    if (!TextUtils.isEmpty(jsonString))
                    {
                        try
                        {
                            JSONObject json = new JSONObject(jsonString);
                            ChapterAdSchedule chapterAdSchedule = TorraTorUtil.parseSchedule(bookUniqueId, json);
                            // Runs for each schedule before it is added, so if this call throws,
                            // that schedule is dropped together with a bad parse.
                            TorraTorUtil.downloadFirstSource(bookUniqueId, chapterAdSchedule);
                            list.add(chapterAdSchedule);
                        } catch (Exception e)
                        {
                        }
                    }
                }
            }
        }
        return list;
    }

    public void removeClickCount(String adId)
    {
        if (clickCounts.containsKey(adId))
            clickCounts.remove(adId);
    }

    /**
     * Both maps are written to paths derived from the same book id that load reads from, so a
     * later load restores them.
     */
    public void save(String bookUniqueId)
    {

        String advIndexPath = TorraTorUtil.getTorraTorMapPath(bookUniqueId);

        writeMap(indexMap, advIndexPath);

        String advAdClickCountPath = TorraTorUtil.getSessionCountPath(bookUniqueId);

        writeMap(clickCounts, advAdClickCountPath);
    }

    public final void writeMap(AdvHashMap content, String path)
    {
        // An empty map deletes its file, so a later load finds nothing to parse and the map stays
        // empty.
        if (content.size() == 0)
        {
            FILE.delete(path);
        } else
        {
            String data = content.getContent();
            // getContent returns an empty string only for an empty map; in that case any existing
            // file is left as it is.
            if (TextUtils.isEmpty(data))
            {
                return;
            }
            FILE.writeFile(data.getBytes(), path);
        }
    }

    public boolean hasIndex(int chapIndex)
    {
        return indexMap.containsKey(String.valueOf(chapIndex));
    }

    /**
     * For every key in the inclusive range, a pending entry overwrites the index entry and a
     * missing pending entry removes it, so the range ends up holding exactly what was staged.
     * Staged keys outside the range are lost when pendingMap is cleared. Example: range 4..6 with
     * pending {4, 9} sets 4, removes 5 and 6, and discards 9.
     */
    public void mergePending(int curChapIndex, int nextChapIndex)
    {
        for (int i = curChapIndex; i <= nextChapIndex; i++)
        {
            String key = String.valueOf(i);
            if (pendingMap.containsKey(key))
            {
                String content = pendingMap.get(key);
                indexMap.put(key, content);
            } else
            {
                if (indexMap.containsKey(key))
                {
                    indexMap.remove(key);
                }
            }
        }

        pendingMap.clear();
    }

    /**
     * Hands out the live staging map, so whatever the caller puts into it is what mergePending
     * later applies.
     */
    public Map<String, String> getPendingMap()
    {
        return pendingMap;
    }

    public int getIndexSize()
    {
        return indexMap.size();
    }

    /**
     * An absent id starts at 1, and stored text that cannot be parsed is reset to 1. Example: a
     * stored "2" becomes "3".
     */
    public void incrementClickCount(String adId)
    {
        int count = 1;
        if (clickCounts.containsKey(adId))
        {
            try
            {
                count = 1 + Integer.parseInt(clickCounts.get(adId));
            } catch (Exception e)
            {
                count = 1;
            }
        }

        clickCounts.put(adId, String.valueOf(count));
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Returns at once and does the file reads on the thread pool. If the ad directory is missing,
     * it is created and nothing is read. parseContent puts entries on top of whatever the maps
     * already hold; it does not clear them first.
     */
    public void load(final String bookPath)
    {
        ThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                File dir = new File(TorraTorUtil.getAdDir(bookPath));
                if (!dir.exists())
                {
                    dir.mkdirs();
                } else
                {
                    String advIndexPath = TorraTorUtil.getTorraTorMapPath(bookPath);
                    String advIndexContent = FILE.read(advIndexPath);

                    if (!TextUtils.isEmpty(advIndexContent))
                    {
                        indexMap.parseContent(advIndexContent);
                    }
                    String advAdClickCountPath = TorraTorUtil.getSessionCountPath(bookPath);

                    String advAdClickCountContent = FILE.read(advAdClickCountPath);

                    if (!TextUtils.isEmpty(advAdClickCountContent))
                    {
                        clickCounts.parseContent(advAdClickCountContent);
                    }

                    // Set before the message is sent, so a handler that reacts to 411 already sees
                    // isLoaded() as true.
                    loaded = true;
                    if (notifyOnLoad)
                    {
                        APP.getCurrHandler().sendEmptyMessage(411);
                    }

                }

                loaded = true;
            }
        });
    }

    /**
     * Only has an effect if it is set before the load task reaches its check after parsing.
     */
    public void setNotifyOnLoad(boolean isNotify)
    {
        notifyOnLoad = isNotify;
    }

    public class AdvHashMap<T, S> extends ConcurrentHashMap<String, S>
    {
        /**
         * Writes one "key:value|" segment per entry, in the map's iteration order. Example:
         * {"5":"a,b"} becomes "5:a,b|".
         */
        public String getContent()
        {
            StringBuilder builder = new StringBuilder();

            if (size() == 0)
            {
                return "";
            }

            Set<String> keys = this.keySet();

            for (String key : keys)
            {
                S content = this.get(key);
                builder.append(key);
                builder.append(":");
                builder.append(content);
                builder.append("|");
            }
            return builder.toString();
        }

        /**
         * Splits on '|' (escaped, because split takes a regex) and then each piece on ':'. A piece
         * that does not split into exactly two parts is skipped. Example: "5:a,b|7:c|" gives 5 ->
         * "a,b" and 7 -> "c". The cast to S is unchecked, so the stored values are Strings.
         */
        public void parseContent(String advIndexContent)
        {
            if (TextUtils.isEmpty(advIndexContent))
                return;
            String[] maps = advIndexContent.split("\\|");
            if (maps.length == 0)
            {
                return;
            }
            for (String map : maps)
            {
                if (TextUtils.isEmpty(map))
                    continue;
                String[] c = map.split(":");
                if (c.length == 2)
                {
                    this.put(c[0], (S) c[1]);
                }
            }
        }
    }
}
