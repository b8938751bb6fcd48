/*
 * Drives a text search in the native core and turns its callbacks into changes to a result list
 * and into page jumps. The core calls SearchCallback's onSearchStart, then onFind for each hit,
 * then onSearchEnd, and each callback posts a message to a Handler on the looper of the thread
 * that built this Searcher. The handler appends or prepends hits according to searchFlag, marks
 * the first or last result as reached, and lets gotoNextPage or gotoPrevPage retry a jump that had
 * to start a search first. Those two methods scan stored hits from the selected position for one
 * outside the current page, or otherwise search on from the last hit they saw.
 */
package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

import java.util.Random;

public class Searcher implements ISearcher
{
    public static final int STATE_NONE      = 0;
    public static final int STATE_FIRST     = 1;
    public static final int STATE_SECOND    = 2;
    public static final int STATE_THIRD     = 3;
    public static final int SEARCH_FORWARD  = 1;
    public static final int SEARCH_BACK     = 2;
    public static final int FOUND_FLAG = 1111111;
    public SearchCallback    searchCallback = new SearchCallback();
    public SearchResultData  resultData     = new SearchResultData();
    /**
     * Chooses whether found items are appended or inserted at the front, and which boundary flag a
     * completed search sets.
     */
    public int               searchFlag     = SEARCH_FORWARD;
    /**
     * True only after a page jump had to start a new search. The end of that search then re-runs
     * the jump through continueSearch.
     */
    public boolean           searching;
    public core jniCore;
    public String keyWords;
    public OnSearchListener listener;

    /**
     * Its methods synchronize on the callback, so active, count and hasFound stay consistent
     * between the thread that reports results and callers of isActive, reset or setFound.
     */
    public class SearchCallback implements JNISearchCallback
    {
        public int limit = 0;
        public int count = 0;
        public boolean hasFound;
        public Random random;
        public boolean active;
        
        /**
         * Every call counts toward the limit, even when the hit is not delivered. Once the
         * callback is inactive, for example after reset, hits are dropped and any pending found
         * messages are removed.
         */
        @Override
        public synchronized void onFind(String currSearchPage,
                String nextSearchPage, String currSearchSingleText)
        {
            count++;

            SearchItem item = new SearchItem();
            item.mSearchPositionS = currSearchPage;
            item.mSearchPositionE = nextSearchPage;            
            item.mSearchSummary     = currSearchSingleText;

            Message msg = new Message();
            msg.what = 503;
            msg.obj = item;
            hasFound = true;
            
            if(active)
                handler.sendMessage(msg);
            else
                handler.removeMessages(503);
            
            // stop once the random result limit of this run is reached
            if(count >= limit)
                exit();
        }

        /**
         * arg1 carries FOUND_FLAG when any hit arrived since the last setFound(false). isEnd false
         * is posted as 502, which the handler records as reaching the boundary in the current
         * direction. isEnd true is posted as 504, which only continues and notifies.
         */
        @Override
        public synchronized void onSearchEnd(boolean isEnd)
        {
            active = false;
            Message msg = handler.obtainMessage();
            msg.arg1 = hasFound?FOUND_FLAG:0;
            if(!isEnd)
                msg.what = 502;
            else
                msg.what = 504;
            handler.sendMessage(msg);
        }

        /**
         * nextInt(49) yields 0 to 48, so each run stops after between 50 and 98 hits. The Random
         * is created once and reused by later runs.
         */
        @Override
        public synchronized void onSearchStart()
        {
            count = 0;
            active = true;
            if(random == null)
                random = new Random();
            limit = Math.abs(random.nextInt(49) + 50);
            handler.sendEmptyMessage(501);
        }
        
        public synchronized boolean isActive()
        {
            return active;
        }
        
        /**
         * Start messages that are already posted are not removed, so a listener can still see
         * onSearchStart after a reset.
         */
        public synchronized void reset()
        {
            active = false;
            handler.removeMessages(503);
            handler.removeMessages(502);
            handler.removeMessages(504);
        }
        
        public synchronized void setFound(boolean hasFound)
        {
            this.hasFound = hasFound;
        }
        
    }
    
    // 501: start, 502: complete, 503: item found, 504: stopped
    public Handler handler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 501:
                    if(listener != null)
                        listener.onSearchStart();
                    break;
                case 503 :
                {
                    switch(searchFlag)
                    {
                        case SEARCH_FORWARD:
                            resultData.addItem((SearchItem)msg.obj);
                            break;
                        case SEARCH_BACK :
                            resultData.addItem(0, (SearchItem)msg.obj);
                            break;
                    }
                    if(listener != null)
                        listener.onSearchChange();
                }
                    
                    break;
                // Setting the boundary flag before continueSearch matters. For a forward search,
                // gotoNextPage then sees isSearchEnd and shows the last-result message instead of
                // starting yet another search.
                case 502:
                    switch(searchFlag)
                    {
                        case SEARCH_FORWARD:
                            resultData.setSearchEnd(true);
                            break;
                        case SEARCH_BACK :
                            resultData.setSearchFirst(true);
                            break;
                    }
                    // fall through
                case 504:
                    // The retry runs before the listener hears of completion. Because the retry
                    // can start another search and set searching again, searches chain until a hit
                    // outside the current page appears or a boundary flag stops them.
                    if(searching)
                        continueSearch(msg.what == 502);
                    if(listener != null)
                        listener.onSearchComplete(msg.what == 502, msg.arg1==FOUND_FLAG);
                    break;
            }
            return true;
        }

    });

    
    public Searcher(core jniCore)
    {
        super();
        this.jniCore = jniCore;
        this.jniCore.setSearchCallback(searchCallback);
    }

    /**
     * Scans from the selected position to the end. Hits already on the current page are skipped,
     * and lastEnd keeps the end position of the last one scanned. With position 2 and five items
     * where items 2 and 3 are on this page and item 4 is not, the selection becomes 4 and the core
     * jumps there. Returns false when it only shows a message or starts a search.
     */
    @Override
    public boolean gotoNextPage()
    {
        int size = -1;
        String lastEnd = "";
        synchronized(resultData.getLock())
        {
            size = resultData.getSize();
            for(int i = resultData.getPosition(); i < size; i++)
            {
                SearchItem item = resultData.getItem(i);
                if(item!=null && !TextUtils.isEmpty(item.mSearchPositionS) && !jniCore.isPositionInCurPage(item.mSearchPositionS))
                {
                    resultData.setPosition(i);
                    jniCore.onGotoPosition(item.mSearchPositionS);
                    return true;
                }
                if(item!=null)
                    lastEnd = item.mSearchPositionE;
            }
        }
        if(resultData.isSearchEnd())
        {
            APP.showToast(R.string.search_already_last);
        }
        else
        {
            // searching must be set after search(), because search() clears it. Otherwise the
            // completion of this search would not retry the jump.
            search(keyWords, lastEnd, true);
            searching = true;
        }
        return false;
    }

    /**
     * Mirrors gotoNextPage going backwards. The start index is capped at the last item, and the
     * loop does not run on an empty list. lastEnd ends up as the start position of the earliest
     * hit scanned, and a backward search starts from there.
     */
    @Override
    public boolean gotoPrevPage()
    {
        String lastEnd = "";
        synchronized(resultData.getLock())
        {
            for(int i = Math.min(resultData.getPosition(), resultData.getSize() - 1); i >= 0; i--)
            {
                SearchItem item = resultData.getItem(i);
                if(item!=null && !TextUtils.isEmpty(item.mSearchPositionS)&& !jniCore.isPositionInCurPage(item.mSearchPositionS))
                {
                    resultData.setPosition(i);
                    jniCore.onGotoPosition(item.mSearchPositionS);
                    return true;
                }
                if(item!=null)
                    lastEnd = item.mSearchPositionS;
            }
        }
        if(resultData.isSearchFirst())
        {
            APP.showToast(R.string.search_already_first);
        }
        else
        {
            search(keyWords, lastEnd, false);
            searching = true;
        }
        return false;
    }

    public final void continueSearch(boolean isEnd)
    {
        searching = false;
       switch(searchFlag)
       {
           case SEARCH_FORWARD:
               gotoNextPage();
               break;
               
           case SEARCH_BACK :
               gotoPrevPage();
               break;
       }
    }

    @Override
    public void reset()
    {
        searchCallback.reset();
        resultData.reset();
        keyWords = "";
    }

    /**
     * Clears the found flag so the FOUND_FLAG reported at the end reflects only this run. It also
     * stores the keywords in both the searcher and the result data.
     */
    public void search(String text, String position, boolean forward)
    {
        searching = false;
        searchFlag = forward?SEARCH_FORWARD:SEARCH_BACK;
        keyWords = text;
        resultData.setKeyWords(text);
        searchCallback.setFound(false);
        this.jniCore.searchText(text, position, forward?2:1);
    }

    @Override
    public void searchFromCurrentPosition(String text, boolean forward)
    {
        String position = jniCore.getPosition();
        search(text, position, forward);
    }

    /**
     * Unlike search, it keeps the stored keyWords and the found flag. Its text argument is passed
     * to the core as the start position, and a different mode value is used for forward searches.
     */
    @Override
    public void searchMore(String text, boolean forward)
    {
        searching = false;
        searchFlag = forward?SEARCH_FORWARD:SEARCH_BACK;
        this.jniCore.searchText(keyWords, text, forward?0:1);
    }

    /**
     * Posts exitSearch to the main thread. onFind calls this when its hit limit is reached.
     */
    @Override
    public void exit()
    {
        IreaderApplication.getInstance().runOnMainThread(new Runnable(){

            @Override
            public void run()
            {
                jniCore.exitSearch();
            }
        });
    }
    
    @Override
    public void setListener(OnSearchListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reflects the callback's active flag, which is true from onSearchStart until onSearchEnd or
     * reset, not the searching field.
     */
    @Override
    public boolean isSearching()
    {
        return searchCallback.isActive();
    }

    @Override
    public void setSelectPosition(int position)
    {
        resultData.setPosition(position);
    }

    @Override
    public int getSearchFlag()
    {
        return searchFlag;
    }
    
    public String getSearchKeywords()
    {
        return keyWords;
    }

    @Override
    public SearchResultData getSearchResultData()
    {
        return resultData;
    }

    public interface OnSearchListener
    {
        void onSearchChange();

        void onSearchComplete(boolean reachedEnd, boolean found);

        void onSearchStart();
    }
}
