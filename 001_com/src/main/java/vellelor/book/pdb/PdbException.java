package vellelor.book.pdb;

/**
 * A PDB file this reader cannot open: not a database, or a kind or compression it does not read.
 */
public class PdbException extends Exception {
	public PdbException(String message) {
		super(message);
	}
}
