/*
 * Records one page's offset range, page number and brief title; getLength counts both ends, so
 * start 10 and end 19 give 10.
 */
package com.vellelor.iReader.data;

public class TextPageInfo {
	long mStart;
	long mEnd;
	int mPageNo;
	String mBriefTitle;
	TextPageInfo(String briefTitle, long start, long end, int pageNo){
		mBriefTitle = briefTitle;
		mStart = start;
		mEnd = end;
		mPageNo = pageNo;
	}
	// end offset is inclusive
	public final int getLength(){
		int length = (int)(mEnd - mStart + 1);
		return length;
	}
}
