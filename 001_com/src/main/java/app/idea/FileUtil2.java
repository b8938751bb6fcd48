/*
 * String keys and integer codes kept in one place; of these, JsonChannel reads CODE, MSG and BODY
 * from each response and compares the code with CODE_SUCCESS.
 */
package app.idea;

public class FileUtil2 {
    /**
     * Spelled uniq_check, unlike UNIQUE_CHECK below, so the two keys do not match each other.
     */
    public static final String UNIQ_CHECK = "uniq_check";
    public static final String AVATAR = "avatar";
    public static final String FLOOR = "floor";
    public static final String LIKE_NUM = "like_num";
    public static final String LIKED = "liked";
    public static final String IS_AUTHOR = "is_author";
    public static final String IP_SECTION = "ip_section";
    /**
     * Camel case, unlike the snake case keys around it; JSON keys are case sensitive, so the
     * spelling must match exactly.
     */
    public static final String AVATAR_FRAME = "avatarFrame";
    public static final String USER_INFO = "user_info";
    public static final String IS_VIP = "is_vip";
    public static final String LEVEL = "level";
    public static final String ICON = "icon";

    public static final String QUERY_TYPE = "queryType";
    public static final int QUERY_TYPE_ONE = 1;
    public static final int QUERY_TYPE_TWO = 2;
    public static final String BOOK_ID = "bookId";
    public static final String START_CHAPTER_ID = "startChapterId";
    public static final String STEP = "step";
    public static final String USR = "usr";
    public static final String FETCH_DATA = "fetchData";
    public static final int FETCH_DATA_ON = 1;
    public static final int FETCH_DATA_OFF = 0;
    /**
     * Same value as CHAPTER_ID, so either constant names the same field.
     */
    public static final String FETCH_CHAPTER_ID = "chapterId";
    public static final String VALUE = "value";
    public static final String PAGE = "page";

    public static final String SIZE = "size";

    /**
     * JsonChannel treats only this code as success; any other code goes to onFail with the
     * server's message.
     */
    public static final int CODE_SUCCESS = 0;
    public static final String UUIDS = "uuids";
    /**
     * Reported by JsonChannel in place of a server code when the response text or its body fails
     * to parse.
     */
    public static final int CODE_INVALID_JSON = -9999;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final String REMARK = "remark";
    /**
     * Lower case with no separator, as are CHAPTER_NAME, UNIQUE_CHECK and MARK_TIME.
     */
    public static final String POSITION_START = "positionstart";
    public static final String POSITION_END = "positionend";
    public static final String SUMMARY = "summary";
    public static final String CHAPTER_NAME = "chaptername";
    public static final String UNIQUE_CHECK = "uniquecheck";
    public static final String MARK_TIME = "marktime";
    public static final String CHAPTER_ID = "chapterId";
    public static final String SCALE = "scale";
    public static final String NOTES_TYPE = "notesType";
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String BODY = "body";
    public static final String ACCESS_TYPE = "access_type";
    public static final String CHAPTER_COUNTS = "chapter_counts";
    public static final String DATA = "data";
    public static final String CDN = "cdn";
    public static final String TOPIC_ID = "topic_id";
    public static final String CONTENT = "content";
    public static final String NICK_NAME = "nick_name";
    public static final String USER = "user";
    public static final String CIRCLE_ID = "circle_id";
}
