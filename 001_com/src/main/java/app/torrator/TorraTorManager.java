/*
 * Manages per-book chapter ads: it fetches ad schedules for a window of chapters, records in a
 * TorraTorData store which chapters each ad applies to, and picks the ad to show for a chapter.
 * onChapterChanged triggers requestChapterAds, whose response passes through httpListener into
 * parseSchedule and onScheduleLoaded, which sends message 411 on the app handler when the current
 * chapter is covered. getAdForChapter filters candidates through isAdReady and pickBestAd, and
 * recordAdShown feeds the counters that isOverLimit reads. onOpen and onClose load and save the
 * store for bookId.
 */
package app.torrator;

import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.chapadv.TorraTorData;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.gift.page.GiftResponse;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorraTorManager {
    public static final int INVALID_CHAPTER = 0;

    public TorraTorData advData;

    public String bookId = "";
    public int currentChapter = -1;
    public core reader;

    /**
     * Chapters already covered by a received response; findUnloadedChapter consults it so covered
     * chapters are not requested again.
     */
    public Set<Integer> loadedChapters = new HashSet<>();
    /**
     * Maps a chapter number to the id of the ad recorded as shown there in this instance, so
     * returning to a chapter does not count its ad twice.
     */
    public SparseArray<String> chapterAdIds = new SparseArray<>();
    /**
     * Maps an ad id to the number of distinct chapters that showed it in this instance, compared
     * against showTimes.
     */
    public Map<String, Integer> adShowCounts = new HashMap<>();
    public GiftResponse.AuthorInfo adCallback;
    public GiftResponse.AuthorRankTag adListener;
    public HttpChannel httpChannel;
    public HttpEventListener httpListener = new HttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest httpRequest, int iEvent, Object obj) {
            switch (iEvent) {
                // Event 0 re-arms load notification and rechecks the current chapter through the
                // app handler.
                case 0:
                    advData.setNotifyOnLoad(true);
                    APP.getCurrHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdIfReady();
                        }
                    });
                    break;
                // Event 5 carries the response as a String. A code other than "0", a missing body,
                // or min_chapter above max_chapter abandons it.
                case 5:
                    if (obj == null) return;
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        if (!"0".equals(json.getString("code"))) {
                            return;
                        }

                        JSONObject body = json.optJSONObject("body");
                        if (body == null) return;

                        int minIdx = body.optInt("min_chapter");
                        int maxIdx = body.optInt("max_chapter");
                        if (minIdx > maxIdx) return;

                        // Every chapter in the reported range counts as loaded even if no ad
                        // targets it; for example, min 3 and max 5 adds 3, 4 and 5.
                        for (int index = minIdx; index <= maxIdx; ++index) {
                            loadedChapters.add(index);
                        }

                        JSONArray ads = body.optJSONArray("ad_list");
                        if (ads == null) return;

                        for (int index = 0; index < ads.length(); ++index) {
                            // Each ad entry is handled separately, so one malformed entry is
                            // logged and skipped without losing the rest.
                            try {
                                JSONObject child = ads.getJSONObject(index);
                                TorraTorUtil.cacheSchedule(bookId, advData, child);
                                TorraTorUtil.downloadSourceFromJson(bookId, child);
                                parseSchedule(minIdx, maxIdx, child);
                            } catch (JSONException ex) {
                                LOG.e(ex);
                            }
                        }

                        TorraTorUtil.preloadAdResources();

                        // If the store is not loaded yet, the merge is skipped and a single
                        // refresh is retried after 2000 ms instead.
                        if (advData.isLoaded()) {
                            onScheduleLoaded(minIdx, maxIdx);
                        } else {
                            // Try it again in two seconds
                            APP.getCurrHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAdIfReady();
                                }
                            }, 2000L);
                        }
                    } catch (JSONException e) {
                        LOG.E("chapAdv", e.toString());
                    }
            }
        }
    };

    public TorraTorManager(String bookId) {
        this.bookId = bookId;
        advData = new TorraTorData();
    }

    /**
     * Any error, including one from the store lookup, yields null, so the caller simply gets no
     * ad.
     */
    public ChapterAdSchedule getAdForChapter(int chapterIndex, boolean downSource) {
        try {
            List<ChapterAdSchedule> candidates = advData.loadAdvList(bookId, chapterIndex);
            if (candidates == null || candidates.size() == 0) {
                return null;
            }

            return pickBestAd(candidates, chapterIndex, downSource);
        } catch (Throwable th) {
            LOG.E("chapAdvertise", th.toString());
            return null;
        }
    }

    public JNIChapterPatchItem buildPatchItem(ChapterAdSchedule schedule, boolean downSource) {
        try {
            return TorraTorUtil.buildPatchItem(bookId, schedule, adListener, adCallback, downSource);
        } catch (Throwable th) {
            LOG.E("chapAdv", th.toString());
            return null;
        }
    }

    /**
     * This check has side effects. Expired schedules have their files deleted, and with downSource
     * a missing file is downloaded. That call still returns false, so the ad becomes eligible only
     * on a later check once the file is cached.
     */
    public boolean isAdReady(ChapterAdSchedule schedule, int chapterIndex, boolean downSource) {
        if (TorraTorUtil.isExpired(schedule)) {
            TorraTorUtil.deleteAdFile(bookId, schedule);
            TorraTorUtil.deleteCachedSource(bookId, schedule);
            return false;
        }

        if (TorraTorUtil.isBeforeStart(schedule)) {
            return false;
        }

        if (isOverLimit(schedule, chapterIndex)) {
            return false;
        }

        String url = TorraTorUtil.getFirstSourceText(schedule);
        if (TextUtils.isEmpty(url)) return false;

        String cache = TorraTorUtil.getCachePath(bookId, url);
        if (FILE.isExist(cache)) {
            return true;
        }

        if (downSource) {
            TorraTorUtil.downloadFile(url, cache);
        }
        return false;
    }

    public void onChapterChanged(int newChapterIndex) {
        if (TextUtils.isEmpty(bookId)) return;
        if (currentChapter == newChapterIndex) return;

        currentChapter = newChapterIndex;

        // Looks one chapter back, never below 1, and one ahead. For chapter 5 with 4 and 5 loaded,
        // 6 is the first gap, so findUnloadedChapter returns 7 and chapter 7 is requested.
        int preIdx = Math.max(newChapterIndex - 1, 1);
        int nextIdx = newChapterIndex + 1;

        int missingChapterIndex = findUnloadedChapter(preIdx, nextIdx);
        if (missingChapterIndex != -1) {
            requestChapterAds(missingChapterIndex);
        }
    }

    public void ensureAdDir() {
        if (TextUtils.isEmpty(bookId)) return;

        // File.list() returns null when the path is missing or is not a directory, so that case
        // also leads to deletion.
        String[] fileList = new File(TorraTorUtil.getAdDir(bookId)).list();
        if (fileList == null || fileList.length == 0) {
            TorraTorUtil.deleteAdvDir(bookId);
        }
    }

    public void requestChapterAds(final int pageIndex) {
        if (TextUtils.isEmpty(bookId)) return;

        // Only the latest request stays active; an earlier channel is cancelled because every
        // channel shares httpListener.
        if (httpChannel != null) {
            httpChannel.cancel();
        }

        int chapterIndex = Math.max(pageIndex, 1);
        httpChannel = new HttpChannel();
        httpChannel.setListener(httpListener);

        String url = TorraTorUtil.buildAdUrl(URL.URL_CHAP_ADVERTISE, bookId, String.valueOf(chapterIndex));
        httpChannel.getString(url);
    }

    // Returns the chapter after the first one without loaded ads, or -1
    public final int findUnloadedChapter(int start, int end) {
        for (int index = start; index <= end; ++index) {
            if (loadedChapters.contains(index)) continue;
            return index + 1;
        }
        return -1;
    }

    /**
     * An ad already shown in this instance is limited by showTimes, where 0 means no limit, and
     * showing it again in the chapter where it was recorded is allowed. With showTimes 2 and shows
     * in chapters 3 and 4, chapter 4 still passes but chapter 5 fails. An ad not yet shown is
     * limited instead by sessionNum against the persisted count in advData.
     */
    public final boolean isOverLimit(ChapterAdSchedule schedule, int chapter) {
        String adId = String.valueOf(schedule.adId);
        if (adShowCounts.containsKey(adId)) {
            if (schedule.showTimes == 0) {
                return false;
            }

            if (chapterAdIds.indexOfKey(chapter) >= 0 && adId.equals(chapterAdIds.get(chapter))) {
                return false;
            }
            return adShowCounts.get(adId) >= schedule.showTimes;
        } else if (schedule.sessionNum != 0) {
            int count = advData.getClickCount(String.valueOf(schedule.adId));
            return count >= schedule.sessionNum;
        } else {
            return false;
        }
    }

    public final int getCurrentChapterIndex() {
        // With a reader, the index is getChapIndexCur() plus one. EBK3 books are mapped through
        // getChapterCatalogIndex, converting to and from that plus-one form.
        int currentIdx = reader == null ? currentChapter : reader.getChapIndexCur() + 1;

        if (reader != null && reader.getBookInfo() != null
                && reader.getBookInfo().mIsFromEBK3Book) {
            return reader.getChapterCatalogIndex(currentIdx - 1) + 1;
        }

        return currentIdx;
    }

    /**
     * Skips candidates that are not ready, then prefers the lowest priority value and, on equal
     * priority, the larger timestamp. For example, A at priority 1 and time 10, B at priority 1
     * and time 20, and C at priority 2 gives B.
     */
    public final ChapterAdSchedule pickBestAd(List<ChapterAdSchedule> candidates, int chapterIndex, boolean downSource) {
        ChapterAdSchedule targetAd = null;
        for (int index = 0; index < candidates.size(); ++index) {
            ChapterAdSchedule child = candidates.get(index);
            if (!isAdReady(child, chapterIndex, downSource)) continue;

            // Lower value, higher priority
            if (targetAd == null || child.priority < targetAd.priority || child.priority == targetAd.priority && child.timestamp > targetAd.timestamp) {
                targetAd = child;
            }
        }

        return targetAd;
    }

    /**
     * chapter_type 0 applies the ad to every chapter of the response range. Type 1 takes a comma
     * list of chapter numbers as given, and type 2 mixes single numbers with a-b ranges. Only
     * ranges are clipped to the response range, so with range 5..10 the text "2-8,12" yields 5 to
     * 8 plus 12. Any other type adds nothing.
     */
    public final void parseSchedule(int startChapter, int endChapter, JSONObject json) {
        String adId = json.optString("ad_id", "");
        int scheduleVersion = json.optInt("schedule_version", -1);

        int type = json.optInt("chapter_type", -1);
        String chapters = json.optString("chapters", "");
        switch (type) {
            // All Chapters
            case 0:
                for (int index = startChapter; index <= endChapter; index++) {
                    TorraTorUtil.appendAdvId(advData, String.valueOf(index), adId, scheduleVersion);
                }
                break;

            case 1:
                if (TextUtils.isEmpty(chapters)) return;

                String[] lists = chapters.split(",");
                for (String number : lists) {
                    TorraTorUtil.appendAdvId(advData, number, adId, scheduleVersion);
                }
                break;

            case 2:
                if (TextUtils.isEmpty(chapters)) return;

                String[] ranges = chapters.split(",");
                for (String range : ranges) {
                    if (range.contains("-")) {
                        // A range whose two ends do not parse as integers is skipped silently.
                        String[] pair = range.split("-");
                        try {
                            int minIdx = Integer.parseInt(pair[0]);
                            int maxIdx = Integer.parseInt(pair[1]);
                            minIdx = Math.max(startChapter, minIdx);
                            maxIdx = Math.min(endChapter, maxIdx);
                            for (int index = minIdx; index <= maxIdx; ++index) {
                                TorraTorUtil.appendAdvId(advData, String.valueOf(index), adId, scheduleVersion);
                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        TorraTorUtil.appendAdvId(advData, range, adId, scheduleVersion);
                    }
                }
                break;
        }
    }

    public void setListeners(GiftResponse.AuthorRankTag _l, GiftResponse.AuthorInfo _k) {
        adListener = _l;
        adCallback = _k;
    }

    public void onOpen() {
        advData.load(bookId);
    }

    public void onClose() {
        advData.save(bookId);
    }

    /**
     * Message 411 is sent only once the store is loaded and has an entry for the current chapter.
     */
    public final void refreshAdIfReady() {
        int currentIdx = getCurrentChapterIndex();
        if (advData.isLoaded() && advData.hasIndex(currentIdx)) {
            APP.getCurrHandler().sendEmptyMessage(411);
        }
    }

    /**
     * Uses the stored currentChapter rather than getCurrentChapterIndex, so it relies on
     * onChapterChanged having set it.
     */
    public final void onScheduleLoaded(int startChapter, int endChapter) {
        advData.mergePending(startChapter, endChapter);
        advData.setNotifyOnLoad(true);

        // Refresh if the current chapter is in the loaded range
        int chapterIdx = currentChapter;
        if (chapterIdx >= startChapter && chapterIdx <= endChapter) {
            APP.getCurrHandler().sendEmptyMessage(411);
        }
    }

    /**
     * The first show of an ad sets its count to 1 and bumps the persisted count in advData, once
     * per instance. Later shows count only in a chapter with no ad recorded yet, so revisiting a
     * chapter adds nothing.
     */
    public void recordAdShown(String adId) {
        int currentIdx = getCurrentChapterIndex();

        if (adShowCounts.containsKey(adId)) {
            if (chapterAdIds.indexOfKey(currentIdx) < 0) {
                chapterAdIds.put(currentIdx, adId);
                adShowCounts.put(String.valueOf(adId), adShowCounts.get(adId) + 1);
            }
        } else {
            adShowCounts.put(String.valueOf(adId), 1);
            chapterAdIds.put(currentIdx, adId);
            advData.incrementClickCount(adId);
        }
    }

    public void setReader(core reader) {
        this.reader = reader;
    }
}
