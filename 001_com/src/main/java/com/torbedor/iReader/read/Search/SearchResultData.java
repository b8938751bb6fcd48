/*
 * Holds the ordered list of search hits together with the keywords, a selected position and two
 * flags that mark the first and last results as reached. Most reads and all list and flag changes
 * synchronize on one lock object. Callers can take that same lock through getLock to make several
 * calls act as one, because Java monitors are reentrant. Every change to the item list notifies
 * the optional adapter.
 */
package com.torbedor.iReader.read.Search;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultData
{
    public boolean searchFirst;
    public boolean searchEnd;
    public boolean needSetSearchEnd = false;
    public Object  lock             = new Object();
    public List<SearchItem> items = new ArrayList<SearchItem>();
    public BaseAdapter adapter;
    public String keywords = "";
    public int    position;
    
    public SearchResultData()
    {
        super();
    }
    
    public SearchResultData(BaseAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
    
    public void addItem(SearchItem item)
    {
        synchronized(lock)
        {
            items.add(item);
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Inserting at or before the selected index moves the selection up by one. With position 3, an
     * insert at 0 or at 3 makes it 4, while an insert at 5 leaves it at 3.
     */
    public void addItem(int index, SearchItem item)
    {
        synchronized(lock)
        {
            items.add(index, item);
            // keep the selected position on the same item
            if(position >= index) position++;
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Uses ArrayList indexing, so an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public SearchItem getItem(int position)
    {
        synchronized(lock)
        {
            return items.get(position);
        }
    }
    
    public String getKeywords()
    {
        synchronized(lock)
        {
            return keywords;
        }
    }
    
    /**
     * indexOf compares with equals and returns -1 when the object is not in the list.
     */
    public int getPositionByItem(Object obj)
    {
        synchronized(lock)
        {
            return items.indexOf(obj);
        }
    }
    
    public Object getLock()
    {
        return lock;
    }
    
    public int getPosition()
    {
        return position;
    }
    
    public int getSize()
    {
        synchronized(lock)
        {
            return items.size();
        }
    }
    
    public boolean isNeedSetSearchEnd()
    {
        synchronized(lock)
        {
            return needSetSearchEnd;
        }
    }    
    
    public boolean isSearchEnd()
    {
        synchronized(lock)
        {
            return searchEnd;
        }
    }
    
    public boolean isSearchFirst()
    {
        synchronized(lock)
        {
            return searchFirst;
        }
    }
    
    /**
     * Returns every field except the adapter to its initial value, then notifies the adapter so
     * the list view empties.
     */
    public void reset()
    {
        synchronized(lock)
        {
            items.clear();
            this.keywords = "";
            position = 0;
            searchEnd = false;
            searchFirst = false;
            needSetSearchEnd = false;
            if(adapter != null) adapter.notifyDataSetChanged();
        }
    }
    
    public void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    public void setKeyWords(String keywords)
    {
        synchronized(lock)
        {
            this.keywords = keywords;
        }
    }
    
    
    public void setNeedSetSearchEnd(boolean needSetSearchEnd)
    {
        synchronized(lock)
        {
            this.needSetSearchEnd = needSetSearchEnd;
        }
    }
    
    public void setPosition(int position)
    {
        this.position = position;
    }


    public void setSearchEnd(boolean searchEnd)
    {
        synchronized(lock)
        {
            this.searchEnd = searchEnd;
        }
    }


    public void setSearchFirst(boolean searchFirst)
    {
        synchronized(lock)
        {
            this.searchFirst = searchFirst;
        }
    }
}
