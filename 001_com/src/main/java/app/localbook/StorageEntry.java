/*
 * Holds a storage location's display name, path and checked state.
 */
package app.localbook;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class StorageEntry {
	public static final String storageCardName = APP.getString(R.string.storage_card) ;

	public String name = "";
	public String path = "";
	public boolean checked = false;
}
