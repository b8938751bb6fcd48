package channel;

/** A cover tab that carries its channel's type; type 1 is the tab the cover opens on. */
public class TabChannelItem extends ChannelItem {
    public int type;

    public TabChannelItem(String title, String url, int type) {
        super(title, url);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
