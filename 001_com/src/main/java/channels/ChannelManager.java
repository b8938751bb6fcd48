package channels;

import com.torbedor.iReader.bookLibrary.model.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import channel.ChannelItem;
import channel.TabChannelItem;

/** The tabs of an online cover, taken from the book library's channel lists by list key. */
public class ChannelManager {
    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    /** The channels of the list named key as tabs (the preferred channel has type 1); empty when there is none. */
    public List<ChannelItem> getChannels(String key) {
        List<ChannelItem> items = new ArrayList<>();
        Map<String, ArrayList<Channel>> data = com.torbedor.iReader.bookLibrary.model.ChannelManager.getInstance().getFinalData();
        ArrayList<Channel> channels = data == null ? null : data.get(key);
        if (channels != null) {
            for (Channel c : channels) {
                items.add(new TabChannelItem(c.name, c.url, c.preference));
            }
        }
        return items;
    }
}
