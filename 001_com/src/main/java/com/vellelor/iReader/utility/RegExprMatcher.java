/*
 * Shared, precompiled Matchers for HTML entities, a few tags, whitespace and line breaks, plus a
 * trim for text. Each matcher is built on an empty string, and callers reset it with their own
 * input before matching, as TranslateHtmlWord.translate does. The instances are static and hold
 * state, so one matcher serves only one input at a time.
 */
package com.vellelor.iReader.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used for query some pattern from text. 
 */
public final class RegExprMatcher {

	public static final Matcher mNbspMatcher = Pattern.compile("\\&nbsp;", Pattern.CASE_INSENSITIVE).matcher("");

	public static final Matcher mGtMatcher = Pattern.compile("\\&gt;", Pattern.CASE_INSENSITIVE).matcher("");

	public static final Matcher mLtMatcher = Pattern.compile("\\&lt;", Pattern.CASE_INSENSITIVE).matcher("");


	public static final Matcher mQuotMatcher = Pattern.compile("\\&quot;", Pattern.CASE_INSENSITIVE).matcher("");

	public static final Matcher mSQuotMatcher = Pattern.compile("\\&\\#39;", Pattern.CASE_INSENSITIVE).matcher("");

	/**
	 * Without DOTALL the title must sit on one line; the greedy .* runs to the last closing tag on
	 * that line.
	 */
	public static final Matcher mTitleMatcher = Pattern.compile("<\\s*title\\s*>.*<\\s*/title\\s*>", Pattern.CASE_INSENSITIVE).matcher("");

	/**
	 * Matches only the opening "<body" with optional spaces, not the rest of the tag.
	 */
	public static final Matcher mBodyMatcher = Pattern.compile("<\\s*body\\s*", Pattern.CASE_INSENSITIVE).matcher("");

	/**
	 * After "charset=", matches a double quote or else any run of whitespace, so the charset value
	 * begins at the match end.
	 */
	public static final Matcher mCharsetMatcher = Pattern.compile("charset\\s*=(\"|\\s*)", Pattern.CASE_INSENSITIVE).matcher("");

	public static final Matcher mPreStartMatcher = Pattern.compile("<\\s*pre\\s*>", Pattern.CASE_INSENSITIVE).matcher("");

	/**
	 * The greedy .* runs to the last '>' on the line.
	 */
	public static final Matcher mPreEndMatcher = Pattern.compile("<\\s*\\/pre\\s*.*>", Pattern.CASE_INSENSITIVE).matcher("");

	public static final Matcher mSpaceMatcher = Pattern.compile("^\\s+").matcher("");

	public static final Matcher mBlankMatcher = Pattern.compile("( |\t)").matcher("");

	/**
	 * Needs whitespace after the tag name, so an attribute-free "<td>" does not match.
	 */
	public static final Matcher mTableMatcher = Pattern.compile("<\\s*(table|td|div)\\s", Pattern.CASE_INSENSITIVE).matcher("");

	public static final Matcher mWidthMatcher = Pattern.compile("\\Wwidth\\W", Pattern.CASE_INSENSITIVE).matcher("");

	/**
	 * \r\n is tried first, so a CRLF pair counts as one break rather than two.
	 */
	public static final Matcher mBrMatcher = Pattern.compile("(\\r\\n|\\r|\\n)", Pattern.CASE_INSENSITIVE).matcher("");


	/**
	 * Null input throws from buf.trim(). Empty input, or input made only of line breaks and
	 * whitespace, returns "".
	 */
	public static String trim(String buf) {
		
		buf = buf.trim();
		int start = 0;
		int end = 0;

		int len = buf.length();
		// Advances end past leading CR (0x0D) and LF (0x0A) characters, stopping at the first
		// other character.
		for (end = 0; end < len; ++end) {
			char ch = buf.charAt(end);
			if (0x0D == ch || 0x0A == ch) {
				continue;
			}
			break;
		}
		
		if( end >= len ) {
			return "";
		}
		
		if( end > 0 ) {
			buf = buf.substring(end);
		}

		
		start = 0;
		end = buf.length()-1;
		// Scans back from the last character to the last one that is not CR or LF; start is -1
		// when none is left.
		for(start = end; start >= 0; --start ) {
			char ch = buf.charAt(start);
			if( 0x0D==ch || 0x0A==ch ) {
				continue;
			}
			break;
		}
		
		if( start < 0 ) {
			return "";
		}
		
		buf = buf.substring(0, start+1);
		
		return buf;
	}
}
