package navdata;

/**
 * The user's channel lists as stored and synced: "my" channels, the "more" channels, the activity
 * channels and the activity channels moved to "more" (each as channel JSON), the order of "my"
 * channel ids, and the times (epoch seconds) it was changed and synced.
 */
public class ChannelBean {
    public String myJson;
    public String moreJson;
    public String activityJson;
    public String intersectJson;
    public String channelIds;
    public String presenerceKey;
    public String lastChannelKey;
    public boolean useLastChannel;
    public long updateTime;
    public long syncTime;
}
