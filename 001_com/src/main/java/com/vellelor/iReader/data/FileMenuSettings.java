/*
 * Holds ten on/off flags for the file commands listed in the header comment, read from UserData
 * and written back two ways. load fills every flag with true as the default, each setX updates one
 * flag and records it in ud under the same key, and saveSettings streams all ten to an
 * OutputStream. The key strings must match across load, the setters and saveSettings, or a saved
 * value comes back as its default.
 */
package com.vellelor.iReader.data;

import java.io.IOException;
import java.io.OutputStream;

/*
General:
	New Folder, Open, Delete, Delete All, Copy, Cut, Paste, Paste in Folder, Rename, Property
*/
public class FileMenuSettings 
{

    /**
     * Reads each flag by its key, passing true as the fallback to getBooleanSetting, so every
     * command starts enabled unless a stored value says otherwise.
     */
    public void load(UserData ud)
    {
        mNewFolderEnable = ud.getBooleanSetting("FileMenuNewFolderEnable", true);
        mOpenEnable = ud.getBooleanSetting("FileMenuOpenEnable", true);
        mDeleteEnable = ud.getBooleanSetting("FileMenuDeleteEnable", true);
        mDeleteAllEnable = ud.getBooleanSetting("FileMenuDeleteAllEnable", true);
        mCopyEnable = ud.getBooleanSetting("FileMenuCopyEnable", true);
        mCutEnable = ud.getBooleanSetting("FileMenuCutEnable", true);
        mPasteEnable = ud.getBooleanSetting("FileMenuPasteEnable", true);
        mPasteInFolderEnable = ud.getBooleanSetting("FileMenuPasteInFolderEnable", true);
        mRenameEnable = ud.getBooleanSetting("FileMenuRenameEnable", true);
        mPropertyEnable = ud.getBooleanSetting("FileMenuPropertyEnable", true);
    }

	/**
	 * Each setter keeps the field and its ud entry in step; none writes to a stream, which only
	 * saveSettings does.
	 */
	public void setNewFolderEnable(UserData ud, boolean b)
	{
		mNewFolderEnable = b;
        ud.setSetting("FileMenuNewFolderEnable", Boolean.valueOf(b));
	}

	public void setOpenEnable(UserData ud, boolean b)
	{
		mOpenEnable = b;
        ud.setSetting("FileMenuOpenEnable", Boolean.valueOf(b));
	}

	public void setDeleteEnable(UserData ud, boolean b)
	{
		mDeleteEnable = b;
        ud.setSetting("FileMenuDeleteEnable", Boolean.valueOf(b));
	}

	public void setDeleteAllEnable(UserData ud, boolean b)
	{
		mDeleteAllEnable = b;
        ud.setSetting("FileMenuDeleteAllEnable", Boolean.valueOf(b));
	}

	public void setCopyEnable(UserData ud, boolean b)
	{
		mCopyEnable = b;
        ud.setSetting("FileMenuCopyEnable", Boolean.valueOf(b));
	}

	public void setCutEnable(UserData ud, boolean b)
	{
		mCutEnable = b;
        ud.setSetting("FileMenuCutEnable", Boolean.valueOf(b));
	}

	public void setPasteEnable(UserData ud, boolean b)
	{
		mPasteEnable = b;
        ud.setSetting("FileMenuPasteEnable", Boolean.valueOf(b));
	}

	public void setPasteInFolderEnable(UserData ud, boolean b)
	{
		mPasteInFolderEnable = b;
        ud.setSetting("FileMenuPasteInFolderEnable", Boolean.valueOf(b));
	}

	public void setRenameEnable(UserData ud, boolean b)
	{
		mRenameEnable = b;
        ud.setSetting("FileMenuRenameEnable", Boolean.valueOf(b));
	}

	public void setPropertyEnable(UserData ud, boolean b)
	{
		mPropertyEnable = b;
        ud.setSetting("FileMenuPropertyEnable", Boolean.valueOf(b));
	}

    /**
     * Public, so they can be changed without the setters; ud then keeps the old value while
     * saveSettings still writes the field.
     */
    public boolean mNewFolderEnable;
    public boolean mOpenEnable;
    public boolean mDeleteEnable;
    public boolean mDeleteAllEnable;
    public boolean mCopyEnable;
    public boolean mCutEnable;
    public boolean mPasteEnable;
    public boolean mPasteInFolderEnable;
    public boolean mRenameEnable;
    public boolean mPropertyEnable;

    /*—————Save settings —————*/
    public void saveSettings(OutputStream os) throws IOException
    {
        // Writes the ten flags in field order, as booleans under the keys load reads; an
        // IOException from the stream stops the remaining writes and propagates to the caller.
        UserData.saveSetting(os, "FileMenuNewFolderEnable", this.mNewFolderEnable);
        UserData.saveSetting(os, "FileMenuOpenEnable", this.mOpenEnable);
        UserData.saveSetting(os, "FileMenuDeleteEnable", this.mDeleteEnable);
        UserData.saveSetting(os, "FileMenuDeleteAllEnable", this.mDeleteAllEnable);
        UserData.saveSetting(os, "FileMenuCopyEnable", this.mCopyEnable);
        UserData.saveSetting(os, "FileMenuCutEnable", this.mCutEnable);
        UserData.saveSetting(os, "FileMenuPasteEnable", this.mPasteEnable);
        UserData.saveSetting(os, "FileMenuPasteInFolderEnable", this.mPasteInFolderEnable);
        UserData.saveSetting(os, "FileMenuRenameEnable", this.mRenameEnable);
        UserData.saveSetting(os, "FileMenuPropertyEnable", this.mPropertyEnable);
    }
}
