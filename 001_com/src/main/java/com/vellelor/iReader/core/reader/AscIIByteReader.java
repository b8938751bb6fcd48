/*
 * Single-byte-charset byte reader: each byte is one character, so reads and seeks need no boundary
 * fixing. forwardRead and backRead copy a chunk around the ByteBuffer cursor into the inherited
 * mBuffer and rewrite its line breaks, and findNext and findPre scan STEP_BYTES windows with a
 * regex Matcher before fixFindStartPos moves the cursor back. Each public entry clears
 * mStopSearch, so a stop set before a call does not cancel it.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;

public class AscIIByteReader extends CharsetByteReader{
	
	public int read(ByteBuffer buf, int offset, int length){return 0;};
	
	/**
	 * Copies up to length bytes from the cursor into mBuffer, capped at streamLen, and leaves the
	 * cursor after them; the returned count is how many bytes of mBuffer are valid.
	 */
	public int forwardRead(ByteBuffer buf, int length, long streamLen) {
		mStopSearch = false;
		if(mBuffer.length < length)
			mBuffer = new byte[length];
		int pos = buf.position();
		if(pos + length > streamLen)
			length = (int)(streamLen - pos);
		buf.get(mBuffer, 0, length);
		removeReturn(0, length);
		return length;
	}
	
	/**
	 * Reads the length bytes that end at the cursor and leaves the cursor at their start, so
	 * repeated calls walk backwards; with the cursor at 300 and length 1024 it reads bytes 0 to
	 * 299 and returns 300.
	 */
	public int backRead(ByteBuffer buf, int length, long streamLen) {
		mStopSearch = false;
		if(mBuffer.length < length)
			mBuffer = new byte[length];
		int pos = buf.position() - length;
		if(pos < 0){
			length = buf.position();
			pos = 0;
		}
		buf.position(pos);
		buf.get(mBuffer, 0, length);
		buf.position(pos);
		removeReturn(0, length);
		return length;
	}
	
	public int seek(ByteBuffer buf, int offset) {
		mStopSearch = false;
		buf.position(offset);
		
		return offset;
	}
	
	/**
	 * Searches backward in STEP_BYTES windows; suffix carries the first text.length() characters
	 * of the window just searched so a hit across the edge is found, and the last hit in a window
	 * is the one nearest the cursor.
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
			if(mSearchListener != null)
				mSearchListener.onSearch(start);
			bf.get(mBuffer, 0, end - start);
			String str = new String(mBuffer, 0, end - start, charset) + suffix;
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
				// On a miss the next window starts before this one's end by the bytes of its last
				// text.length() characters, e.g. a 1024-byte window and a 5-character pattern give
				// a step of 1019 bytes.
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
	
	// moves back to the start of the line, or of the word after a space, holding the match
	protected boolean fixFindStartPos(ByteBuffer bf, int offset, String text, String charset) throws UnsupportedEncodingException{
		boolean addOffset = false;
		while(offset > 0 && !mStopSearch){
			int end = offset;
			offset -= STEP_BYTES;
			if(offset < 0)
				offset = 0;
			bf.position(offset);
			bf.get(mBuffer, 0, end - offset);
			String lastText = new String(mBuffer, 0, end - offset, charset);
			int len = lastText.length() - 1;
			while(len >= 0 && !mStopSearch){
				char ch = lastText.charAt(len);
				boolean isReturn = ch == '\n' || ch == '\r';
				boolean isSpace = ch == ' ' || ch == '\t';
				addOffset |= isSpace;
				// Characters are skipped until a space has been met and while they are spaces;
				// after that the first other character ends the walk one place after it, and a
				// line break ends it on the break itself.
				if(!isReturn && (isSpace || !addOffset))
					--len;
				else{
					if(!isReturn)
						++len;
					offset += lastText.substring(0, len).length();
					bf.position(offset);
					return true;
				}
			}
		}
		// Reaching offset 0 without a stopping character puts the cursor at 0; the result is false
		// only when a stop was requested.
		if(!mStopSearch)
			bf.position(0);
		return !mStopSearch;
	}
}
