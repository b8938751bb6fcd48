/*
 * Holds search items with their keyword, an index and a more-results flag.
 */
package pd;

import com.torbedor.iReader.read.Search.SearchItem;

import java.util.List;

public class SearchResult {
	public int index;
	public List<SearchItem> results;
	public String keyword;
	public boolean hasMore;
}
