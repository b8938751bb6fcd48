/*
 * Predicate that decides whether a given BookListDetailAdapter passes a filter.
 */
package filter;

import yb.BookListDetailAdapter;

public interface Filter {
	public boolean accept(BookListDetailAdapter b);
}
