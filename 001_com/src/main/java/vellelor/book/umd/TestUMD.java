/*
 * Constructs a Umd for a fixed file path with an empty second argument.
 */
package vellelor.book.umd;

public class TestUMD {

	public static void main(String[] args) {
		Umd mUmd = new Umd("/home/reader/Book1/UMD/Dragon.umd", "");
	}

}
