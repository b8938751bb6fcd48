/*
 * Byte reader for GB18030 text: a byte from 0x81 up starts a character of two bytes, or four when
 * its second byte is 0x30 to 0x39, and other bytes stand alone. checkStartPos moves an offset back
 * to a character start and checkEndPos trims a cut character from a chunk end; seek, backRead and
 * both searches use them so decoding never splits a character. The searches follow the single-byte
 * reader, scanning windows with a regex Matcher and finishing in fixFindStartPos. checkStartPos
 * uses mBuffer as scratch, so callers reread after it.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;

public class GB18030ByteReader extends CharsetByteReader {
	public static final int STEP_BYTES = 1024;
	@Override
	public int seek(ByteBuffer buf, int offset) {
		mStopSearch = false;
		offset = checkStartPos(buf, mBuffer, offset);
		buf.position(offset);
		return offset;
	}
	
	@Override
	public int forwardRead(ByteBuffer buf, int length, long streamLen) {
		mStopSearch = false;
		int count = length << 1;			
		if(mBuffer.length < count)
			mBuffer = new byte[count];
		int pos = buf.position();
		if(pos + count > streamLen)
			count = (int)(streamLen - pos);
		
		buf.get(mBuffer, 0, count);
		int len = 0;
		while(len < count){
			if((mBuffer[len++] & 0x0FF) >= 0x81){
				if(len >= count){
					--count;
					break;
				}
				int value = mBuffer[len] & 0x00FF;
				if(value >= 0x30 && value <= 0x39){ //GB18030
					++len;
					if(len + 1 >= count){
						--count;
						break;
					}
					++len;
				}else{
					++len;
				}
			}
		}
		buf.position(pos + count);
		removeReturn(0, count);
		return count;
	}
	
	@Override
	public int read(ByteBuffer buf, int offset, int length) {
		return 0;
	}

	/**
	 * Takes up to twice length bytes ending at the cursor, moves their start back to a character
	 * start, trims a cut character at the end and leaves the cursor at the start, so repeated
	 * calls walk backwards.
	 */
	public int backRead(ByteBuffer buf, int length, long streamLen) {
		mStopSearch = false;
		int end = buf.position();
		int start = end - (length << 1);
		if(start > 0)
			start = checkStartPos(buf, mBuffer, start);
		else
			start = 0;
		length = end - start;
		if(mBuffer.length < length)
			mBuffer = new byte[length];
		if(length > 0){
			buf.position(start);
			buf.get(mBuffer, 0, length);
			length = checkEndPos(mBuffer, length);
			buf.position(start);
		}
		removeReturn(0, length);
		return length;
	}
	
	/**
	 * Each window start is aligned with checkStartPos, which can move it back a few bytes, so
	 * mBuffer grows when a window exceeds it; a stop during alignment ends the search with false.
	 */
	public boolean findPre(ByteBuffer bf, Matcher matcher, String text, String charset) throws UnsupportedEncodingException{
		int end = bf.position();
		int start = end - STEP_BYTES;
		if(start < 0)
			start = 0;
		int len = text.length();
		String suffix = "";
		mStopSearch = false;
		while(start >= 0 && start < end && !mStopSearch){
			bf.position(start);
			start = checkStartPos(bf, mBuffer, start);
			if(mStopSearch)
				return false;
			if(mSearchListener != null)
				mSearchListener.onSearch(start);
			bf.position(start);
			int readBytes = end - start;
			if(readBytes > mBuffer.length)
				mBuffer = new byte[readBytes];
			bf.get(mBuffer, 0, readBytes);
			String str = new String(mBuffer, 0, readBytes, charset) + suffix;
			matcher.reset(str);
			if(matcher.find()){
				int index = matcher.start();
				while(matcher.find(matcher.end()))
					index = matcher.start();
				if(index != 0)
					start += str.substring(0, index).getBytes(charset).length;
				return fixFindStartPos(bf, start, text, charset);
			}else{
				if(str.length() > len)
					suffix = str.substring(0, len);
				end = start;
				if(end <= start){
					bf.position(end);
					start = end - STEP_BYTES;
					if(start < 0)
						start = 0;
				}
			}
		}	
		return false;
	}
	
	public boolean findNext(ByteBuffer bf, Matcher matcher, String text, String charset) throws UnsupportedEncodingException{
		int i = bf.position();
		int max = bf.limit();
		int len = text.length();
		mStopSearch = false;
		while(i < max && !mStopSearch){
			int readBytes = STEP_BYTES;
			if(i + readBytes > max)
				readBytes = max - i;
			bf.position(i);
			bf.get(mBuffer, 0, readBytes);
			// Trimming shortens the window, so a cut character begins the next window instead.
			readBytes = checkEndPos(mBuffer, readBytes);
			if(mStopSearch)
				break;
			if(mSearchListener != null)
				mSearchListener.onSearch(i);
			String str = new String(mBuffer, 0, readBytes, charset);
			matcher.reset(str);
			if(matcher.find()){
				int index = matcher.start();
				if(index != 0)
					i += str.substring(0, index).getBytes(charset).length;
				return fixFindStartPos(bf, i, text, charset);
			}else{
				i += readBytes;
				if(i >= max)
					break;
				
				int index = str.length() - len;
				if(index > 0)
					i -= str.substring(index).getBytes(charset).length;
			}
		}	
		return false;
	}
	
	protected boolean fixFindStartPos(ByteBuffer bf, int offset, String text, String charset) throws UnsupportedEncodingException{
		// A search text starting with a character above 0xFF makes the walk stop at the first
		// non-space character before the match.
		boolean addOffset = text.charAt(0) > 0x00FF;
		while(offset > 0 && !mStopSearch){
			int end = offset;
			offset -= STEP_BYTES;
			if(offset < 0)
				offset = 0;
			bf.position(offset);
			offset = checkStartPos(bf, mBuffer, offset);
			if(mStopSearch)
				return false;
			bf.position(offset);
			int readBytes = end - offset;
			if(readBytes > mBuffer.length)
				mBuffer = new byte[readBytes];
			bf.get(mBuffer, 0, readBytes);
			String lastText = new String(mBuffer, 0, readBytes, charset);
			int len = lastText.length() - 1;
			while(len >= 0 && !mStopSearch){
				char ch = lastText.charAt(len);
				boolean isReturn = ch == '\n' || ch == '\r';
				boolean isSpace = ch == ' ' || ch == '\t';
				addOffset |= isSpace;
				// The walk stops after a wide character, after a non-space once a space has been
				// met, or on a line break; offsets count encoded bytes, so "中x " before a match of
				// "ab" stops 3 bytes in, on the space.
				if(ch > 0x00FF || isReturn || (addOffset && !isSpace)){
					//multilingual word || return. add a char.
					if(!isReturn)
						++len;
					offset += lastText.substring(0, len).getBytes(charset).length;
					bf.position(offset);
					return true;
				}else{
					--len;
				}
			}
		}
		if(!mStopSearch)
			bf.position(0);
		return !mStopSearch;
	}
	
	// moves the offset back so that it starts on a whole character
	protected int checkStartPos(ByteBuffer bf, byte[] bytes, int offset){
		int end = offset;
		boolean find = false;
		if(offset != 0){
			// A byte below 0x30 can be neither a lead nor a trailing byte, so it is a sure
			// character boundary; the scan takes the first such byte in the chunk it reaches, or
			// 0.
			while(offset > 0 && !mStopSearch && !find){
				int step = STEP_BYTES;
				if(step > offset)
					step = offset;
				offset -= step;
				bf.position(offset);
				bf.get(bytes, 0, step);
				for(int i = 0; i < step; ++i){
					int value = bytes[i] & 0x0FF;
					if(value < 0x30){
						offset += i;
						find = true;
						break;
					}
				}
			}
			
			// Parses forward from that boundary to the original offset, moving bytes of a
			// character split by a chunk edge to the array front for the next chunk; end then
			// moves back by the bytes of a character still open there.
			if(!mStopSearch){	
				int remain = end - offset;
				bf.position(offset);
				int kept = 0;
				int back = 0;
				while(remain > 0 && !mStopSearch){
					int byteCount = STEP_BYTES - kept;
					if(remain < byteCount)
						byteCount = remain;
					remain -= byteCount;
					bf.get(bytes, kept, byteCount);
					int len = 0;
					back = 0;
					while(len < byteCount && !mStopSearch){
						int next = len + 1;
						if((bytes[len] & 0x0FF) >= 0x81){
							if(next >= byteCount){
								back = 1;
								bytes[0] = bytes[byteCount + kept - 1];
								break;
							}
							int value = bytes[next] & 0x00FF;
							if(value >= 0x30 && value <= 0x39){ //GB18030
								if(next + 2 >= byteCount){
									back = byteCount - next + 1;
									for(int n = 0, m = byteCount + kept - back; n < back; ++n, ++m)
										bytes[n] = bytes[m];
									break;
								}
								next += 2;
							}
						}
						len = next;
					}
					kept = back;
				}
				end -= back;
				offset = end;
			}
		}
		return offset;
	}
	

	/**
	 * Returns length, or length - 1 when the chunk ends inside a character; for bytes 0x41, 0xB0
	 * it returns 1.
	 */
	protected int checkEndPos(byte[] bytes, int length){
		int len = 0;
		while(len < length && !mStopSearch){
			if((bytes[len++] & 0x0FF) >= 0x81){
				if(len >= length)
					return length - 1;
				int value = bytes[len] & 0x00FF;
				if(value >= 0x30 && value <= 0x39){ //GB18030
					if(len + 2 >= length)
						return length - 1;
					len += 2;
				}else{
					++len;
				}
			}
		}
		return length;
	}
}
