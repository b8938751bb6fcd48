/*
 * Reads and searches UTF-8 text held in a ByteBuffer while keeping positions on character
 * boundaries. Reads copy into the inherited mBuffer scratch array, which is grown here but never
 * shrunk, and pass the kept bytes to removeReturn. checkStartPos moves a position back to a
 * character's lead byte, and checkEndPos trims a trailing partial character; the read, seek and
 * search methods call them before decoding. findPre and findNext scan in 1024-byte windows, turn a
 * character match into a byte offset, then hand it to fixFindStartPos, which leaves the buffer
 * position at a break point before the match. The loops quit once mStopSearch is set.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;

public class UTF8ByteReader extends CharsetByteReader {

	/**
	 * 回读数据。
	 * @param buffer 指定的从当前位置回读buffer。
	 * @param readLength 指定的回读的长度。（尝试回读 2 * readLength 个字节）
	 * @param totalLength buffer中的数据总长度。
	 * @return	返回实际回读的数据长度，buffer的位置被设置到回读的起始位置。
	 */

	@Override
	public int backRead(ByteBuffer buffer, int readLength, long totalLength) {
		mStopSearch = false;
		
		int position = buffer.position();
		// Reads back twice readLength bytes. For example, position 1000 and readLength 100 give
		// startPos 800; checkStartPos may move this to 798 if byte 800 is a continuation byte, so
		// 202 bytes are read.
		int startPos = position - (readLength << 1);
		
		// A negative start is clamped to 0.
		if (startPos > 0) {
			startPos = checkStartPos(buffer, startPos);
		} else {
			startPos = 0;
		}
		
		int length = position - startPos;
		
		if (mBuffer.length < length) {
			mBuffer = new byte[length];
		}
		
		if (length > 0) {
			buffer.position(startPos);
			buffer.get(mBuffer, 0, length);
			
			// Trims a trailing partial character so the returned length covers whole characters
			// only; the buffer is then rewound to startPos.
			length = checkEndPos(mBuffer, length);
			
			buffer.position(startPos);
			removeReturn(0, length);
		}
		
		return length;
	}

	/**
	 * 前向读取。
	 * 尝试读取 2 * readLength 个字节，并截断到完整的UTF-8字符。
	 * @param buffer 指定的从当前位置前向读取buffer。
	 * @param readLength 指定的前向读取的长度。
	 * @param totalLength buffer中的数据总长度。
	 * @return	返回值为buffer的实际读取的数据长度。
	 */
	@Override
	public int forwardRead(ByteBuffer buffer, int readLength, long totalLength) {
		mStopSearch = false;
		
		// Doubling matches backRead; the request is then clamped so it never runs past
		// totalLength.
		readLength = readLength << 1;
		if (mBuffer.length < readLength) {
			mBuffer = new byte[readLength];
		}
		int startPos = buffer.position();
		if (startPos + readLength > totalLength) {
			readLength = (int)(totalLength - startPos);
		}

		startPos = buffer.position();
		buffer.get(mBuffer, 0, readLength);

		int begin = 0;
		// Walks lead bytes: 0xC0–0xDF has one continuation byte, 0xE0–0xEF two, and so on up to
		// 0xFC–0xFD with five; any other byte counts as a single byte. A character whose last byte
		// would fall at or past readLength cuts readLength to that character's start, the same as
		// checkEndPos.
		while (begin < readLength) {
			int numOfBytes = 0;
			int current = mBuffer[begin] & 0xFF;
				
			if (current >= 0xC0 && current <= 0xDF) {
				numOfBytes = 1;
			} else if (current >= 0xE0 && current <= 0xEF) {
				numOfBytes = 2;
			} else if (current >= 0xF0 && current <= 0xF7) {
				numOfBytes = 3;
			} else if (current >= 0xF8 && current <= 0xFB) {
				numOfBytes = 4;
			} else if (current >= 0xFC && current <= 0xFD) {
				numOfBytes = 5;
			}
			if ((numOfBytes + begin) >= readLength) {
				readLength = begin;
				break;
			}
			begin += numOfBytes + 1;
		}
		// buffer.get advanced the position by the full request; this moves it back to just after
		// the kept bytes.
		buffer.position(startPos + readLength);
		
		removeReturn(0, readLength);
		
		return readLength;
	}

	/**
	 * 改变ByteBuffer的位置到指定位置所在字符的起始点。
	 * @param buffer 指定的从当前位置前向读取buffer。
	 * @return 实际的起始位置。
	 */	
	@Override
	public int seek(ByteBuffer buffer, int startPos) {
		mStopSearch = false;
		// For example, startPos 12 on a continuation byte whose lead byte is at 10 yields 10.
		startPos = checkStartPos(buffer, startPos);
		buffer.position(startPos);
		return startPos;
	}
	
	/**
	 * 未实现，始终返回0。
	 */
	@Override
	public int read(ByteBuffer buffer, int start, int length) {
		return 0;
	}

	/**
	 * 底层向上搜索。
	 * @param buffer 指定的从当前位置前向读取buffer。
	 * @param matcher 搜索的匹配器。
	 * @param txt，encode 搜索的文本和编码。
	 * @return 是否找到。
	 */	
	@Override
	public boolean findPre(ByteBuffer buffer, Matcher matcher, String txt, String encode) throws UnsupportedEncodingException {
		int endPos = buffer.position();
		// 每次向上查找1K，失败后头部再向上移动1K。
		int headPos = endPos - 1024;
		String prevStr = null;
		String mixStr = null;
		int keyLen = txt.length();
		
		if (headPos < 0) {
			headPos = 0;
		}
		mStopSearch = false;
		// Each pass decodes [headPos, endPos) after aligning headPos to a lead byte. prevStr holds
		// the first keyLen characters of the later window and is appended, so a match that
		// straddles the window edge is still seen.
		while ((headPos < endPos && headPos >= 0) && !mStopSearch) {
			buffer.position(headPos);
			headPos = checkStartPos(buffer, headPos);
			
			if (mStopSearch) {
				return false;
			}
			
			if (null != mSearchListener) {
				mSearchListener.onSearch(headPos);
			}
			
			buffer.position(headPos);
			int len = endPos - headPos;
			if (len > mBuffer.length) {
				mBuffer = new byte[len];
			}
			buffer.get(mBuffer, 0, len);

			if (null != prevStr) {
				mixStr = new String(mBuffer, 0, len, encode) + prevStr;
			} else {
				mixStr = new String(mBuffer, 0, len, encode);
			}
			
			matcher.reset(mixStr);
			// Keeps the last match in the window, since the search runs backward from the old
			// position.
			if (matcher.find()) {
				int startP = matcher.start();
				while (matcher.find(matcher.end())) {
					startP = matcher.start();
				}
				
				// 将最后一个匹配位置之前的字符换算成字节偏移。
				if (0 != startP) {
					String temp = mixStr.substring(0, startP);
					// Re-encoding the prefix gives its byte count. For example, with encode UTF-8
					// the prefix "ab中" is 5 bytes, so headPos moves forward by 5.
					byte[] bytes = temp.getBytes(encode);
					headPos += bytes.length;
				}
				
				return fixFindStartPos(buffer, headPos, txt, encode);
			} else {
				if (mixStr.length() > keyLen) {
					prevStr = mixStr.substring(0, keyLen);
				}
			}
			
			// The next window ends where this one began and starts up to 1024 bytes earlier. Once
			// endPos reaches 0 the loop condition fails and no match is reported.
			endPos = headPos;
			
			if (headPos <= endPos) {
				buffer.position(endPos);
				headPos = endPos - 1024;
				if (headPos < 0) {
					headPos = 0;
				}
			}
		}
		
		return false;
	}

	/**
	 * 向下搜索的过程。
	 * @param buffer 指定的从当前位置前向读取buffer。
	 * @param matcher 搜索的匹配器。
	 * @param txt，encode 搜索的文本和编码。
	 * @return 是否找到。
	 */	
	@Override
	public boolean findNext(ByteBuffer buffer, Matcher matcher, String txt, String encode) throws UnsupportedEncodingException {
		int startPos = buffer.position();
		int endPos = buffer.limit();
		int keyLen = txt.length();
		String mixStr = null;
		mStopSearch = false;
		// Scans windows of up to 1024 bytes from the position to the limit; each window is trimmed
		// to whole characters before it is decoded.
		while (startPos < endPos && !mStopSearch) {
			int readLen = 1024;
			if (startPos + readLen > endPos) {
				readLen = endPos - startPos;
			}
				
			buffer.position(startPos);
			buffer.get(mBuffer, 0, readLen);
			
			readLen = checkEndPos(mBuffer, readLen);
			
			// A window trimmed to zero bytes, such as a lone partial character at the limit, ends
			// the search with no match.
			if (mStopSearch || readLen == 0) {
				return false;
			}
			
			if (null != mSearchListener) {
				mSearchListener.onSearch(startPos);
			}
			
			mixStr = new String(mBuffer, 0, readLen, encode);
			matcher.reset(mixStr);
			// The first match wins here, as the search runs forward.
			if (matcher.find()) {
				int idx = matcher.start();
				
				// 将匹配位置之前的字符换算成字节偏移。
				if (0 != idx) {
					String temp = mixStr.substring(0, idx);
					byte[] bytes = temp.getBytes(encode);
					startPos += bytes.length;
				}
				
				// 向上调整到合适的断点位置。
				return fixFindStartPos(buffer, startPos, txt, encode);
			}

			startPos += readLen;
			if (startPos < endPos) {
				// 回退关键字长度的字符，防止关键字跨块被截断。
				int idx = mixStr.length() - keyLen;
				// For example, with keyLen 3 and a window ending in "a中b", those 3 characters are
				// 5 UTF-8 bytes, so the next window starts 5 bytes back.
				if (idx > 0) {
					String temp = mixStr.substring(idx);
					byte[] bytes = temp.getBytes(encode);
					startPos -= bytes.length;
				}
			}
			
			
		}
		return false;
	}

	/**
	 * 查找的起始位置进行向上移动，直到遇到换行或合适的断点。
	 * @param buffer 搜索的buffer。
	 * @param providedStartPos 找到的匹配位置。
	 * @param findKey，encode 搜索的文本和编码。
	 * @return true 表示已设置buffer的位置，false 表示搜索被停止。
	 */
	protected boolean fixFindStartPos(ByteBuffer buffer, int providedStartPos, String findKey, String encode) throws UnsupportedEncodingException {
		// Moves back from the match in 1024-byte windows, scanning characters from the end. It
		// stops just after any character above 255, or at a CR or LF itself. A key whose first
		// character is above 255 also stops after the nearest ASCII non-space character, skipping
		// spaces and tabs. Otherwise, the first space or tab turns that rule on. For example, "foo
		// bar" with a match at "bar" (byte 4) ends at byte 3, the space after "foo".
		boolean checkNewline = false;
		// 如果存在中文考虑了全角和半角的空格和换行问题。
		if (findKey.charAt(0) > 255) {
			checkNewline = true;
		}
		
		while (providedStartPos > 0) {
			if (mStopSearch) {
				return false;
			}

			// 这里尝试的策略是每次向上移动1K个字节，然后分析其中的内容，一旦出现换行表示可以结束查找，找到了合适的开始搜索位置。
			// 则这时的offset之后的内容就是要搜索的内容。如果无法找到，则依次向上移动。
			int startPos = providedStartPos;
			providedStartPos = startPos - 1024;
			if (providedStartPos < 0) {
				providedStartPos = 0;
			}
				
			buffer.position(providedStartPos);
			providedStartPos = checkStartPos(buffer, providedStartPos);
			
			if (mStopSearch) {
				return false;
			}
				
			buffer.position(providedStartPos);
			int len = startPos - providedStartPos;
			if (len > mBuffer.length) {
				mBuffer = new byte[len];
			}
				
			buffer.get(mBuffer, 0, len);
				
			String temp = new String(mBuffer, 0, len, encode);
			for (int i = temp.length() - 1; i >= 0 && !mStopSearch; --i) {
				char theChar = temp.charAt(i);
				boolean b1 = (theChar == 0x0A) || (theChar == 0x0D);
				boolean b2 = (theChar == 0x20) || (theChar == 0x09);
				
				if (!checkNewline) {
					checkNewline = b2;	// 遇到空白后以空白作为断点
				}
				if ((theChar <= 255) && (!b1) && (!checkNewline || b2)) {
					continue;
				} else {
					int offset = b1 ? i : i + 1;
					temp = temp.substring(0, offset);
					byte[] bytes = temp.getBytes(encode);
					providedStartPos += bytes.length;
					
					// 将移动位置设置到buffer的开始，方便进行读取。
					buffer.position(providedStartPos);
					return true;
				}
			}
		}
		
		// Reaching offset 0 without a break point puts the buffer at 0 and reports success unless
		// the search was stopped.
		if (!mStopSearch) {
			buffer.position(0);
		}
		return !mStopSearch;
	}
	
	protected int checkStartPos(ByteBuffer buffer, int startPos) {
		if (startPos == 0) {
			return 0;
		}
		
		// Steps back over continuation bytes 0x80–0xBF to a lead or single byte. For example,
		// bytes E4 B8 AD at 10–12 with startPos 12 yield 10. Running past index 0 is clamped to 0.
		for (; startPos >= 0 && !mStopSearch; --startPos) {
			int b = buffer.get(startPos) & 0xFF;
			
			if (!(b >= 0x80 && b <= 0xBF)) {
				break;
			}
		}
		
		if (startPos < 0) {
			startPos = 0;
		}
		return startPos;
	}
	
	protected int checkEndPos(byte[] buf, int readLen) {
		int len = 0;
		
		// For example, readLen 5 over 41 E4 B8 AD E4: the character at 1 ends at 3 and is kept,
		// while the one at 4 would end at 6, so 4 is returned.
		for (int i = 0; i < readLen && !mStopSearch; i += len + 1) {
			len = 0;
			int curByte = buf[i] & 0xFF;
			
			if (curByte >= 0xC0 && curByte <= 0xDF) {
				len = 1; // 2字节的字符
			} else if (curByte >= 0xE0 && curByte <= 0xEF) {
				len = 2; // 3字节的字符 
			} else if (curByte >= 0xF0 && curByte <= 0xF7) {
				len	= 3; // 4字节的字符
			} else if (curByte >= 0xF8 && curByte <= 0xFB) {
				len	= 4; // 5字节的字符
			} else if (curByte >= 0xFC && curByte <= 0xFD) {
				len	= 5; // 6字节的字符
			}

			if ((len + i) >= readLen) {
				readLen = i;
				break;
			}
		}
		
		return readLen;
	}
}
