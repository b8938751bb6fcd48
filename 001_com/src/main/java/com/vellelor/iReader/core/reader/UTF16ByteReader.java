/*
 * Reads and searches UTF-16 text in a ByteBuffer in two-byte units: char counts are doubled into
 * byte counts and positions are kept even so decoding starts on a char boundary. Reads copy bytes
 * into the shared mBuffer, and backRead leaves the buffer at the start of what it read so repeated
 * calls walk toward the stream start. findPre and findNext scan windows of up to 1024 bytes that
 * overlap by the search text length, and a located match is handed to fixFindStartPos, which moves
 * the position back to the start of the word or line holding it. Each call clears mStopSearch,
 * which the scan loops check so a search can be cut short.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;

public class UTF16ByteReader extends  CharsetByteReader {

	@Override
	public int read(ByteBuffer buffer, int startPos, int size) {
		return 0;
	}
	
	@Override
	public int forwardRead(ByteBuffer buffer, int size, long streamLength) {
		mStopSearch = false;
		// size counts chars; e.g. 500 chars are 1000 bytes, clamped to the bytes left and made
		// even, so 501 bytes left become 500.
		size <<= 1;
		if (mBuffer.length < size) {
			mBuffer = new byte[size];
		}
		int bufPos = buffer.position();
		if (bufPos + size > streamLength) {
			size = (int) (streamLength - bufPos);
		}
		if (size % 2 != 0) {
			size--;
		}
		if (size > 0) {
			buffer.get(mBuffer, 0, size);
			removeUTF16Return(0, size);
		}
		return size;
	}

	@Override
	public int backRead(ByteBuffer buffer, int size, long streamLength) {
		mStopSearch = false;
		size <<= 1;
		if (mBuffer.length < size) {
			mBuffer = new byte[size];
		}
		if (size % 2 != 0) {
			size--;
		}
		if (size > 0) {
			int bufPos = buffer.position();
			int newPos = bufPos - size;
			// Near the stream start fewer bytes exist, so all bytes from 0 to the current position
			// are read.
			if (newPos < 0) {
				size = buffer.position();
				newPos = 0;
			}
			buffer.position(newPos);
			buffer.get(mBuffer, 0, size);
			// The position stays at the start of the read bytes for the next backRead.
			buffer.position(newPos);
			removeUTF16Return(0, size);
		}
		return size;
	}

	@Override
	public int seek(ByteBuffer buffer, int pos) {
		mStopSearch = false;
		// Rounds odd positions down to a char boundary.
		if (pos % 2 != 0)
			pos--;
		buffer.position(pos);
		return pos;
	}
	
	@Override
	public boolean findPre(ByteBuffer buffer, Matcher matcher,
			String searchText, String charset) throws UnsupportedEncodingException {
		boolean isFound = false;
		String temp = null;
		// head of the previously scanned (later) chunk, so matches across chunk borders are found
		String tail = "";
		int end = buffer.position();
		int pos = end - 1024;
		if (pos < 0) {
			pos = 0;
		}
		int len = searchText.length();
		mStopSearch = false;
		// Windows move backward, each ending where the previous one began; odd starts round up to
		// a char boundary, and the loop ends after the window starting at 0.
		while (pos >= 0 && pos < end && !mStopSearch) {
			if (pos % 2 != 0)
				pos++;
			buffer.position(pos);
			if (mSearchListener != null) {
				mSearchListener.onSearch(pos);
			}
			buffer.get(mBuffer, 0, end - pos);
			temp = new String(mBuffer, 0, end - pos, charset);
			// tail holds the first len chars of the later window, so a match split by the border
			// between windows is found.
			temp += tail;
			matcher.reset(temp);
			if (matcher.find()) {
				int start = matcher.start(), end1 = matcher.end();
				// Keeps the last match in the window, the one nearest the start position; the
				// chars before it are converted to bytes to get its byte position.
				while (matcher.find(end1)) {
					start = matcher.start();
					end1 = matcher.end();
				}
				if (start != 0) {
					String s = temp.substring(0, start);
					pos += s.getBytes(charset).length;
				}
				isFound = fixFindStartPos(buffer, pos, searchText, charset);
				break;
			}
			if (temp.length() > len) {
				tail = temp.substring(0, len);
			}
			end = pos;
			if (end <= pos) {
				pos = end - 1024;
				if (pos < 0) {
					pos = 0;
				}
			}
		}
		return isFound;
	}
	
	@Override
	public boolean findNext(ByteBuffer buffer, Matcher matcher,
			String searchText, String charset) throws UnsupportedEncodingException {
		boolean isFound = false;
		int pos = buffer.position(), limit = buffer.limit();
		int len = searchText.length();
		mStopSearch = false;
		while (pos < limit && !mStopSearch) {
			int count = 1024;
			if (pos + count > limit) {
				count = limit - pos;
			}
			if (count % 2 != 0) {
				count -= 1;
			}
			if (count <= 0) {
				break;
			}
			buffer.position(pos);
			buffer.get(mBuffer, 0, count);
			if (mSearchListener != null) {
				mSearchListener.onSearch(pos);
			}
			String temp = new String(mBuffer, 0, count, charset);
			matcher.reset(temp);
			boolean find = matcher.find();
			if (find) {
				int start = matcher.start();
				if (start != 0) {
					String s = temp.substring(0, start);
					pos += s.getBytes(charset).length;
				}
				isFound = fixFindStartPos(buffer, pos, searchText, charset);
				break;
			}
			pos += count;
			if (pos >= limit) {
				break;
			}
			// Steps back over the bytes of the window's last len chars so the next window overlaps
			// them and finds a match cut at the border.
			int remain = temp.length() - len;
			if (remain > 0) {
				String s = temp.substring(remain);
				byte[] suffix = s.getBytes(charset);
				pos -= suffix.length;
			}
		}
		return isFound;
	}

	protected boolean fixFindStartPos(ByteBuffer buffer, int pos,
			String searchText, String charset) throws UnsupportedEncodingException {
		boolean isWordBreak = false;
		// A search text starting with a char above 255 stops at the first non-whitespace char;
		// otherwise a space or tab must be passed first.
		if (searchText.charAt(0) > 255) {
			isWordBreak = true;
		}
		while (pos > 0 && !mStopSearch) {
			int end = pos;
			pos -= 1024;
			if (pos < 0) {
				pos = 0;
			}
			if (pos % 2 != 0) {
				pos++;
			}
			buffer.position(pos);
			buffer.get(mBuffer, 0, end - pos);
			String temp = new String(mBuffer, 0, end - pos, charset);
			for (int i = temp.length() - 1; i >= 0 && !mStopSearch; i--) {
				char ch = temp.charAt(i);
				boolean isReturn = ch == '\n' || ch == '\r';
				boolean isWhiteSpace = ch == ' ' || ch == '\t';
				if (!isWordBreak) {
					isWordBreak = isWhiteSpace;
				}
				// Stops at a char above 255, a line break, or the first non-whitespace char before
				// a space or tab; e.g. with text 'foo bar' and a match at 'bar', the space is
				// passed, 'o' stops the scan and the position lands on the space. A line break is
				// excluded, so the position lands on it.
				if (ch > 255 || isReturn || (isWordBreak && !isWhiteSpace)) {
					if (!isReturn) {
						i = i+1;
					}
					temp = temp.substring(0, i);
					// Two bytes per char give the byte offset.
					pos += temp.length() * 2;
					buffer.position(pos);
					return true;
				}
			}
		}
		// With no break before the match, it belongs to the first line and the position becomes 0;
		// the result is false only when stopped.
		if (!mStopSearch) {
			buffer.position(0);
		}
		return !mStopSearch;
	}
	
}
