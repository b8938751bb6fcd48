/*
 * Holds the string keys that RewardProxy puts into each Bundle: the value under
 * TRANSACT_COMMAND_KEY picks the command, and the PARAM_ keys carry that command's arguments or
 * its reply.
 */
package app.reward;

/**
 * Command names and parameter keys shared by the sender in RewardProxy and the receiver behind
 * RalvoLiaProxy; both sides must use the same strings.
 */
public class RewardConstants {

    /**
     * Every RewardProxy call sets this key. sendCoinAction writes it after copying the caller's
     * data, so a value the caller put under this key is replaced.
     */
    public static final String TRANSACT_COMMAND_KEY = "transact_command";
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final String CMD_CHAPTER_REWARD_CLEAR = "command_chapterrewardmanager_clear";
    public static final String CMD_READ_AWARD_CLEAR = "command_readawardmanager_clear";
    public static final String CMD_READ_AWARD_ON_ACTION = "command_readawardmanager_onreadawardaction";
    public static final String CMD_READ_AWARD_REQUEST_ENTRANCE_INFO = "command_readawardmanager_request_entranceinfo";
    public static final String CMD_READ_AWARD_IS_START_RECORD = "command_readawardmanager_isstartrecord";
    public static final String CMD_CHAPTER_REWARD_IS_IN_TIME = "command_chapterrewardmanager_isinrewardtime";
    public static final String CMD_CHAPTER_REWARD_SET_READ = "command_chapterrewardmanager_setchapterread";
    public static final String CMD_ON_OPEN_HALF_TASK_H5 = "command_onopenhalftaskh5";
    public static final String CMD_IS_PLAYING = "command_isplaying";
    /**
     * All coin actions share this one command. RewardProxy.sendCoinAction puts the specific
     * sub-action under the plain key "action".
     */
    public static final String CMD_READ_FIRST_OPEN_COIN = "command_read_first_open_coin";
    public static final String PARAM_IS_REQUEST_REPORT_DATA = "param_is_requestreportdata";
    public static final String PARAM_ON_READ_AWARD_ACTION = "param_onreadawardaction";
    /**
     * Carries the date string exactly as the caller of setChapterRead formatted it.
     */
    public static final String PARAM_FORMAT_DATE = "param_format_date";
    public static final String PARAM_BOOK_ID = "param_book_id";
    public static final String PARAM_CHAPTER_ID = "param_chapter_id";
    /**
     * The reply Bundle holds the answer to both boolean queries under this key. Bundle.getBoolean
     * reads an absent key as false.
     */
    public static final String PARAM_BOOLEAN = "param_boolean";

    public static final String PARAM_BOOK_NAME = "param_book_name";

}
