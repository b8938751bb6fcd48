/*
 * Decodes and searches GBK text held in a ByteBuffer, treating each byte of 0x81 or more as the
 * first of a two-byte character and every other byte as a single character. checkStartPos moves a
 * position back by at most one byte to a character start, and reads and searches trim a trailing
 * lone lead byte so that decoding never splits a character. Both the getters and the searches move
 * the buffer's position and write into the shared mBuffer. Searches scan 2 KB windows, report
 * progress to mSearchListener and stop when mStopSearch is set.
 */
package com.vellelor.iReader.stream;

import com.vellelor.iReader.data.UserData;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Reads and searches GBK encoded strings in a byte buffer
 * 
 */
public class GBKRecognizer extends CharsetRecognizer {

	public static final int STEP_BYTES = 1024;

	public GBKRecognizer(String charset) {
		super(charset);
		UserData data = UserData.getInstance();
		// Screens up to 480 wide get an 8 KB scratch buffer and wider ones get 100 KB; two spare
		// bytes fit one extra character.
		if (data.mScreenWidth <= 320) {
			mBufSize = 8 * 1024;
		} else if (data.mScreenWidth <= 480) {
			mBufSize = 8 * 1024;
		} else {
			mBufSize = 100 * 1024;
		}
		mBuffer = new byte[mBufSize + 2];

	}

	@Override
	public String getNextString(ByteBuffer buffer, final int len)
			throws UnsupportedEncodingException {
		int count = len;
		if (mBuffer == null || mBuffer.length < count) {
			mBuffer = new byte[count];
		}
		int curPos = buffer.position();
		buffer.get(mBuffer, 0, count);
		int index = 0;
		while (index < count) {
			// A lead byte makes the walk skip its trail byte, so index ends one past count when
			// the last byte is an unpaired lead.
			int bit = mBuffer[index++] & 0xff;
			if (bit >= 0x81) {
				index++;
			}
		}
		// That unpaired lead is dropped: for bytes 0x41 0x41 0xB0, index ends at 4, so count
		// becomes 2.
		if (index != count) {
			count--;
		}

		removeReturn(0, count);
		// The position advances only over the decoded bytes, so a dropped lead byte is read again
		// by the next call.
		buffer.position(curPos + count);
		return new String(mBuffer, 0, count, mCharset);
	}

	@Override
	public String getPreString(ByteBuffer buffer, int len)
			throws UnsupportedEncodingException {
		String buf = null;
		if (len > 0) {
			int curPos = buffer.position();
			int startPos = checkStartPos(buffer, curPos);
			if (startPos != curPos) {
				// In GBK, checkStartPos moves back at most one byte, so one extra byte keeps the
				// same end.
				len += 1;
				buffer.position(startPos);
			}
			buffer.get(mBuffer, 0, len);
			removeReturn(0, len);
			// The position is left at the aligned start rather than at the position on entry.
			buffer.position(startPos);
			buf = new String(mBuffer, 0, len, mCharset);
		}
		return buf;
	}

	@Override
	public String getString(ByteBuffer buffer, int start, int len,
			boolean aftoRestore, boolean aftoRestore2)
			throws UnsupportedEncodingException {
		// aftoRestore aligns start to a character boundary first; aftoRestore2 returns the
		// position to start instead of leaving it after the decoded text.
		if (aftoRestore) {
			int pos = checkStartPos(buffer, start);
			if (pos != start) {
				len += start - pos;
				start = pos;
			}
		}
		buffer.position(start);
		String str = getNextString(buffer, len);
		if (aftoRestore2) {
			buffer.position(start);
		}
		return str;
	}

	@Override
	public boolean findPre(ByteBuffer buffer, String string)
			throws UnsupportedEncodingException {
		int eqPos = buffer.position();
		int pos = eqPos - 2 * 1024;
		if (pos < 0) {
			pos = 0;
		}
		pos = checkStartPos(buffer, pos);
		String preString = null;
		int preLen = string.length() - 1;
		while (pos >= 0 && pos < eqPos && !mStopSearch) {
			buffer.position(pos);
			// If the window is still wider than mBufSize, pos advances character by character
			// until the window fits in mBuffer.
			while (pos + mBufSize < eqPos && !mStopSearch) {
				int bit = buffer.get() & 0xff;
				pos++;
				if (bit >= 0x81) {
					// skip the second byte of a double-byte char
					pos++;
				}
			}
			if (mStopSearch) {
				break;
			}
			if (mSearchListener != null) {
				mSearchListener.onSearch(pos);
			}

			if (pos < eqPos) {
				buffer.position(pos);
				buffer.get(mBuffer, 0, eqPos - pos);
				// The first preLen chars of the later window are appended so that a match across
				// the seam is still found.
				String newStr = new String(mBuffer, 0, eqPos - pos, mCharset)
						+ (preString == null ? "" : preString);
				int index = newStr.lastIndexOf(string);
				if (-1 != index) {
					if (index != 0) {
						String lastStr = newStr.substring(0, index);
						// The char index is turned into a byte offset by encoding the text before
						// the match.
						pos = pos + lastStr.getBytes(mCharset).length;
					}
					buffer.position(pos);
					return true;
				}

				if (preLen > 0) {
					preString = newStr.substring(0, Math.min(preLen, newStr.length()));
				}
			}

			// The next window ends where this one began; since eqPos now equals pos, the branch
			// below always runs.
			eqPos = pos;
			if (eqPos <= pos) {
				buffer.position(eqPos);
				pos = eqPos - 2 * 1024;
				if (pos < 0) {
					pos = 0;
				}
				pos = checkStartPos(buffer, pos);
			}

		}

		return false;
	}

	@Override
	public boolean findNext(ByteBuffer buffer, String string)
			throws UnsupportedEncodingException {
		int start = buffer.position();
		int end = buffer.limit();
		int nextNeed = 2 * 1024;
		int preLen = string.length();
		while (start < end && !mStopSearch) {
			int len = nextNeed;
			int remian = end - start;
			if (start + nextNeed > end) {
				len = remian;
			}
			buffer.position(start);
			buffer.get(mBuffer, 0, len);
			String preStr;
			int count = len;
			int index = 0;
			// The same walk as getNextString finds whether the window ends on an unpaired lead
			// byte.
			while (index < count && !mStopSearch) {
				int bit = mBuffer[index++] & 0xff;
				if (bit >= 0x81) {
					index++;
				}
			}
			if (index != count) {
				count--;
			}
			if (mStopSearch) {
				break;
			}
			if (mSearchListener != null) {
				mSearchListener.onSearch(start);
			}

			String testStr = new String(mBuffer, 0, count, mCharset);
			int findPos = testStr.indexOf(string);
			if (-1 != findPos) {
				if (findPos != 0) {
					preStr = testStr.substring(0, findPos);
					start += preStr.getBytes(mCharset).length;
				}
				buffer.position(start);
				return true;
			} else {
				if (start + count >= end) {
					break;
				}
				// On a miss, the next window overlaps the last preLen chars of this one.
				preStr = testStr.substring(testStr.length() - preLen);
				int skip = count - preStr.getBytes(mCharset).length;
				start += skip;
			}

		}

		return false;
	}

	protected int checkStartPos(ByteBuffer buffer, int startPos) {
		int startBack = startPos;
		boolean find = false;

		// Step back to a byte that cannot belong to a double-byte char
		while (startPos > 0) {
			int checkStep = STEP_BYTES;
			if (checkStep > startPos) {
				checkStep = startPos;
			}
			startPos -= checkStep;
			buffer.position(startPos);
			buffer.get(mBuffer, 0, checkStep);

			for (int i = 0; i < checkStep; i++) {
				int firstByte = (mBuffer[i] & 0xff);
				// GBK trail bytes are 0x40 or more, so a byte below 0x40 can only be a whole
				// character and anchors the forward walk.
				if (firstByte < 0x40) {
					startPos += i;
					find = true;
					break;
				}
			}

			if (find) {
				break;
			}
		}
		int checkLen = startBack - startPos;
		buffer.position(startPos);
		int remainCount = 0;
		while (checkLen > 0) {
			int checkStep = STEP_BYTES - remainCount;
			if (checkLen < checkStep) {
				checkStep = checkLen;
			}
			checkLen -= checkStep;
			// A lead byte carried over from the previous block sits at mBuffer[0], so new bytes
			// are read in after it.
			buffer.get(mBuffer, remainCount, checkStep);
			int index = 0;
			while (index < checkStep + remainCount) {
				int bit = mBuffer[index++] & 0xff;
				if (bit >= 0x81) {
					index++;
				}
			}
			if (index == checkStep + remainCount) {
				remainCount = 0;
			} else {
				// The block ended on an unpaired lead byte, which is carried forward to pair with
				// the next block's first byte.
				mBuffer[0] = mBuffer[checkStep + remainCount - 1];
				remainCount = 1;
			}
		}
		// If the walk ends with a byte still carried, the original position fell between a lead
		// byte and its trail, so the start moves back one byte.
		if (remainCount != 0) {
			startBack -= 1;
		}

		return startBack;
	}
}
