/*
 * Holds two string keys shared by search result code.
 */
package app.search.callback;

public class SearchResultKeys {

	public static final String SEARCH_JUDGE_KEY      = "searchresult_judge";
	public static final String SEARCH_JUDGE_TJSS_KEY = "searchresult_judge_tjss";
}
