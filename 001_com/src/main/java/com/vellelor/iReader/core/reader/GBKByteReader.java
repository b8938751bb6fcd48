/*
 * Reads GBK-encoded text from a ByteBuffer in byte chunks that never split a two-byte character,
 * and searches it for a regex forwards or backwards. Any byte of 129 or more is treated as a lead
 * byte that owns the byte after it. checkStartPos and checkEndPos fix the two ends of a chunk.
 * fixFindStartPos then moves a search hit back to a line or word break. The methods share mBuffer
 * as scratch space and set the buffer position as they go, and mStopSearch lets a long search be
 * cut short.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;

public class GBKByteReader extends CharsetByteReader {

	@Override
	public int read(ByteBuffer buf, int start, int maxNum) {
		return 0;
	}

	@Override
	public int backRead(ByteBuffer buf, int maxNum, long bufLen) {
		mStopSearch = false;
		int end = buf.position();
		// The request is in characters, and each GBK character is at most two bytes, so maxNum <<
		// 1 bytes are taken before the current position.
		int start = end - (maxNum << 1);// * 2
		if (start > 0) {
			start = checkStartPos(buf, mBuffer, start);
		} else {
			start = 0;
		}
		int size = end - start;
		if (mBuffer.length < size) {
			mBuffer = new byte[size];
		}
		if (size > 0) {
			buf.position(start);
			buf.get(mBuffer, 0, size);
			// Drops a trailing lead byte whose partner lies beyond end, so the decoded text never
			// ends in half a character.
			size = checkEndPos(mBuffer, size);
			// Leaves the buffer at the chunk start, so the next backRead continues further back.
			buf.position(start);
		}
		removeReturn(0, size);
		return size;
	}

	@Override
	public int forwardRead(ByteBuffer buf, int maxNum, long bufLen) {
		mStopSearch = false;
		int size = maxNum << 1;//maxNum * 2;
		if (mBuffer.length < size) {
			mBuffer = new byte[size];
		}
		int start = buf.position();
		if (start + size > bufLen) {
			size = (int) (bufLen - start);
		}
		buf.get(mBuffer, 0, size);
		int i = 0;
		int j;
		// Walks the bytes in character steps. With bytes 41 B0 A1 42 43 C4, i moves 1, 3, 4, 5 and
		// then 7, overshooting size 6, so size drops to 5 and the lone lead byte C4 is left for
		// the next read.
		while (i < size) {
			j = mBuffer[i++] & 0xff;
			if (j < 129) {
				continue;
			}
			i++;
		}
		if (i != size) {
			size--;
		}
		buf.position(start + size);
		removeReturn(0, size);
		return size;
	}

	@Override
	public int seek(ByteBuffer buf, int start) {
		mStopSearch = false;
		// Moves start back to the nearest character boundary at or before it.
		start = checkStartPos(buf, mBuffer, start);
		buf.position(start);
		return start;
	}

	@Override
	public boolean findPre(ByteBuffer buf, Matcher matcher, String regex,
			String charset) throws UnsupportedEncodingException {
		int end = buf.position();
		int start = end - 1024;
		if (start < 0) {
			start = 0;
		}
		int length = regex.length();
		boolean find = false;
		String last = "";
		String strBuf;
		mStopSearch = false;
		while (!find && start >= 0 && start < end
				&& mStopSearch == false) {
			buf.position(start);
			start = checkStartPos(buf, mBuffer, start);
			if (mStopSearch) {
				return false;
			}
			if (null != mSearchListener) {
				mSearchListener.onSearch(start);
			}
			buf.position(start);
			int size = end - start;
			if (size > mBuffer.length) {
				mBuffer = new byte[size];
			}
			buf.get(mBuffer, 0, size);
			// Appends the first regex-length characters of the later window decoded in the
			// previous pass, so a match that spans two windows is still found.
			strBuf = new String(mBuffer, 0, size, charset) + last;
			matcher.reset(strBuf);
			if (matcher.find()) {
				int strLen = matcher.start();
				int strPos = matcher.end();
				// Keeps the last match in the window, because a backward search wants the hit
				// nearest to the starting position.
				while (matcher.find(strPos)) {
					strLen = matcher.start();
					strPos = matcher.end();
				}
				if (strLen != 0) {
					// Turns the character offset into a byte offset by re-encoding the text before
					// the match.
					start += strBuf.substring(0, strLen).getBytes(charset).length;
				}
				return fixFindStartPos(buf, start, regex, charset);
			}

			if (strBuf.length() > length) {
				last = strBuf.substring(0, length);
			}
			end = start;
			if (end <= start) {
				start = end - 1024;
				if (start < 0) {
					start = 0;
				}
			}
		}
		return find;
	}

	@Override
	public boolean findNext(ByteBuffer buf, Matcher matcher, String regex,
			String charset) throws UnsupportedEncodingException {
		int start = buf.position();
		int end = buf.limit();
		int size;
		int length = regex.length();
		int strPos = 0;
		int strLen;
		mStopSearch = false;
		while (start < end && mStopSearch == false) {
			size = 1024;
			if (start + size > end) {
				size = end - start;
			}
			buf.position(start);
			// This read is not grown to fit, so mBuffer must already hold 1024 bytes.
			buf.get(mBuffer, 0, size);
			size = checkEndPos(mBuffer, size);
			if (mStopSearch) {
				return false;
			}
			if (null != mSearchListener) {
				mSearchListener.onSearch(start);
			}
			String strBuf = new String(mBuffer, 0, size, charset);
			matcher.reset(strBuf);

			if (matcher.find()) {
				strPos = matcher.start();
				if (strPos != 0) {
					start += strBuf.substring(0, strPos).getBytes(charset).length;
				}
				return fixFindStartPos(buf, start, regex, charset);
			}
			start += size;
			if (start >= end) {
				break;
			}
			strLen = strBuf.length() - length;
			if (strLen > 0) {
				// Steps back by the byte length of the last regex-length characters, so the next
				// window overlaps this one and a match across the seam is not lost.
				start -= strBuf.substring(strLen).getBytes(charset).length;
			}
		}
		return false;
	}

	protected boolean fixFindStartPos(ByteBuffer buffer, int start,
			String regex, String charset) throws UnsupportedEncodingException {
		String strBuf;
		int end;
		boolean findBreakPos = false;
		// A pattern that starts with a non-Latin-1 character stops at any non-blank character, not
		// only after a run of blanks.
		if (regex.charAt(0) > 255) {
			findBreakPos = true;
		}
		while (start > 0 && !mStopSearch) {
			end = start;
			start = end - 1024;
			if (start < 0) {
				start = 0;
			}
			buffer.position(start);
			start = checkStartPos(buffer, mBuffer, start);
			if (mStopSearch) {
				return false;
			}
			buffer.position(start);
			int size = end - start;
			if (size > mBuffer.length) {
				mBuffer = new byte[size];
			}
			buffer.get(mBuffer, 0, size);
			strBuf = new String(mBuffer, 0, size, charset);
			// Scans backwards and stops at a line break (start lands on it), at a character above
			// 255, or at the first non-blank after blanks (start lands just after it).
			for (int i = strBuf.length() - 1; i >= 0 && !mStopSearch; i--) {
				char ch = strBuf.charAt(i);
				boolean isCR = ch == '\n' || ch == '\r';
				boolean isSplit = (ch == ' ' || ch == '\t');
				if (!findBreakPos) {
					findBreakPos = isSplit;
				}
				if (ch > 255 || isCR || (findBreakPos && !isSplit)) {
					if (!isCR) {
						i++;
					}
					start += strBuf.substring(0, i).getBytes(charset).length;
					buffer.position(start);
					return true;
				}
			}
		}
		buffer.position(start);
		// Reaching offset 0 counts as success unless the search was stopped.
		return !mStopSearch;
	}

	/**
	 * Returns start moved back by one byte when it falls on the trail byte of a pair. A byte below
	 * 64 can never be a trail byte, so the backward scan finds a sure boundary, and the forward
	 * walk from there pairs the bytes up to start. buf must hold 1024 bytes.
	 */
	protected int checkStartPos(ByteBuffer buffer, byte[] buf, int start) {
		int end = start;
		boolean find = false;
		if (start != 0) {
			int readCount;
			while (start > 0 && !mStopSearch && !find) {
				readCount = 1024;
				if (readCount > start) {
					readCount = start;
				}
				start -= readCount;
				buffer.position(start);
				buffer.get(buf, 0, readCount);
				for (int j = 0; j < readCount; j++) {
					int i = buf[j] & 0xff;
					if (i < 64) {
						start = start + j;
						find = true;
						break;
					}
				}
			}
			if (mStopSearch) {
				return end;
			}
			readCount = end - start;
			buffer.position(start);
			int trip = 0;
			while (readCount > 0 && !mStopSearch) {
				int tmp = 1024 - trip;
				if (readCount < tmp) {
					tmp = readCount;
				}
				readCount -= tmp;
				buffer.get(buf, trip, tmp);
				trip += tmp;
				int i = 0;
				while ((i < trip) && !mStopSearch) {
					char checkByte = (char) (buf[i++] & 0xff);
					if (checkByte < 129) {
						continue;
					}
					i++;
				}
				if (mStopSearch) {
					return start;
				}
				// A lead byte left unpaired at the end of this piece is moved to the front of buf,
				// so it pairs with the first byte of the next piece.
				if (i != trip) {
					buf[0] = buf[trip - 1];
					trip = 1;
				} else {
					trip = 0;
				}
			}
			// A carried lead byte means the original start was the second byte of a pair.
			if (trip != 0) {
				end--;
			}
			return end;
		}
		return start;
	}

	/**
	 * Returns size, or size minus one when the last byte is an unpaired lead byte, using the same
	 * pairing walk as forwardRead.
	 */
	protected final int checkEndPos(byte[] buffer, int size) {
		char l;
		int j = 0;
		while (j < size && !mStopSearch) {
			l = (char) (buffer[j++] & 0xff);
			if (l < 129) {
				continue;
			}
			j++;
		}
		if (j != size) {
			size--;
		}
		return size;
	}

}
