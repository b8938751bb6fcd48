/*
 * Book of type 23 built on CoreBook that reports itself as not scrollable.
 */
package dc;

public class OpubBook extends CoreBook {
	public OpubBook(String localPath) {
		super(localPath);

	}

	@Override
	public int getBookType() {
		return 23;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}
}
