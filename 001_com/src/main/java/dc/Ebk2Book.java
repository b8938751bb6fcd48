/*
 * Book whose type code is 8, otherwise inheriting CoreBook behaviour.
 */
package dc;

public class Ebk2Book extends CoreBook {
	public Ebk2Book(String localPath) {
		super(localPath);

	}

	@Override
	public int getBookType() {
		return 8;
	}
}
