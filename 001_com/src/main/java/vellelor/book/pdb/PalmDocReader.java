package vellelor.book.pdb;

/**
 * A PalmDoc ("TEXtREAd") book: plain text records; the book's name is its title.
 */
final class PalmDocReader extends RecordReader {

	PalmDocReader(Pdb pdb) {
		super(pdb);
	}

	void readBookHeader(byte[] r0) {
		// PalmDoc has no header beyond record 0's first 16 bytes and no encryption field.
		mEncryption = 0;
	}

	public String getBookTypeDesc() {
		return "Palm PDB";
	}
}
