/*
 * Contract for charset-specific readers that move a ByteBuffer cursor over encoded text: chunk
 * reads forward and backward, seeking, and regex search backward or forward that leaves the cursor
 * near the hit.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;

public interface ByteReader {
	
	public int forwardRead(ByteBuffer buf, int length, long streamLen);
	
	public int backRead(ByteBuffer buf, int length, long streamLen);
	
	public int seek(ByteBuffer buf, int offset);
	
	public int read(ByteBuffer buf, int offset, int length);
	
	public boolean findPre(ByteBuffer bf, Matcher matcher, String text, String charset) throws UnsupportedEncodingException;
	
	public boolean findNext(ByteBuffer bf, Matcher matcher, String text, String charset) throws UnsupportedEncodingException;
}
