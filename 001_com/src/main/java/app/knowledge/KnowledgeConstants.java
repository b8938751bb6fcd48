/*
 * Holds the string keys and the two integer modes shared by the knowledge feature: preference keys
 * for its switches and one-time flags, intent extra keys and values for opening a knowledge page,
 * and keys for an x and y offset. KnowledgeManager reads and writes all five preference keys.
 */
package app.knowledge;

public class KnowledgeConstants {
    /**
     * Read with a default of false; the per-user key below falls back to this value when the user
     * has never set it.
     */
    public static final String SP_KEY_KNOWLEDGE_SWITCH = "sp_key_knowledge_switch";
    public static final String SP_KEY_KNOWLEDGE_SWITCH_FOR_USER = "sp_key_knowledge_switch_for_user";
    /**
     * Set to true the first time showLeadDialog runs, so the dialog is not shown again in later
     * runs.
     */
    public static final String SP_KEY_IS_LEAD_DIALOG_SHOW = "sp_key_is_lead_dialog_show";
    public static final String SP_KEY_KNOWLEDGE_FIRST_SHOW = "sp_key_knowledge_first_show";
    public static final String SP_KEY_KNOWLEDGE_FIRST_OPEN_ENTITY = "sp_key_knowledge_first_open_entity";

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    public static final String INTENT_KEY_KNOWLEDGE_FROM = "intent_key_knowledge_from";
    public static final String INTENT_VALUE_KNOWLEDGE_FEED = "intent_value_knowledge_feed";
    public static final String INTENT_VALUE_KNOWLEDGE_CHAPTER = "intent_value_knowledge_chapter";
    public static final String INTENT_VALUE_KNOWLEDGE_BOOK = "intent_value_knowledge_book";
    public static final String INTENT_KEY_KNOWLEDGE_IS_PORTRAIT = "intent_key_knowledge_is_portrait";
    public static final String INTENT_KEY_KNOWLEDGE_CHAP = "intent_key_knowledge_chap";
    public static final String INTENT_KEY_KNOWLEDGE_QUERY = "intent_key_knowledge_query";
    public static final String INTENT_KEY_KNOWLEDGE_BOOKID = "intent_key_knowledge_bookid";
    public static final String KEY_KNOWLEDGE_OFFSET_X = "key_knowledge_offset_x";
    public static final String KEY_KNOWLEDGE_OFFSET_Y = "key_knowledge_offset_y";

}
