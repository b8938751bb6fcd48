/*
 * Feeds a grid of Channel entries: each cell shows the channel's name on a fixed background, plus
 * a tag image that is visible only when showNewIcon is set. The adapter keeps the list reference
 * it was given, and callers change it through addChannel and removeChannel. A null list counts as
 * empty in getCount and getItem, and the first add or remove replaces it with a new ArrayList.
 */
package booklibrary;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    public List<Channel> channels;

    public ChannelAdapter(List<Channel> channels) {
        this.channels = channels;
    }

    public void addChannel(Channel channel){
        if(channels == null){
            channels = new ArrayList<>();
        }
        channels.add(channel);
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Channel getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        if(channels == null || position >= channels.size()){
            return null;
        }
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeChannel(int position){
        if(channels == null){
            channels = new ArrayList<>();
        }
        // Out-of-range positions are ignored, so removing from an empty list does nothing.
        if(position >= 0 && position < getCount()){
            channels.remove(position);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is never reused; inflation uses the
        // app context with a null parent.
        convertView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.booklibrary_item_grid_channel, null);
        TextView tv_channel = convertView.findViewById(R.id.tv_channel);
        ImageView iv_tag = convertView.findViewById(R.id.iv_tag);
        Channel channel = getItem(position);
        tv_channel.setText(channel.name);
        tv_channel.setBackgroundResource(R.drawable.booklibrary_channel_manager_grid_item_background);
        if(channel.showNewIcon){
            iv_tag.setVisibility(View.VISIBLE);
        }else {
            iv_tag.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
