/*
 * Reads and searches text in a ByteBuffer through one reusable byte array, mBuffer. The get
 * methods copy bytes from the buffer position or a given offset, pass them through the inherited
 * removeReturn, and decode them with mCharset; they return null when size is not positive. findPre
 * and findNext scan backward or forward in byte windows, report each window start to
 * mSearchListener and quit when mStopSearch is set. On a match they leave the buffer positioned at
 * the match's first byte.
 */
package com.vellelor.iReader.stream;

import com.vellelor.iReader.data.UserData;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AscIIRecognizer extends CharsetRecognizer {

	public AscIIRecognizer(String charset) {
		super(charset);
		UserData userData = UserData.getInstance();
		// Windows are 4 KB for screen widths up to 480 and 8 KB above that; the array gets one
		// spare byte.
		if (userData.mScreenWidth <= 320)
			mBufSize = 4 * 1024;
		else if (userData.mScreenWidth <= 480)
			mBufSize = 4 * 1024;
		else
			mBufSize = 8 * 1024;
		mBuffer = new byte[mBufSize + 1];
	}

	public int getBytes(ByteBuffer buffer, int offset, int endPos,
			byte[] destBuffer) {
		return 0;
	}

	@Override
	public String getNextString(ByteBuffer buffer, int size)
			throws UnsupportedEncodingException {
		String next = null;

		if (size > 0) {
			// The array is only ever replaced by a larger one, so after a big read it keeps that
			// size for later calls.
			if (mBuffer == null || mBuffer.length < size)
				mBuffer = new byte[size];
			buffer.get(mBuffer, 0, size);
			removeReturn(0, size);
			next = new String(mBuffer, 0, size, mCharset);
		}
		return next;
	}

	@Override
	public String getPreString(ByteBuffer buffer, int size)
			throws UnsupportedEncodingException {
		String pre = null;

		if (size > 0) {
			if (mBuffer == null || mBuffer.length < size)
				mBuffer = new byte[size];
			// The position is restored after the copy, so this call peeks without consuming bytes.
			int curPos = buffer.position();
			buffer.get(mBuffer, 0, size);
			removeReturn(0, size);
			((Buffer) buffer).position(curPos);
			pre = new String(mBuffer, 0, size, mCharset);
		}
		return pre;
	}

	@Override
	public String getString(ByteBuffer buffer, int offset, int size,
			boolean trimFront, boolean keepOffset)
			throws UnsupportedEncodingException {
		String s = null;

		if (size > 0) {
			if (mBuffer == null || mBuffer.length < size)
				mBuffer = new byte[size];
			((Buffer) buffer).position(offset);
			buffer.get(mBuffer, 0, size);
			removeReturn(0, size);
			s = new String(mBuffer, 0, size, mCharset);
			// Without keepOffset the buffer is left at offset plus size.
			if (keepOffset) {
				((Buffer) buffer).position(offset);
			}
		}
		return s;
	}

	@Override
	public boolean findPre(ByteBuffer buffer, String s)
			throws UnsupportedEncodingException {
		int endPos = buffer.position();
		// Example with mBufSize 4096 and position 10000: the windows cover 5904-10000, then
		// 3856-5904, 1808-3856 and 0-1808, because later steps go back only 2 KB. The loop ends
		// once the window start reaches 0.
		int pos = endPos - mBufSize;
		// Starts empty, so on the first pass the concatenation appends nothing to the
		// window.
		String left = "";
		// Keeps length-1 leading characters so a match straddling two windows is still found.
		int sLen = s.length() - 1;

		if (pos < 0)
			pos = 0;

		while (pos >= 0 && pos < endPos) {
			if (mStopSearch) {
				return false;
			}
			((Buffer) buffer).position(pos);
			if (mSearchListener != null)
				mSearchListener.onSearch(pos);

			if (pos < endPos) {
				((Buffer) buffer).position(pos);
				buffer.get(mBuffer, 0, endPos - pos);
				String tmpString = new String(mBuffer, 0, endPos - pos, mCharset)
						+ left;
				int index = tmpString.lastIndexOf(s);
				if (-1 != index) {
					// The character index is turned into a byte offset by re-encoding the text
					// before it.
					if (index != 0)
						pos += tmpString.substring(0, index).getBytes(mCharset).length;
					((Buffer) buffer).position(pos);
					return true;
				}
				if (sLen > 0) {
					// save for next loop
					tmpString = tmpString.substring(0, Math.min(sLen, tmpString.length()));
					left = tmpString;
				}
			}
			endPos = pos;
			if (endPos <= pos) {
				pos -= 2 * 1024;
				if (pos < 0)
					pos = 0;
			}
		}
		return false;
	}

	@Override
	public boolean findNext(ByteBuffer buffer, String s)
			throws UnsupportedEncodingException {
		int pos = buffer.position();
		int limit = buffer.limit();
		int sLen = s.length();
		int size;

		while (pos < limit) {
			if (mStopSearch) {
				return false;
			}

			size = mBufSize;
			if (pos + size > limit)
				size = limit - pos;

			((Buffer) buffer).position(pos);
			buffer.get(mBuffer, 0, size);
			if (mSearchListener != null)
				mSearchListener.onSearch(pos);

			String tmpString = new String(mBuffer, 0, size, mCharset);
			int index = tmpString.indexOf(s);
			if (-1 != index) {
				if (index != 0)
					pos += tmpString.substring(0, index).getBytes(mCharset).length;
				((Buffer) buffer).position(pos);
				return true;
			}
			if (pos + size >= limit)
				break;
			// save for next loop
			tmpString = tmpString.substring(tmpString.length() - sLen);
			// Example with mBufSize 4096, a window at 0 and a search string of three one-byte
			// characters: the next window starts at 4093. It overlaps the last 3 bytes, so a match
			// that crosses the boundary is still found.
			pos += (size - tmpString.getBytes(mCharset).length);
		}
		return false;
	}
}
