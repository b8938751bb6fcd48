/*
 * Pools byte buffers up to a total of maxSize bytes. allBuffers keeps insertion order for
 * eviction, while sortedBuffers keeps length order for lookup. get hands out the smallest buffer
 * that is long enough, or a new array; put files a buffer in both lists and evicts the oldest ones
 * until the total fits.
 */
package app.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
	
	public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };
	
	/**
	 * Sum of the lengths of all pooled buffers.
	 */
	public int currentSize = 0;
	
	public final int maxSize;

    /** List of all buffers. sorted from smallest to largest. */
    public List<byte[]> sortedBuffers;

    public ByteArrayPool(int maxSize) {
        allBuffers = new LinkedList<byte[]>();
        sortedBuffers = new ArrayList<byte[]>(64);
        this.maxSize = maxSize;
    }
    
    public synchronized byte[] get(int len){
    	
		for (int i = 0; i < sortedBuffers.size(); i++) {
			byte[] buf = sortedBuffers.get(i);
			// The returned buffer may be longer than requested.
			if (buf.length >= len) {
				currentSize -= buf.length;
				sortedBuffers.remove(i);
				allBuffers.remove(buf);
				return buf;
			}
		}
    	return new byte[len];
    }
    
    public synchronized void put(byte[] buf){
    	
    	if (buf==null||buf.length>maxSize) {
			return;
		}
    	
    	allBuffers.add(buf);
    	int pos = Collections.binarySearch(sortedBuffers, buf, SIZE_COMPARATOR);
    	if (pos<0) {
			// Converts a miss into its insertion point so the order by length is kept.
			pos = -pos-1;
		}
    	sortedBuffers.add(pos, buf);
    	currentSize += buf.length;
    	trim();
    }
    
    private synchronized void trim(){
    	// Removes from the head of allBuffers, which is the oldest buffer.
    	while (currentSize>maxSize) {
			byte[] removebuff = allBuffers.remove(0);
			sortedBuffers.remove(removebuff);
			currentSize -= removebuff.length;
		}
    }

    /** The buffers under management, oldest first. */
    public List<byte[]> allBuffers;
}
