/*
 * Keeps key-value strings in the iReaderServer.xml SharedPreferences file behind a lazily created
 * shared instance. The preferences and one shared editor are fetched on the first load, save or
 * read, and saveString stops accepting writes once FILE.getSize reports the file above 2 KB.
 */
package a7;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

public final class ServerPrefs {
	public static ServerPrefs instance;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	public static final String PREFS_NAME = "iReaderServer.xml";

	private void ensureLoaded() {
		if (prefs == null) {
			prefs = IreaderApplication.getInstance().getSharedPreferences(
					PREFS_NAME, APP.getPrefsMode());
			editor = prefs.edit();
		}
	}

	public static ServerPrefs getInstance() {
		synchronized (ServerPrefs.class) {
			if (instance == null)
				instance = new ServerPrefs();
		}
		return instance;
	}

	public void clear() {
		try {
			FILE.delete(PATH.getPrefsDir() + PREFS_NAME);
			prefs.edit().clear().apply();
		} catch (Exception e) {
		}
	}

	public void load() {
		ensureLoaded();
	}

	public synchronized boolean saveString(String key, String value) {
		ensureLoaded();
		// The size is checked before writing, so the write that crosses 2048 bytes still succeeds
		// and only later ones return false.
		if (FILE.getSize(PATH.getPrefsDir() + PREFS_NAME) > 2 * 1024)
			return false;
		editor.putString(key, value);
		editor.apply();
		return true;
	}

	public synchronized String getString(String key, String defValue) {
		ensureLoaded();
		return this.prefs.getString(key, defValue);
	}
}
