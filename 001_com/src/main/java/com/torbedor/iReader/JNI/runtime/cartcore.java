/*
 * Wraps a handle from Init for one EPUB path, and instance calls pass mPtr to the JNICartCore
 * methods. closeCart releases the handle and sets mPtr to 0. Every JNICartCore call except Init
 * and DecodeHeader holds a lock on cartcore.class, which is shared by all instances.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.JNICartCore;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

public class cartcore extends JNICartCore {
	public long mPtr;
	public String mEpubPath;
	public boolean isTokenStatus;

	public cartcore(String currentFilePath) {
		super();

		mPtr = Init();
		mEpubPath = currentFilePath;
		isTokenStatus = false;
	}

	public void closeCart() {
		synchronized (cartcore.class) {
			Close(mPtr);
			mPtr = 0;
		}
	}

	public static String getEpubHeader(String epubPath) {
		synchronized (cartcore.class) {
			return GetEpubHeader(epubPath);
		}
	}

	public static String decodeHeader(String header) {
		return DecodeHeader(header);
	}

	public int openBook() {
		synchronized (cartcore.class) {
			return Open(mPtr, mEpubPath);
		}
	}

	public int openBook(String path) {
		synchronized (cartcore.class) {
			return Open(mPtr, path);
		}
	}

	public boolean havaEpub() {
		return FILE.isExist(mEpubPath);
	}

	public String getEpubHeader() {
		synchronized (cartcore.class) {
			return GetHeader(mPtr);
		}
	}

	/**
	 * A null or empty buffer returns 0 without calling GetImageData; otherwise the buffer length
	 * is passed as its capacity.
	 */
	public int getImageData(int chapId, int paintId, byte[] outData) {
		if (outData == null || outData.length == 0) {
			return 0;
		}
		int ret = -1;
		synchronized (cartcore.class) {
			ret = GetImageData(mPtr, chapId, outData, outData.length);
		}
		return ret;
	}

	/**
	 * A null buf throws inside the try, so it is logged and reported as -1 like any other decoding
	 * exception.
	 */
	public int decodeOnlinePage(int chatid, int bufferlen, byte[] buf) {
		try {
			synchronized (cartcore.class) {
				return DecodeData(mPtr, chatid, bufferlen, buf, buf.length);
			}
		} catch (Exception e) {
			LOG.E("cartcore", "decodeOnlinePage()-->decode fail");
			return -1;
		}
	}

	/**
	 * Checks the RIFF container tag at bytes 0 to 3 and the WEBP form type at bytes 8 to 11; data
	 * of 12 bytes or fewer is rejected.
	 */
	public static boolean isWebp(byte[] data) {
		if (data != null && data.length > 12) {
			if (data[0] == 'R' && data[1] == 'I' && data[2] == 'F'
					&& data[3] == 'F' && data[8] == 'W' && data[9] == 'E'
					&& data[10] == 'B' && data[11] == 'P') {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * A plain flag set only through setTokenStatus; setToken leaves it unchanged.
	 */
	public boolean isTokenStatus() {
		return isTokenStatus;
	}

	public void setToken(String token) {
		synchronized (cartcore.class) {
			SetToken(mPtr, token);
		}
	}

	public void setTokenStatus(boolean isTokenStatus) {
		this.isTokenStatus = isTokenStatus;
	}
}
