/*
 * Gathers the constants of the event upload code: file suffixes, stored-value keys, and defaults
 * for upload timing, message size, cache size, retention days and network type. The non-final
 * statics such as DEFAULT_UPLOAD_TIME and ENCRYPT_ENABLED are public and writable, so other code
 * can replace them at run time. CONFIG_VERSION also serves as the XOR key for XorOutputStream and
 * XorInputStream.
 */
package app.stats.upload;

public class Config {
    
    /**
     * EventQueue appends this to every log file name it builds, including the renamed backups.
     */
    public static final String LOG_SUFFIX = ".sjbd";
    
    public static final String ARCHIVE_SUFFIX = ".iz";
    
    public static final int ENABLED_FLAG = 1;
    
    /** 默认上报时间 */
    public static long DEFAULT_UPLOAD_TIME = 15 * 60 * 1000;
    
    /**
     * 1 * 60 * 1000 evaluates to 60000.
     */
    public static long DEFAULT_UPLOAD_LOG_INTERVAL = 1 * 60 * 1000;
    
    /** 默认文件保存最大天数 */
    public static int DEFAULT_RESERVE_DAYS = 30;
    
    /** 默认上报事件消息最大值 */
    public static long DEFAULT_MESSAGE_SIZE = 300 * 1024;
    
    /** 默认上报缓存值 */
    public static int DEFAULT_CACHE_SIZE = 100;
    
    /** 默认上报网络类型 */
    public static String DEFAULT_NETWORK_TYPE = "-1";
    
    /** 服务器配置信息上报地址 */
    public static final String KEY_UPLOAD_URL = "uploadUrl";
    
    public static final String KEY_MESSAGE_SIZE = "messageSize";
    
    public static final String KEY_RESERVE_DAYS = "reserveDays";
    
    public static final String KEY_NETWORK_TYPE = "networkType";
    
    public static final String KEY_UPLOAD_TIME = "uploadTime";
    
    public static final String KEY_UPLOAD_LOG_INTERVAL = "uploadLogInterval";
    
    /** 为 true 时日志写入不做异或处理 */
    public static boolean ENCRYPT_ENABLED;
    
    /**
     * Also the XOR key of XorOutputStream and XorInputStream. OutputStream.write(int) keeps only
     * the low eight bits, so only this constant's low byte changes the data. Changing the constant
     * makes files already written unreadable.
     */
    public static final int CONFIG_VERSION = 20160624;
    
    public static final String KEY_CLIENT_DATA = "clientData";
    
    public static final String KEY_SESSIONS = "sessions";
    
    /**
     * Used as the "type" value of the header line that EventQueue writes first into a new or
     * emptied default log file.
     */
    public static final String KEY_HEADER = "header";
    
    public static final String KEY_EVENT_INFO = "eventInfo";
    
    public static final String KEY_PAGE_INFO = "pageInfo";
    
    /**
     * SPHelperTemp holds the current session id under this key; EventQueue.buildHeader and
     * EventRecord.toJson read it and also use it as the JSON field name.
     */
    public static final String KEY_SESSION_ID = "session_id";
    
    /**
     * ClientDataUploadTask saves the latest client data sign under this key after a successful
     * upload.
     */
    public static final String KEY_CLIENT_SIGN = "clientdatasign";
    
    public static final String KEY_IMEI = "imei_key";
    
    public static final String KEY_IMEI_COUNT = "imei_count_key";
    
    public static final String KEY_SINGLE_UPLOAD_SIZE = "singleuploadsize";
    
    /** 单次上传消息总体积 */
    public static final long DEFAULT_SINGLE_UPLOAD_SIZE = 300 * 1024;
    
    public static final String KEY_UPLOAD_TIMER_MILLIS = "uploadtimermillis";
    
    public static final int DEFAULT_MAX_EVENTS = 100;
    
    public static final String KEY_RESERVEDAYS = "reservedays";
    
    public static final int DEFAULT_RESERVE_DAYS_LIMIT = 30;
    
    public static final String KEY_ALLOW_NETWORK_TYPE = "allownetworktype";
    
    /** 上传网络类型没限制 */
    public static final String NO_LIMIT = "-1";
    
    public static final String KEY_UPLOAD_INTERVAL_TIME = "uploadintervaltime";
    
    /** 默认上传时间间隔 */
    public static final long DEFAULT_UPLOAD_INTERVAL = 15 * 60 * 1000;
}
