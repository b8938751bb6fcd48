/*
 * Holds pending notification items grouped by an integer type key, each type mapping to a linked
 * list that is read oldest first, with types kept in the order they were first added. One shared
 * instance comes from getInstance. The fetch side fills it through add and putList, and the
 * display side drains it through poll, removeItem and removeAll2. hasAnyItems tells the scheduler
 * whether a new fetch is needed, and the instance also carries the nextLoginTime value parsed from
 * the server reply.
 */
package app.notice;

import android.content.Context;

import com.torbedor.iReader.service.NotificationItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class NotificationQueue {

    /**
     * Static, yet reassigned by every constructor call, so creating a second instance would drop
     * everything queued so far; getInstance keeps to a single instance.
     */
    public static LinkedHashMap<Integer, LinkedList<NotificationItem>> itemsByType;
    public static NotificationQueue instance;
    public int nextLoginTime = 0;

    public NotificationQueue() {
        itemsByType = new LinkedHashMap<Integer, LinkedList<NotificationItem>>();
    }

    public static NotificationQueue getInstance() {
        // Locking on the class makes the lazy creation happen once even when several threads ask
        // at the same time.
        synchronized (NotificationQueue.class) {
            if (instance != null) {
                return instance;
            } else {
                instance = new NotificationQueue();
                return instance;
            }
        }
    }

    // 加入通知栏项目到Hash中(不同类型的项目会放在不同的LinkedList中)
    public synchronized void add(int type, NotificationItem item) {
        if (item == null) {
            return;
        }
        // A type seen for the first time gets a fresh list; later items append to its tail, so
        // poll returns them oldest first.
        if (itemsByType.containsKey(type)) {
            LinkedList<NotificationItem> items = itemsByType.get(type);
            items.addLast(item);
        } else {
            LinkedList<NotificationItem> items = new LinkedList<NotificationItem>();
            items.addLast(item);
            itemsByType.put(type, items);
        }
    }
    
    public synchronized void putList(int type, LinkedList<NotificationItem> list){
    	// Replaces the whole list for the type with the caller's list object, discarding any items
    	// queued there before.
    	itemsByType.put(type, list);
    }
    
    /**
	 * Remove by given key
	 */
    public synchronized void remove(int type)
    {
    	itemsByType.remove(type);
    }
    
    public synchronized void setNextLoginTime(int t) {
    	nextLoginTime = t;
    }
    
    /**
     * @return if this object contain any @link NotificationItem
     */
    public boolean hasAnyItems() {
    	boolean ret = false;
    	
    	// An empty map means no items; otherwise the loop stops at the first type whose list is
    	// non-empty, so a type key left with an empty list does not count.
    	if (itemsByType == null || itemsByType.size() == 0) {
    		return ret;
    	}
    	Set<Map.Entry<Integer, LinkedList<NotificationItem>>> entPool = itemsByType.entrySet(); 
    	Iterator<Map.Entry<Integer, LinkedList<NotificationItem>>> ite = entPool.iterator();
    	while (ite.hasNext()) {
    		Map.Entry<Integer, LinkedList<NotificationItem>> ent = ite.next();
    		LinkedList<NotificationItem> list = ent.getValue();
    		if (list != null && (list.size() > 0)) {
    			ret = true;
    			break;
    		}
    	}
    	return ret;
    }
    
    /**
	 * To determine if the list stored under the given type contains any item
	 */
    public boolean hasItems(int type) {
    	LinkedList<NotificationItem> items = itemsByType.get(type);
    	return (items != null && items.size() != 0);
    }
    
    /**
     * Retrieves first item with given type and remove it from LinkedList
     */
    public synchronized NotificationItem poll(int type) {
    	// Returns null both when the type has no list and when its list is empty.
    	LinkedList<NotificationItem> items = itemsByType.get(type);
    	NotificationItem item = null;
    	if (items != null && items.size() != 0) {
    		item = items.poll();
    	}
		return item;
    }
    
    public synchronized void removeItem(int type, NotificationItem item) {
    	LinkedList<NotificationItem> items = itemsByType.get(type);
    	if (items != null && items.contains(item)) {
    		items.remove(item);
    	}
	}

	public void init(Context context) {
    }
    
    public synchronized void clear() {
    	itemsByType.clear();
    }

	public int getNextLoginTime() {
		return nextLoginTime;
	}

	/**
	 * Hands out the live map itself, so changes the caller makes show up in the queue.
	 */
	public LinkedHashMap<Integer, LinkedList<NotificationItem>> getItemsByType() {
		return itemsByType;
	}

	public LinkedList<NotificationItem> getList(int type){
		if( itemsByType == null ){
			return null;
		}
		return itemsByType.get(type);
	}
	
    /**
     * Returns false when the map is empty or holds no list for this type.
     */
    public boolean removeAll2(int type, Collection<NotificationItem> c) {
    	if (itemsByType == null || itemsByType.size() == 0) {
    		return false;
    	}
    	LinkedList<NotificationItem> items = itemsByType.get(type);
    	// True only when at least one element of c was found and removed from that type's list.
    	return items != null && items.removeAll(c);
    }
    
}
