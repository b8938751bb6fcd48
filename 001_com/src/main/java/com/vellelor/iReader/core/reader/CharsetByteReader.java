/*
 * Common base for the charset byte readers: its read, seek and search methods are defaults
 * returning 0 or false that subclasses override, while it holds the scratch buffer mBuffer, the
 * stop flag polled by search loops and the search progress listener. Its helpers rewrite line
 * breaks inside mBuffer without changing its length, so byte offsets stay valid.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;

public class CharsetByteReader implements ByteReader{
	
	public interface OnSearchListener{
		public void onSearch(int position);
	}
	OnSearchListener mSearchListener;
	public byte[] mBuffer = new byte[DEF_BUF_SIZE];
	public static final int DEF_BUF_SIZE = 2048;
	/**
	 * Search window size; it is half of DEF_BUF_SIZE, so one window fits the default buffer.
	 */
	public static final int STEP_BYTES = 1024;
	boolean mStopSearch;
	
	public int seek(ByteBuffer buf, int offset){return 0;}
	
	public int read(ByteBuffer buf, int offset, int length){return 0;};
	
	public int forwardRead(ByteBuffer buf, int length, long streamLen){return 0;}
	
	public int backRead(ByteBuffer buf, int length, long streamLen){return 0;}
	
	public boolean findPre(ByteBuffer bf, Matcher matcher, String text, String charset) throws UnsupportedEncodingException{return false;}
	
	public boolean findNext(ByteBuffer bf, Matcher matcher, String text, String charset) throws UnsupportedEncodingException{return false;}
	
	public final void setStopSearch(boolean isStop){
		mStopSearch = isStop;
	}
	
	public final void setSearchListener(OnSearchListener listener){
		mSearchListener = listener;
	}
	
	/**
	 * Every CR becomes LF, and a CR directly followed by LF becomes a space, so "a\r\nb" turns
	 * into "a \nb" with the same byte count.
	 */
	protected void removeReturn(int beginIndex, int endIndex){
		boolean more = false;
		for(int i = beginIndex; i < endIndex; ++i){
			if(mBuffer[i] == '\r'){
				mBuffer[i] = '\n';
				more = true;
			}else if(more){
				if(mBuffer[i] == '\n')
					mBuffer[i - 1] = ' ';
				more = false;
			}
		}
	}

	/**
	 * Steps through two-byte units from beginIndex, which must be a unit start; a trailing odd
	 * byte is not examined.
	 */
	protected void removeUTF16Return(int beginIndex, int endIndex) {
		boolean bRetChar = false;
		for (int i = beginIndex; i < endIndex - 1; i += 2) {
			short value = (short) (((mBuffer[i] & 0x0FF) << 8) | (mBuffer[i + 1] & 0x0FF));
			if (value == 0x0d00 || value == 0x2920) {
				// little-endian CR or paragraph separator becomes little-endian LF
				mBuffer[i] = 0x0a;
				mBuffer[i + 1] = 0x00;
				bRetChar = true;
			} else if (value == 0x000d || value == 0x2029) {
				// big-endian CR or paragraph separator becomes big-endian LF
				mBuffer[i] = 0x00;
				mBuffer[i + 1] = 0x0a;
				bRetChar = true;
			} else if (bRetChar) {
				if (value == 0x0a00)
					mBuffer[i - 2] = 0x20;
				else if (value == 0x000a)
					mBuffer[i - 1] = 0x20;
				bRetChar = false;
			}
		}
	}
}
