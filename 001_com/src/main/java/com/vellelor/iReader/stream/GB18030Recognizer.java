/*
 * Decodes and searches GB18030 text held in a ByteBuffer while keeping every read on a character
 * boundary. A byte of 0x81 or more leads a character that is four bytes long when the next byte is
 * 0x30 to 0x39 and two bytes long otherwise. checkStartPos and checkEndPos move a range's start
 * back, or its end in, to whole characters, and the getters and searches build on them. All
 * methods use the shared mBuffer as scratch space and move the buffer's position, so one instance
 * cannot serve two calls at once. Searches work through 2 KB windows, report progress to
 * mSearchListener and stop when mStopSearch is set.
 */
package com.vellelor.iReader.stream;

import com.vellelor.iReader.data.UserData;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Reads and searches GB18030 encoded strings in a byte buffer
 * 
 */
public class GB18030Recognizer extends CharsetRecognizer {

	public static final int STEP_BYTES = 1024;

	public GB18030Recognizer(String charset) {
		super(charset);
		UserData data = UserData.getInstance();
		// The scratch size follows screen width: 4 KB up to 320, 8 KB up to 480 and 100 KB above;
		// four spare bytes fit one whole four-byte character.
		if (data.mScreenWidth <= 320) {
			mBufSize = 4 * 1024;
		} else if (data.mScreenWidth <= 480) {
			mBufSize = 8 * 1024;
		} else {
			mBufSize = 100 * 1024;
		}
		mBuffer = new byte[mBufSize + 4];

	}

	@Override
	public String getNextString(ByteBuffer buffer, final int len)
			throws UnsupportedEncodingException {
		if (len <= 0) {
			return null;
		}
		int count = len;
		// A request longer than the scratch buffer replaces it with a larger array, which later
		// calls keep using.
		if (mBuffer == null || mBuffer.length < count) {
			mBuffer = new byte[count];
		}
		int curPos = buffer.position();
		buffer.get(mBuffer, 0, count);
		int index = 0;
		while (index < count) {
			// Walks whole characters to find where the last complete one ends.
			int first = mBuffer[index++] & 0xff;
			if (first >= 0x81) {
				// A lead byte in the last slot is dropped: with count 5 and 0x81 at index 4, count
				// becomes 4.
				if (index >= count) {
					count--;
					break;
				}
				int second = mBuffer[index] & 0xff;
				if (second >= 0x30 && second <= 0x39) {
					// A truncated four-byte sequence is dropped from its lead byte on.
					if (index + 2 >= count) {
						// Cuts back to just before the lead byte; a lead at index 3 with count 6
						// sets count to 3, because the sequence needs bytes 3 to 6.
						count = index - 1;
						break;
					}
					index += 2;
				} else {
					index++;
				}
			}
		}
		// Advancing by the trimmed count means the next read starts at the dropped bytes.
		buffer.position(curPos + count);
		String result = null;
		if (count > 0) {
			removeReturn(0, count);
			result = new String(mBuffer, 0, count, mCharset);
		}
		return result;
	}

	@Override
	public String getPreString(ByteBuffer buffer, int len)
			throws UnsupportedEncodingException {

		if (len <= 0) {
			return null;
		}

		int curPos = buffer.position();
		// The start is moved back to a character boundary, and the bytes passed over are added to
		// len so the same end is still reached.
		int startPos = checkStartPos(buffer, curPos);
		if (startPos != curPos) {
			len += curPos - startPos;
			buffer.position(startPos);
		}

		if (mBuffer == null || mBuffer.length < len) {
			mBuffer = new byte[len];
		}
		buffer.get(mBuffer, 0, len);
		removeReturn(0, len);
		// The position is left at the aligned start, which may lie before the position on entry.
		buffer.position(startPos);
		return new String(mBuffer, 0, len, mCharset);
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
		// Searches backward in windows of about 2 KB that end at eqPos, starting from a boundary
		// found by checkStartPos.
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
				// The first preLen chars of the later window are appended so that a match
				// straddling two windows is still found.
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
		// Forward search reads 2 KB windows, or whatever remains before the limit.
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
			// The window is trimmed so that it ends on a whole character.
			len = checkEndPos(len);
			if (mStopSearch) {
				break;
			}
			if (mSearchListener != null) {
				mSearchListener.onSearch(start);
			}
			String testStr = new String(mBuffer, 0, len, mCharset);
			int findPos = testStr.indexOf(string);
			if (-1 != findPos) {
				if (findPos != 0) {
					preStr = testStr.substring(0, findPos);
					start += preStr.getBytes(mCharset).length;
				}
				buffer.position(start);
				return true;
			} else {
				if (start + len >= end) {
					break;
				}
				// On a miss, the next window starts at the last preLen chars of this one so that
				// matches across the seam are kept; with len 2048 and three two-byte chars, start
				// moves by 2042.
				preStr = testStr.substring(testStr.length() - preLen);
				int skip = len - preStr.getBytes(mCharset).length;
				start += skip;
			}
		}

		return false;
	}

	protected int checkStartPos(ByteBuffer buffer, int startPos) {
		int startBack = startPos;
		boolean find = false;

		// Step back to a byte that cannot belong to a multi-byte char
		while (startPos > 0) {
			// Steps back 1 KB at a time until a block holds a byte below 0x30, which no GB18030
			// multi-byte character contains; that byte then anchors a known character start.
			int checkStep = STEP_BYTES;
			if (checkStep > startPos) {
				checkStep = startPos;
			}
			startPos -= checkStep;
			buffer.position(startPos);
			buffer.get(mBuffer, 0, checkStep);

			for (int i = 0; i < checkStep; i++) {
				int firstByte = (mBuffer[i] & 0xff);
				if (firstByte < 0x30) {
					startPos += i;
					find = true;
					break;
				}
			}

			if (find) {
				break;
			}
		}
		// From the anchor, characters are walked forward to the original position in 1 KB blocks,
		// with a character cut off by a block end carried to the front of mBuffer.
		int checkLen = startBack - startPos;
		buffer.position(startPos);
		int remainCount = 0;
		int back = 0;
		while (checkLen > 0) {
			int checkStep = STEP_BYTES - remainCount;
			if (checkLen < checkStep) {
				checkStep = checkLen;
			}
			checkLen -= checkStep;
			buffer.get(mBuffer, remainCount, checkStep);
			int index = 0;
			back = 0;
			while (index < checkStep + remainCount) {
				int firstByte = mBuffer[index++] & 0xff;
				if (firstByte >= 0x81) {
					if (index >= checkStep + remainCount) {
						back = 1;
						// The lone lead byte is copied to the front of mBuffer to be completed by
						// the next block.
						mBuffer[0] = mBuffer[checkStep + remainCount - 1];
						break;
					}
					int secondByte = mBuffer[index] & 0xff;
					if (secondByte >= 0x30 && secondByte <= 0x39) {
						if (index + 2 >= checkStep + remainCount) {
							// back counts the bytes from the cut-off four-byte character's lead
							// byte to the block end, and those bytes are carried.
							back = checkStep + remainCount - index + 1;
							int start = 0;
							int pos = checkStep + remainCount - back;
							while (start < back) {
								mBuffer[start++] = mBuffer[pos++];
							}
							break;
						}
						index += 2;
					} else {
						index++;
					}
				}
			}
			remainCount = back;
		}
		// The result is the original position minus any partial character it fell inside; with a
		// lead byte just before it, one byte earlier. The buffer position is left at the original
		// position.
		return startBack - back;
	}

	protected int checkEndPos(int remian) {
		// Trims the mBuffer contents by the same rules as getNextString and returns how many bytes
		// form whole characters.
		int count = remian;
		int index = 0;
		while (index < count) {
			int first = mBuffer[index++] & 0xff;
			if (first >= 0x81) {
				if (index >= count) {
					count--;
					break;
				}
				int second = mBuffer[index] & 0xff;
				if (second >= 0x30 && second <= 0x39) {
					if (index + 2 >= count) {
						count = index - 1;
						break;
					}
					index += 2;
				} else {
					index++;
				}
			}
		}
		return count;
	}
}
