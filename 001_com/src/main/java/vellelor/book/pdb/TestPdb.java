/*
 * Runs Pdb on fixed paths, calling read, then printRecord, then extractHtml to an HTML file.
 */
package vellelor.book.pdb;

import java.io.IOException;
import java.util.zip.DataFormatException;

public class TestPdb {

	public static void main(String[] args) {
		Pdb mPdb = new Pdb("I:/Book/PDB/hufftest.mobi",
				"I:/Book/PDB");
		try {
			mPdb.read();
			mPdb.printRecord();
			mPdb.extractHtml("I:/Book/PDB/pdb.html");
		} catch (IOException | PdbException | DataFormatException e) {
			e.printStackTrace();
		}
	}
}
