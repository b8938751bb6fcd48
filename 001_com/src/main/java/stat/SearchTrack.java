package stat;

/** Names the search statistics give to where a searched word came from. */
public class SearchTrack {

    /** The kind of word searched: from "userInput", "suggest", "history", "hotWord", "recommend", "default". */
    public static String getInitialPageInfo(String from) {
        if (from == null) {
            return "other";
        }
        switch (from) {
            case "userInput":
                return "input";
            case "suggest":
                return "suggestion";
            case "history":
                return "history";
            case "hotWord":
                return "hot_word";
            case "recommend":
                return "recommend";
            case "default":
                return "default_word";
            default:
                return "other";
        }
    }

    /** The source the search requests carry. */
    public static String getSearchFrom(String from) {
        return getInitialPageInfo(from);
    }

    /** The source a book detail opened from the results records: page, kind of word and the word. */
    public static String appendTrack(String from, String keyword) {
        return "搜索_搜索结果页_" + getInitialPageInfo(from) + "_" + keyword;
    }
}
