/*
 * Saves and restores per-book stream state in one cache file named by UserData, so only the last
 * saved book is kept. The header holds the book path (a short length followed by the bytes), the
 * file size as an int and the type byte, and the Stream writes its own data after that. loadCache
 * accepts the file only when both the path and the size match the book and the Stream reads its
 * part successfully. It then copies the cached type into the book item.
 */
package com.vellelor.iReader.stream;

import app.util.ZipUtils;
import com.vellelor.iReader.data.UserData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class BookCache {

	int mBookType;
	Stream mBookStream;

	public BookCache(Stream bookStream) {
		mBookStream = bookStream;
	}

	public boolean loadCache() {

		File orgFile = new File(mBookStream.mBookItem.mFile);

		if (!orgFile.exists()) {
			return false;
		}

		boolean ret = false;
		byte[] buf;
		RandomAccessFile in = null;

		try {
			in = new RandomAccessFile(UserData.getInstance()
					.getDefaultCacheFile(), "r");

			int len = (int) in.readShort();
			if (len <= 0)
				return false;

			buf = new byte[len];
			if (len != in.read(buf, 0, len))
				return false;

			// The path bytes are decoded here and encoded in saveCache with the platform default
			// charset.
			String t = new String(buf, 0, len);
			if (!t.equals(mBookStream.mBookItem.mFile))
				return false;

			long fileSize = in.readInt();
			if (fileSize != orgFile.length())
				return false;

			mBookType = in.readByte();
			if (mBookStream.loadCache(in)) {
				mBookStream.mBookItem.mType = mBookType;
				ret = true;
			}
		} catch (IOException e) {
			ret = false;
		} finally {
			ZipUtils.closeQuietly(in);
		}
		return ret;
	}

	public void saveCache() {

		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(UserData.getInstance()
					.getDefaultCacheFile(), "rw");

			byte[] buf;

			buf = mBookStream.mBookItem.mFile.getBytes();
			out.writeShort((short) buf.length);
			out.write(buf, 0, buf.length);

			File orgFile = new File(mBookStream.mBookItem.mFile);
			long fileSize = (int) orgFile.length();
			out.writeInt((int) fileSize);

			out.writeByte((byte) mBookStream.mBookItem.mType);

			boolean ret = mBookStream.saveCache(out);
			out.close();
			// A failed Stream write deletes the cache file, so a partial file is not left to be
			// loaded.
			if (!ret) {
				clearCache();
			}
		} catch (IOException e) {
		} finally {
			ZipUtils.closeQuietly(out);
		}
	}

	public final void clearCache() {

		File t = new File(UserData.getInstance().getDefaultCacheFile());
		t.delete();
	}
}
