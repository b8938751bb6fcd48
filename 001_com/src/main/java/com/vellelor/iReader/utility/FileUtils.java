/*
 * Deletes, moves and copies files and whole directory trees, descending into subdirectories by
 * recursion. When a Handler is set, each visited path is posted to it as a Message, with what 62
 * before a delete and 60 before a copy. The mStop flag, set through setStop, ends the directory
 * loops and the byte-copy loop at their next check. An instance therefore carries both the handler
 * and the stop flag across all of its recursive calls.
 */
package com.vellelor.iReader.utility;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import com.torbedor.iReader.tools.FILE;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileUtils {
	
	Handler		mHandler = null;
	boolean		mStop = false;
	public static String mErrMsg = "";

	public FileUtils() {

	}

	public FileUtils(Handler handler) {
		mHandler = handler;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Posts the path before checking that it exists, so the handler also hears about missing
	 * paths. Children go depth-first: each subdirectory is emptied and removed by the recursive
	 * call with bDelSelf true. With bDelSelf false only the contents are removed and the directory
	 * itself stays. No delete result is checked.
	 */
	public void deleteDir( String path, boolean bDelSelf ) {
		
		if ( null != mHandler ) {
			// notify the handler that a file is being deleted
			Message msg = new Message();
			msg.obj = path;
			msg.what = 62;
			mHandler.sendMessage(msg);
		}
		
		File file = new File(path);
		if ( !file.exists() ) {
			return;
		}
		
		if ( file.isDirectory() ) {
			File[] files = file.listFiles();
			// listFiles returns null on an I/O error, which is treated here as an empty directory.
			int len = ( null == files ) ? 0 : files.length;
			for ( int i = 0; i < len && !mStop; i++ ) {
				if ( files[i].isDirectory() ) {
					deleteDir(files[i].getAbsolutePath(), true);
				}
				files[i].delete();
			}
		}
		
		if ( bDelSelf ) {
			file.delete();
		}
	}

	/**
	 * A path that does not exist counts as success. The method returns false early only when
	 * removing a subdirectory fails; failed deletes of plain child files are ignored.
	 */
	public boolean delete( File file, boolean bDelSelf ) {
		
		if ( null != mHandler ) {
			// notify the handler that a file is being deleted
			Message msg = new Message();
			msg.obj = file.getPath();
			msg.what = 62;
			mHandler.sendMessage(msg);
		}
		
		if ( !file.exists() ) {
			return true;
		}

		if ( file.isDirectory() ) {
			
			File[] files = file.listFiles();
			int len = ( null == files ) ? 0 : files.length;
			for ( int i = 0; i < len && !mStop; i++ ) {
				if ( files[i].isDirectory() ) {
					
					if ( !delete( files[i], true ) ) {
						return false;
					}
				}
				files[i].delete();
			}
		}

		boolean bSuccess = true;
		// A plain file is deleted whatever bDelSelf says, but a directory only when bDelSelf is
		// true. For example, delete(dir, false) empties dir, keeps it and returns true.
		if ( file.isFile() || bDelSelf ) {
			bSuccess = file.delete();
		}

		return bSuccess;
	}
	
	public boolean move( File srcFile, File desFile ) {
		// Besides removing leftovers, the delete call posts a what-62 message for the source path.
		if ( srcFile.renameTo(desFile) ) {
			delete(srcFile, true);
			return true;
		}
		return false;
	}

	/**
	 * For a directory, creates the destination and copies each child under the same name,
	 * recursing. The first failing child returns false and leaves the partly copied tree in place.
	 */
	public boolean copy( File srcFile, File desFile ) {

		if ( null != mHandler ) {
			// notify the handler that a file is being copied
			Message msg = new Message();
			msg.obj = srcFile.getPath();
			msg.what = 60;
			mHandler.sendMessage(msg);
		}

		if ( srcFile.isDirectory() ) {
			File dir = new File(desFile.getPath() + "/");
			if ( !dir.exists() ) {
				if ( !dir.mkdirs() ) {
					return false;
				}
			}
			File[] files = srcFile.listFiles();
			if ( null == files ) {
				return false;
			}
			int len = files.length;
			for ( int i = 0; i < len && !mStop; i++ ) {
				File file = new File(desFile.getPath() + "/" + files[i].getName());
				if ( !copy(files[i], file) ) {
					return false;
				}
			}
			return true;

		} else {
			return copyFile(srcFile, desFile );
		}
	}

	/**
	 * Copies in 4 KB chunks through FileChannels. When mStop is seen after a read, the chunk just
	 * read is not written and the result is false.
	 */
	public boolean copyFile( File srcFile, File desFile ) {
		boolean bSuccess = true;
		ByteBuffer buf = ByteBuffer.allocate(4*1024);
		FileInputStream fi = null;
		FileOutputStream fo = null;
		try {
			fi = new FileInputStream(srcFile.getPath());
			fo = new FileOutputStream(desFile.getPath());
			FileChannel in = fi.getChannel();
			FileChannel out = fo.getChannel();
			while ( -1 != in.read(buf) ) {
				if ( mStop ) {
					bSuccess = false;
					break;
				}
				((Buffer) buf).flip();
				out.write(buf);
				((Buffer) buf).clear();
			}
			in.close();
			out.close();
			fi.close();
			fo.close();
		} catch( IOException e ) {
			// On an exception a partly written destination file is left behind.
			bSuccess = false;
		} finally {
			FILE.close(fi);
			FILE.close(fo);
		}
		
		return bSuccess;
	}
	
	public boolean isStop() {
		return mStop;
	}
	
	public void setStop( boolean stop ) {
		mStop = stop;
	}
	
	/**
	 * Counts direct entries only, both files and subdirectories, without recursing. A
	 * non-directory gives 0.
	 */
	public static final int getCount( File dir ) {
		int count = 0;
		if ( dir.isDirectory() ) {
			File[] slist = dir.listFiles();
			count += slist.length;
		}
		
		return count;
	}
}
