/*
 * Pairs a label with a numeric-string order and sorts items by that order, largest first.
 */
package account;

import java.io.Serializable;

public class IndexedItem implements Serializable, Comparable<IndexedItem>
{

	public static final long serialVersionUID = 7793628999094101798L;

	public String order;
	public String label;
		
	
	@Override
	public int compareTo(IndexedItem item) {
		// An item with order "7" sorts before one with "3"; a non-numeric order throws
		// NumberFormatException.
		return Integer.parseInt(item.order) - Integer.parseInt(order);
	}
	
	public IndexedItem(String text,String value)
	{
		this.order = value;		
		this.label = text;
		
	}

}
