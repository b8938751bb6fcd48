/*
 * Reads and searches UTF-16 text in a ByteBuffer. Each byte count and start offset is rounded to
 * an even number, so every read stays aligned to two-byte code units. getNextString and getString
 * move the buffer's position, getPreString restores it, and findPre and findNext leave it at the
 * match's byte offset. Both searches scan in 2048-byte steps and carry the edge of each step into
 * the next one, so a match that crosses a step border is still found.
 */
package com.vellelor.iReader.stream;

import com.vellelor.iReader.data.UserData;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class UTF16Recognizer extends CharsetRecognizer {

	final public static int STEP_BYTES = 1024;

	public UTF16Recognizer(String charset) {
		super(charset);
		UserData data = UserData.getInstance();
		// The buffer holds 4096 bytes on screens up to 480 pixels wide and 8192 bytes on wider
		// ones, plus one extra byte.
		if (data.mScreenWidth <= 320) {
			mBufSize = 1024 * 4;
		} else if (data.mScreenWidth <= 480) {
			mBufSize = 1024 * 4;
		} else {
			mBufSize = 1024 * 8;
		}
		mBuffer = new byte[mBufSize + 1];
	}

	@Override
	public String getNextString(ByteBuffer byteBuffer, int maxStringLength)
			throws UnsupportedEncodingException {
		// An odd count is lowered by one, so a request of 9 bytes reads 8, and a request below 2
		// returns null.
		int maxByteLen = maxStringLength;

		if ((maxByteLen % 2) != 0) {
			// force even length
			maxByteLen--;
		}

		String result = null;

		if (maxByteLen > 0) {

			byteBuffer.get(mBuffer, 0, maxByteLen);
			removeUTF16Return(0, maxByteLen);
			result = new String(mBuffer, 0, maxByteLen, mCharset);
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public String getPreString(ByteBuffer byteBuffer, int maxStringLength)
			throws UnsupportedEncodingException {
		int maxByteLen = maxStringLength;

		if ((maxByteLen % 2) != 0) {
			// force even length
			maxByteLen--;
		}

		String result = null;

		if (maxByteLen > 0) {

			// The position is restored after the read, so this only peeks at the following bytes.
			int current = byteBuffer.position();

			byteBuffer.get(mBuffer, 0, maxByteLen);
			removeUTF16Return(0, maxByteLen);

			byteBuffer.position(current);
			result = new String(mBuffer, 0, maxByteLen, mCharset);
		} else {
			result = null;
		}

		return result;
	}

	@Override
	public String getString(ByteBuffer byteBuffer, int off, int len,
			boolean isForward, boolean restore)
			throws UnsupportedEncodingException {
		// UTF 16
		int lengthByte = len;
		// Example: off 5 and len 9 become offset 4 and length 8. With restore set, the buffer goes
		// back to the rounded offset, not to its position before the call.
		int offsetByte = off;

		if ((lengthByte % 2) != 0) {
			// force even length
			lengthByte--;
		}

		if ((offsetByte % 2) != 0) {
			offsetByte--;
		}

		String result = null;

		if (lengthByte > 0 && offsetByte >= 0) {

			// The buffer only ever grows, so a later, smaller read still fits.
			if (mBuffer == null || mBuffer.length < lengthByte) {
				mBuffer = new byte[lengthByte];
			}
			byteBuffer.position(offsetByte);
			byteBuffer.get(mBuffer, 0, lengthByte);
			removeUTF16Return(0, lengthByte);
			result = new String(mBuffer, 0, lengthByte, mCharset);
			if (restore) {
				byteBuffer.position(offsetByte);
			}
		}

		return result;
	}

	/**
	 * Searches backward from the current position in 2048-byte steps. Each step decodes the bytes
	 * from start to nowPosition and appends the head kept from the later step, then takes the last
	 * occurrence found. On a match, the position becomes start plus the encoded length of the text
	 * before it.
	 */
	@Override
	public boolean findPre(ByteBuffer mapBytes, String matchString)
			throws UnsupportedEncodingException {
		boolean result = false;
		int nowPosition = mapBytes.position();
		int start = nowPosition - 2048;

		if (start < 0) {
			start = 0;
		}
		// head of the previous step, kept so matches across step borders are found
		String previousS = "";
		int matchStringLen = matchString.length() - 1;
		while (start >= 0 && start < nowPosition && !mStopSearch) {

			// force even -- utf16
			if (start % 2 != 0) {
				// An odd start is moved up one byte, so the step decodes whole code units.
				start++;
			}

			mapBytes.position(start);

			if (null != mSearchListener) {
				mSearchListener.onSearch(start);
			}

			if (start < nowPosition) {
				mapBytes.position(start);
				mapBytes.get(mBuffer, 0, nowPosition - start);
				String s = new String(mBuffer, 0, nowPosition - start,
						mCharset) + previousS;

				// reserve
				int strIndex = s.lastIndexOf(matchString);
				if (-1 != strIndex) {
					// find it !!!
					if (strIndex != 0) {

						String positionString = s.substring(0, strIndex);
						byte[] temp = positionString.getBytes(mCharset);
						start += temp.length;
					}
					mapBytes.position(start);
					return true;
				} else {
					if (matchStringLen > 0) {
						int limit = Math.min(matchStringLen, s.length());
						// Keeps the first (match length - 1) characters and appends them to the
						// next, earlier step so a match spanning two steps is still found.
						previousS = s.substring(0, limit);
					}
				}
			}

			// The next step ends where this one began. Example: from position 5000 the steps cover
			// 2952..5000, then 904..2952, then 0..904, after which start is no longer below
			// nowPosition and the loop ends.
			nowPosition = start;

			// final
			if (nowPosition <= start) {
				start = nowPosition - 2048;
				if (start < 0) {
					start = 0;
				}
			}
		}
		return result;
	}

	/**
	 * Searches forward from the current position up to the buffer's limit in even-length steps of
	 * at most 2048 bytes. On a match, the position becomes the step start plus the encoded length
	 * of the text before it. Each following step starts early by the encoded bytes of the last
	 * matchStringLen characters, so a match split across two steps is still seen.
	 */
	@Override
	public boolean findNext(ByteBuffer mapBytes, String matchString)
			throws UnsupportedEncodingException {
		boolean result = false;
		int nowPosition = mapBytes.position();
		int length = mapBytes.limit();

		int matchStringLen = matchString.length();
		while (nowPosition < length && !mStopSearch) {
			int wantSize = 2048;
			int readLen = 0;
			if ((nowPosition + wantSize) <= length) {
				readLen = wantSize;

			} else {
				// end
				int remaining = length - nowPosition;
				readLen = remaining;
			}

			// force even -- utf16
			if (readLen % 2 != 0) {
				readLen--;
			}

			mapBytes.position(nowPosition);
			mapBytes.get(mBuffer, 0, readLen);
			if (null != mSearchListener) {
				mSearchListener.onSearch(nowPosition);
			}
			String s = new String(mBuffer, 0, readLen, mCharset);

			// check if it is find in this step.
			int strIndex = s.indexOf(matchString);
			if (-1 != strIndex) {
				// find it !!!
				if (strIndex != 0) {

					String positionString = s.substring(0, strIndex);
					byte[] temp = positionString.getBytes(mCharset);
					nowPosition += temp.length;
				}
				mapBytes.position(nowPosition);
				result = true;
				break;
			}
			// |..............| position .. | .... | length...limit

			if (nowPosition + readLen >= length) {
				// The step that reaches the limit is the last one, so the search stops here
				// without a match.
				break;
			}

			// final
			nowPosition += readLen
					- (s.substring(s.length() - matchStringLen).getBytes(
							mCharset).length);
		}
		return result;
	}
}
