package filter;

import adapter.BookListDetailAdapter;

public interface Filter {
	public boolean accept(BookListDetailAdapter b);
}
