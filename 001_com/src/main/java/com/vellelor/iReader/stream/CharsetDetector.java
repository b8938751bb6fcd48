/*
 * Guesses the text encoding of a byte source by feeding it in chunks to a Mozilla chardet
 * nsDetector, whose observer callback stores its verdict in mDetectedCharset. Each detect call
 * resets the detector, reads up to the requested byte count and skips detection while every chunk
 * is pure ASCII, in which case it returns "windows-1252". The stream overload prefers the
 * observer's verdict, then the first probable charset. The file overload ranks the probable
 * charsets by family and folds GBK and GB18030 into GB2312. An IOException falls back to the
 * constructor's default charset.
 */
package com.vellelor.iReader.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

public final class CharsetDetector
{
	/**
	 * Written by the observer callback during DoIt and DataEnd and read by both detect methods, so
	 * calls on one instance must not overlap.
	 */
	String mDetectedCharset;
	
	String mDefaultCharset;
	
	nsDetector mDetector;
	
	public CharsetDetector(String defaultCharset)
	{
		if(defaultCharset!=null && defaultCharset.length()>0)
		{
			mDefaultCharset = defaultCharset;
		}
		else
		{
			mDefaultCharset = "ISO8859-1";
		}
		mDetector = new nsDetector(0);
		nsICharsetDetectionObserver obs = new nsICharsetDetectionObserver()
		{
			public void Notify(String charset)
			{
				mDetectedCharset = charset;
			}
		};
		// The observer is registered once here; each detect call only resets the detector, and the
		// same callback keeps reporting.
		mDetector.Init(obs);
	}
	
	public String detect(InputStream s, int remaining)
	{
		mDetector.Reset();
		mDetectedCharset = null;
		byte[] buf = new byte[1024];
		try
		{
			boolean done = false;
			boolean isAscii = true;
			int len;

			// Get a chunk and check its charset
			while (remaining>0 && (len = s.read(buf, 0, buf.length)) != -1)
			{
				// Each read asks for a full 1024 bytes whatever remains, so with remaining at 100
				// one full chunk is still consumed and remaining drops to -924, ending the loop.
				remaining -= len;
				// Check if the stream is only ascii.
				if (isAscii)
				{
					// Once a chunk holds a non-ASCII byte, isAscii stays false and later chunks
					// skip the check.
					isAscii = mDetector.isAscii(buf, len);
				}

				if (!isAscii && !done)
				{
					// After the detector reports done, later chunks are still read to honour the
					// byte count but are no longer fed to it.
					done = mDetector.DoIt(buf, len, false);
				}
			}
			// DataEnd lets the detector settle on a final guess, which may fire the observer
			// before the checks below.
			mDetector.DataEnd();

			if (isAscii)
			{
				return "windows-1252";//default english charset
			}

			if (null != mDetectedCharset)
			{
				// Prefer any charset that the detector observer found
				return mDetectedCharset;
			}
			String prob[] = mDetector.getProbableCharsets();
			if (prob.length > 0)
			{
				return prob[0]; // Return the most likely match.
			}

		}
		catch(IOException e)
		{
			
		}
		return mDefaultCharset;
	}
	
	public String detect(RandomAccessFile r, int remaining)
	{
		mDetector.Reset();
		int len;
		// The buffer covers the whole requested length, so usually a single read fills it; a
		// negative count throws NegativeArraySizeException before anything is read.
		byte[] buf = new byte[remaining];
		try
		{
			boolean done = false;
			boolean isAscii = true;

			// Get a chunk and check its charset
			while (remaining>0 && (len = r.read(buf, 0, buf.length)) != -1)
			{
				// Check if the stream is only ascii.
				if (isAscii)
				{
					isAscii = mDetector.isAscii(buf, len);
				}

				if (!isAscii && !done)
				{
					done = mDetector.DoIt(buf, len, false);
				}
				remaining -= len;
			}
			mDetector.DataEnd();

			if (isAscii)
			{
				return "windows-1252";//default english charset
			}
			String prob[] = mDetector.getProbableCharsets();
			if (prob.length > 0)
			{
				int GBIndex = -1;
				int UTF8Index = -1;
				int UTF16LEIndex = -1;
				int UTF16BEIndex = -1;
				int BIGIndex = -1;
				int EUCIndex = -1;
				int OtherIndex = -1;
				
				// Only the last index of each family is kept, so a later duplicate wins.
				// startsWith is case-sensitive and catches UTF-16LE and plain UTF-16. Example:
				// {"Big5","GB18030"} sets BIGIndex=0 and GBIndex=1.
				for(int i=0;i<prob.length;i++){
					if(prob[i].equalsIgnoreCase("GB2312") ||
					   prob[i].equalsIgnoreCase("GB18030") ){
						GBIndex = i;					
					}else if(prob[i].equalsIgnoreCase("UTF-8")){
						UTF8Index = i;
					}else if(prob[i].equalsIgnoreCase("UTF-16BE")){
						UTF16BEIndex = i;
					}else if(prob[i].startsWith("UTF-16")){
						UTF16LEIndex = i;
					}else if(prob[i].equalsIgnoreCase("Big5")){
						BIGIndex = i;
					}else if(prob[i].equalsIgnoreCase("EUC-JP") || prob[i].equalsIgnoreCase("EUC-KR")){
						EUCIndex = i;
					}else{
						OtherIndex = i;
					}
				}
				
				// Pick the candidate by charset family priority
				if(GBIndex>-1){
					mDetectedCharset = prob[GBIndex];
				}else if(UTF8Index>-1){
					mDetectedCharset = prob[UTF8Index];
				}else if(UTF16LEIndex>-1){
					mDetectedCharset = prob[UTF16LEIndex];
				}else if(UTF16BEIndex>-1){
					mDetectedCharset = prob[UTF16BEIndex];
				}else if(BIGIndex>-1){
					mDetectedCharset = prob[BIGIndex];
				}else if(EUCIndex>-1){
					mDetectedCharset = prob[EUCIndex];
				}else if(OtherIndex>-1){
					mDetectedCharset = prob[OtherIndex];
				}else{
					mDetectedCharset = prob[0];	
				}
			}
			// The GB family collapses to one name, so the example above returns "GB2312".
			if(mDetectedCharset.equals("GBK") || mDetectedCharset.equals("GB18030"))
			    mDetectedCharset = "GB2312";
			return mDetectedCharset;
		}
		catch(IOException e)
		{
			
		}
		return mDefaultCharset;
	}
}
