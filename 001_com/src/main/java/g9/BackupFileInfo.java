package g9;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * Describes a file listed in a backup.
 */
public class BackupFileInfo 
{
	public String name;
	public String path;
	public String extension;
	public int count;
	public int index;
	public String hash;
	public int flags;
	public int modifiedTime;
	
	public String getLocalPath()
	{
		String ex = FILE.getExt(extension);
		// Falls back to "ebk3" when the extension is empty; the joined path then has one dot
		// before ebk3.
		if(TextUtils.isEmpty(ex))ex = "ebk3";
		return PATH.getBookDir() + name + "." + ex;
	}
	
	public boolean isValid()
	{
		// Valid only when name, path and extension are non-empty and count is at least 1.
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(extension) && count > 0;
	}
}
