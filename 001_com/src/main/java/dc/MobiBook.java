/*
 * Book of type 25 built on CoreBook that reports itself as not scrollable.
 */
package dc;

public class MobiBook extends CoreBook {
	public MobiBook(String localPath) {
		super(localPath);
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	public int getBookType() {
		return 25;
	}
}
