/*
 * String constants naming upload topics for the app's logs and reports; HttpPoster writes
 * whichever topic it is given into its header as topic=<value>.
 */
package upload;

public class Topics {

    /**
     * These two values lack the android or ireader prefix that most constants here carry.
     */
    public static String BOOK_LOCAL_REC = "book.local.rec";
    public static String CLIENT_STAYTIME = "client.user.staytime";
    /**
     * Holds the same text as HttpPoster.TOPIC_KEY, the key under which the topic value is sent.
     */
    public static String TOPIC = "topic";

    /**
     * 用户行为详细数据
     */
    public static String USER_STATIC   = "android.ireader.user.static";

    /**
     * 用户行为
     */
    public static String USER_BEHAVIOR = "android.ireader.user.behavior";

    /**
     * 成长体系独立用户行为TOPIC
     */
    public static String USER_BEHAVIOR_V2 = "android.ireader.user.behaviorv2";

    /**
     * 客户端异常
     */
    public static String EXCEPTION     = "android.ireader.exception";

    /**
     * 用户反馈
     */
    public static String USER_FEEDBACK = "android.ireader.user.feedback";

    /**
     * 网络异常
     */
    public static String NETWORKING_EXCEPTION = "android.ireader.networking.exception";

    /**
     * 锦书用户行为详细数据
     */
    public static String TREADER_USER_BEHAVIOR   = "android.treader.user.behavior";

    /**
     * 锦书客户端异常
     */
    public static String TREADER_EXCEPTION = "android.treader.exception";

    /**
     * 客户端页面点击日志
     */
    public static String CLICK_LOG = "android.ireader.clicklog ";

    /**
     * 用户上传的本地TXT文件
     */
    public static String LOCAL_TXT_UPLOAD = "android.ireader.localtxt.upload";

    /**
     * 实时事件分发topic
     */
    public static String REALTIME_EVENT = "android.ireader.realtime.event";

    /**
     * @Description 从服务端返回的需要再次发送的数据，需要重新发送到统计服
     */
    public static String FAILED_RESEND = "ireader.failed.resend";

    /**
     * 用户点击上报
     */
    public static String USER_CLICK = "ireader.user.click";

    /**
     * 用户实时点击上报
     */
    public static String USER_CLICK_NRT = "ireader.user.clicknrt";

    /**
     * 实时上报
     */
    public static String USER_SHOWN_RT = "ireader.user.shown.rt";

    /**
     * 用户曝光情况上报
     */
    public static String USER_SHOWN = "ireader.user.shown";

    /**
     * 启动log
     */
    public static String LAUNCH = "v6.php.launch";

    public static String RASH_PUSH = "user.rash.push";
    /**
     * 用户阅读楼
     */
    public static String READ_RT = "client.user.read.rt";

    /**
     * 用户所有应用列表
     */
    public static String USER_ALL_APPS = "ireader.user.allapps";

    /**
     * 用户终端特征数据
     */
    public static String USER_CLIENT_DATA = "android.ireader.user.clientdata";

    /**
     * 用户体验类log
     */
    public static String USER_EXPERIENCE = "android.ireader.user.experience";

    /**
     * 客户端埋点接口，各个业务不一样
     */
    public static String FAILED = "android.ireader.failed";


    /**
     * The only final constant here; every other field is a public static that any code can
     * reassign.
     */
    public static final String FAILED_SILENT = "android.ireader.failed.slient";

    /**
     * 读书会接力log
     */
    public static String READING_PARTY_PLAY = "app.reading_party.play";

    /**
     * 网络统计（实时 / 非实时）
     */
    public static String NET_REALTIME = "android.ireader.net.rt";
    /**
     * Non-real-time counterpart of NET_REALTIME, sharing its prefix without the .rt suffix.
     */
    public static String NET_NORMAL = "android.ireader.net";
}
