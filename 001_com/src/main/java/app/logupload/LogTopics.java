/*
 * Collects string constants naming log topics. A topic string passed to LogUploadClient.upload is
 * written into the payload as the topic parameter, so each value here is sent exactly as written.
 */
package app.logupload;

public class LogTopics {
    /**
     * 通用的topic
     */
    public static final String topic = "topic";
    /**
     * 点击日志topic
     */
    public static final String clickLogTopic = "click_log_topic";
    
    /**
     * 读者用户行为topic
     */
    public static final String treaderUserBehaviorTopic = "android.treader.user.behavior";
    
    /**
     * 读者用户反馈topic
     */
    public static final String userFeedbackTopic = "android.ireader.user.feedback";
    
    public static final String treaderExceptionTopic = "android.treader.exception";
    
    public static final String ireaderExceptionTopic = "android.ireader.exception";

    public static final String ireaderUserBehaviorTopic = "android.ireader.user.behavior";

    public static final String ireaderUserStaticTopic = "android.ireader.user.static";

}
