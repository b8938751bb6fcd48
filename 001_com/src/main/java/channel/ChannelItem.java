package channel;

/** One tab of an online cover: its title, its page and whether the page must load again. */
public class ChannelItem {
    public String title;
    public String url;
    public boolean needRefresh;

    public ChannelItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
