package com.vellelor.iReader.utility;

public class TranslateHtmlWord {
	
	public static String translate( String buf ) {

		// Entities are replaced one after another, so "&amp;lt;" is not touched since no "&amp;"
		// pattern exists here.
		buf = RegExprMatcher.mNbspMatcher.reset(buf).replaceAll(" ");
		
		buf = RegExprMatcher.mGtMatcher.reset(buf).replaceAll(">");
		
		buf = RegExprMatcher.mLtMatcher.reset(buf).replaceAll("<");

		buf = RegExprMatcher.mQuotMatcher.reset(buf).replaceAll("\"");
		
		buf = RegExprMatcher.mSQuotMatcher.reset(buf).replaceAll("'");
		
		return buf;
	}
}
