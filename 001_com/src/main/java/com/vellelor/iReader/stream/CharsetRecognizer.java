package com.vellelor.iReader.stream;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Base for charset-specific text search and extraction over a byte buffer; create picks the
 * subclass from the exact charset name.
 */
public abstract class CharsetRecognizer
{
	public CharsetRecognizer(String charset)
	{
		super();
		this.mCharset = charset;
	}
	
	public abstract boolean findNext(ByteBuffer buf, String key) throws UnsupportedEncodingException;
	
	public abstract boolean findPre(ByteBuffer buf, String key) throws UnsupportedEncodingException;
	
	public abstract String getNextString(ByteBuffer buf, int maxLen) throws UnsupportedEncodingException;
	
	public abstract String getPreString(ByteBuffer buf, int maxLen) throws UnsupportedEncodingException;
	
	public abstract String getString(ByteBuffer buf, int fromIdx, int toIdx, boolean withStartReturn, boolean withEndReturn) throws UnsupportedEncodingException;
	
	public final int getMaxBufferSize()
	{
		return this.mBufSize;
	}
	
	int mBufSize;
	Stream.OnSearchListener mSearchListener;
	Handler mHandler;
	String mCharset;
	boolean mStopSearch;
	
	byte[] mBuffer;
	
	/**
	 * The match is case-sensitive, so "utf-8" or "Big5" falls through to AscIIRecognizer. GB18030
	 * has its own recognizer and does not use GBKRecognizer.
	 */
	public static CharsetRecognizer create(String charset)
	{
		CharsetRecognizer recognizer;
		if(charset.equals("UTF-8"))
		{
			recognizer = new UTF8Recognizer(charset);
		}
		else if(charset.equals("GBK")||charset.equals("GB2312")||charset.equals("BIG5")||charset.equals("Shift_JIS")
			||charset.equals("EUC-KR")||charset.equals("EUC-JP")||charset.equals("BIG5-HKSCS"))
		{
			recognizer = new GBKRecognizer(charset);
		}
		else if(charset.equals("GB18030"))
		{
			recognizer = new GB18030Recognizer(charset);
		}
		else if(charset.startsWith("UTF-16"))
		{
			recognizer = new UTF16Recognizer(charset);
		}
        else 
		{
			recognizer = new AscIIRecognizer(charset);
		}
		return recognizer;
	}
	
	
	/**
	 * Works on mBuffer in [beginIndex, endIndex). Every CR becomes LF, and a CR directly before an LF becomes a
	 * space. For example, "a\r\nb" becomes "a \nb", so the byte length stays the same.
	 */
	protected void removeReturn(int beginIndex, int endIndex)
	{
		boolean bRetChar = false;
		for(int i=beginIndex;i<endIndex;i++)
		{
			if(mBuffer[i]==0x0d)
			{
				mBuffer[i]=0x0a;
				bRetChar = true;
			}
			else
			{
				if(bRetChar)
				{
					if(mBuffer[i]==0x0a)
					{
						mBuffer[i-1]=' ';
					}
					bRetChar = false;
				}
			}
			
		}		
	}
	
	/**
	 * Steps over 2-byte units from beginIndex. A trailing odd byte is skipped. Each pair is read as a
	 * big-endian value to test either byte order.
	 */
	protected void removeUTF16Return(int beginIndex, int endIndex)
	{
		for(int i=beginIndex;i<endIndex-1;i+=2)
		{
			int buf0_0 = ((int)mBuffer[i] & 0x000000FF);
			int buf0_1 = ((int)mBuffer[i+1] & 0x000000FF);
			int buf = (buf0_0<<8) | buf0_1;
			// Spaces in either byte order are left as they are.
			if(buf == 0x2000 || buf == 0x0020)
				continue;
			else if(buf == 0x0D00 || buf == 0x2920)
			{
				mBuffer[i] = 0x0A;
				mBuffer[i + 1] = '\0';
			}
			else if(buf == 0x0D || buf == 0x2029)
			{
				mBuffer[i] = '\0';
				mBuffer[i + 1] = 0x0A;
			}
		}
	}

}
