/*
 * Base for text readers over an encoded ByteBuffer: it keeps the buffer, stream length and
 * charset, delegates byte-level reading and searching to a charset-specific CharsetByteReader, and
 * holds the compiled search Matcher. The constructor and setCharset both go through create, which
 * also sets mCharsetType, so getBytesCount and getIndentChar follow the reader in use. Stop
 * requests and the search listener are forwarded to the current byte reader.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CharReader implements Reader{

	public static final short CHARSET_DOUBLE_BYTE = 0;
	public static final short CHARSET_SINGLE_BYTE = 1;
	public static final short CHARSEE_MUTATIVE_BYTE = 2;
	//field
	ByteBuffer mByteBuffer;
	long mStreamLength;
	String mCharset;
	public CharsetByteReader mByteReader;
	short mCharsetType;
	
	//search
	String mSearchText;
	Matcher mSearchMatcher;
	boolean mSearchWithCaseSensitive;
	boolean mIsForwardSearch;
	boolean mIsResetPosition;
	
	public CharReader(ByteBuffer bf, String charset, long streamLength){
		mByteBuffer = bf;
		mCharset = charset;
		mByteReader = create(mCharset, this);
		mStreamLength = streamLength;
		mIsResetPosition = false;
		mSearchText = "";
	}
	
	/**
	 * The charset name is compared exactly and case-sensitively; UTF-8, GB18030 and the listed
	 * multibyte names count bytes by encoding, names starting with UTF-16 count two bytes per
	 * char, and any other name counts one byte per char.
	 */
	private static CharsetByteReader create(String charset, CharReader reader){
		CharsetByteReader byteReader;
		if(charset.equals("UTF-8")){
			reader.mCharsetType = CHARSEE_MUTATIVE_BYTE;
			byteReader = new UTF8ByteReader();
		}else if(charset.equals("GBK") || charset.equals("GB2312") || 
				charset.equals("BIG5") ||charset.equals("Shift_JIS")
				|| charset.equals("EUC-KR") ||charset.equals("EUC-JP")
				|| charset.equals("BIG5-HKSCS")){ 
			reader.mCharsetType = CHARSEE_MUTATIVE_BYTE;
			byteReader = new GBKByteReader();
		}else if(charset.equals("GB18030")){
			reader.mCharsetType = CHARSEE_MUTATIVE_BYTE;
			byteReader = new GB18030ByteReader();
		}else if(charset.startsWith("UTF-16")){
			reader.mCharsetType = CHARSET_DOUBLE_BYTE;
			byteReader = new UTF16ByteReader();
		}else{
			reader.mCharsetType = CHARSET_SINGLE_BYTE;
			byteReader = new AscIIByteReader();
		}
		return byteReader;
	}
	
	/**
	 * Byte length of the characters from beginIndex to endIndex; a negative endIndex means the
	 * string end and an empty or reversed range gives 0. Three characters give 3 bytes
	 * single-byte, 6 in UTF-16, and their encoded length otherwise.
	 */
	public final int getBytesCount(StringBuilder str, int beginIndex, int endIndex) throws UnsupportedEncodingException{
		if(endIndex < 0)
			endIndex = str.length();
		if(beginIndex < endIndex){
			if(CHARSET_SINGLE_BYTE == mCharsetType)
				return endIndex - beginIndex;
			else if(mCharsetType == CHARSET_DOUBLE_BYTE)
				return (endIndex - beginIndex) << 1;
			else if(CHARSEE_MUTATIVE_BYTE == mCharsetType)
				return str.substring(beginIndex, endIndex).getBytes(mCharset).length;
		}
		return 0;
	}
	
	/**
	 * Same counting as the StringBuilder form.
	 */
	public final int getBytesCount(String str, int beginIndex, int endIndex) throws UnsupportedEncodingException{
		if(endIndex < 0)
			endIndex = str.length();
		if(beginIndex < endIndex){
			if(CHARSET_SINGLE_BYTE == mCharsetType)
				return endIndex - beginIndex;
			else if(mCharsetType == CHARSET_DOUBLE_BYTE)
				return (endIndex - beginIndex) << 1;
			else if(CHARSEE_MUTATIVE_BYTE == mCharsetType)
				return str.substring(beginIndex, endIndex).getBytes(mCharset).length;
		}
		return 0;
	}
	
	public final int getByteBufferPosition(){
		return mByteBuffer.position();
	}
	
	public final boolean isResetPosition(){
		return mIsResetPosition;
	}
	
	public final boolean isStopSearch(){
		return mByteReader.mStopSearch;
	}
	
	public final long getStreamLength(){
		return mStreamLength;
	}
	
	public final ByteBuffer getByteBuffer(){
		return mByteBuffer;
	}
	
	public final void setStopSearch(boolean isStop){
		mByteReader.setStopSearch(isStop);
	}
	
	/**
	 * The text is compiled as a regular expression, so its metacharacters take effect; the matcher
	 * starts on empty input and findPre and findNext reset it to each decoded window.
	 */
	public final void setSearchText(String pattern, boolean caseSensitive) {
		mSearchText = pattern;
		mSearchWithCaseSensitive = caseSensitive;
		if(caseSensitive)
			mSearchMatcher = Pattern.compile(mSearchText).matcher("");
		else
			mSearchMatcher = Pattern.compile(mSearchText, Pattern.CASE_INSENSITIVE).matcher("");
	}
	
	public final void clearSearchText(){
		mSearchText = "";
		mSearchMatcher = null;
	}
	
	/**
	 * The byte reader is replaced only when the name differs ignoring case; the new one has its
	 * own buffer, no search listener and a cleared stop flag, so a listener must be set again.
	 */
	public void setCharset(String charset) {
		if(!mCharset.equalsIgnoreCase(charset)){
			mCharset = charset;
			mByteReader = create(mCharset, this);
		}
	}
	
	public final void setSearchListener(CharsetByteReader.OnSearchListener listener){
		mByteReader.setSearchListener(listener);
	}
	
	/**
	 * U+3000 ideographic space for double- and multi-byte charsets, an ASCII space for single-byte
	 * ones.
	 */
	public final char getIndentChar(){
		return mCharsetType == CHARSET_SINGLE_BYTE ? ' ' : '\u3000';
	}
}
