/*
 * Holds the Bundle keys for reward-video requests. RewardVideoPreloader fills ACTION_KEY,
 * POSITION_KEY, PRE_LOAD_KEY and CODE_ID_KEY by these names, so each string must match the key the
 * receiving proxy reads.
 */
package app.rewardvideo;

public class RewardVideoKeys {
    public static final String IS_READ_PAGE_KEY = "reward_video_is_read_page";
    public static final String POSITION_KEY = "reward_video_position";
    public static final String PRE_LOAD_KEY = "reward_video_pre_load";
    public static final String ACTION_KEY = "reward_video_action";
    public static final String ACTION_ID_KEY = "reward_video_action_id";
    public static final String LOG_SOURCE_KEY = "reward_video_log_source";
    public static final String H5_PARAM_EXT_KEY = "reward_video_h5_param_ext";
    public static final String CODE_ID_KEY = "reward_video_code_id";
    public static final String BEAN_KEY = "reward_bean";
    public static final String SIGN_DATE_KEY = "reward_video_sign_date";
    public static final String BOOK_ID_KEY = "reward_video_book_id";
    public static final String BOOK_NAME_KEY = "reward_video_book_name";
    public static final String CHAPTER_INDEX_KEY = "reward_video_chapter_index";
    public static final String CHAPTER_GAP_KEY = "reward_video_chapter_gap";
    public static final String TASK_ID_KEY = "reward_video_task_id";
    public static final String SUBTASK_ID_KEY = "reward_video_subtask_id";
    public static final String SUCCESS_KEY = "reward_video_success";
    /**
     * Placed under ACTION_KEY to mark a request as a preload. It is stored with putInt, so it must
     * be read back as an int.
     */
    public static final int ACTION_PRELOAD = 100;
}
