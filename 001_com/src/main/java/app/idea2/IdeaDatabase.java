/*
 * Opens the idea database as a process-wide singleton. The file goes on external storage when that
 * is available and otherwise into the app's database directory. createDatabase deletes any copy in
 * the other location and builds the IdeaDatabaseHelper, and open and init call it lazily. close
 * resets the singleton, so the next getInstance starts over.
 */
package app.idea2;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

import app.util5.StorageUtils;

public class IdeaDatabase extends AbsDBAdapter {

	public static volatile IdeaDatabase instance = null;
	public IdeaDatabaseHelper dbHelper = null;

	public static IdeaDatabase getInstance() {
		if (instance == null) {
			synchronized (IdeaDatabase.class) {
				if (instance == null) {
					instance = new IdeaDatabase();
				}
			}
		}
		return instance;
	}
    
    public void createDatabase(boolean reCreate) {
        String path = "";
        File dbFile = null;
        File oldFile = null;
        if (StorageUtils.checkExternalStorage(false)) {
        	path = PATH.getIdeaDir();
    		dbFile = new File(path + IdeaDatabaseHelper.DB_NAME);
            try {
            	oldFile = IreaderApplication.getInstance().getDatabasePath(IdeaDatabaseHelper.DB_NAME);
            } catch (Exception e) {
                LOG.e(e);
            }
			
		} else {
			path = "";
			// With no external storage, path stays empty, so the helper is given the bare database
			// name.
			dbFile = IreaderApplication.getInstance().getDatabasePath(IdeaDatabaseHelper.DB_NAME);
            oldFile = new File(PATH.getIdeaDir() + IdeaDatabaseHelper.DB_NAME);
		}
        // The file in the location not chosen is deleted, so only one copy of idea.db is kept.
        if (oldFile != null && oldFile.exists())
            oldFile.delete();

		synchronized (this) {
			// The helper is built only when the file is missing or reCreate is set; init always
			// passes true.
			if (dbFile.exists() == false || reCreate) {
				try {
					dbHelper = new IdeaDatabaseHelper(path);
					mDB = dbHelper.openDatabase();
				} catch (Throwable e) {
					LOG.e(e);
				}
			}
		}
	}
    @Override
    public void close() {
        if (null != mDB) {
            mDB.close();
            synchronized (IdeaDatabase.class) {
                // Clearing the singleton makes the next getInstance build a fresh adapter, whose
                // open runs createDatabase again.
                instance = null;
            }
        }
    }
	@Override
	public void init() {
		if(dbHelper == null){
		  createDatabase(true);
		}
	}

	@Override
	public void open() {
		if(!isOpen()){
			init();
            // If createDatabase failed, dbHelper is still null here and nothing is opened.
            if (dbHelper != null) {
                mDB = dbHelper.openDatabase();
            }
		}
	}

}
