/*
 * Backs an editable grid of Channel entries that keeps three pieces of state besides the list.
 * changed is set by any add, move or remove, so callers can tell whether the list was altered.
 * editing switches cells into their edit appearance, and selectedIndex marks the cell drawn in the
 * accent color. A null list counts as empty and is created on demand by addChannel or
 * removeChannel. Callers change editing or selectedIndex through the setters and must refresh the
 * grid themselves, because no method here notifies observers.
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

public class EditableChannelAdapter extends BaseAdapter {
    public List<Channel> channels;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean changed = false;

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean editing = false;
    public int selectedIndex = 0;

    public EditableChannelAdapter(List<Channel> channels) {
        this.channels = channels;
    }

    public void addChannel(Channel channel){
        if(channels == null){
            channels = new ArrayList<>();
        }
        changed = true;
        channels.add(channel);
    }

    public void moveChannel(int fromPosition,int toPosition){
        Channel maxtabDraged = getItem(fromPosition);

        // The item is inserted before its old copy is removed, so the indexes are offset. Moving 2
        // to 5 adds at 6, and removing index 2 then shifts it back to 5. Moving 5 to 2 adds at 2,
        // which pushes the old copy to 6, and that index is removed.
        if (fromPosition < toPosition) {
            // 2-5
            channels.add(toPosition + 1, maxtabDraged);
            channels.remove(fromPosition);
        } else {
            // 5-2
            channels.add(toPosition, maxtabDraged);
            channels.remove(fromPosition + 1);
        }
        changed = true;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Channel getItem(int position) {
        if(channels == null || position >= channels.size()){
            return null;
        }
        return channels.get(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeChannel(int position){
        if(channels == null){
            channels = new ArrayList<>();
        }
        if(position >= 0 && position < getCount()){
            // Keeps the selection on the same channel: removing the selected one resets it to 0,
            // and removing an earlier one shifts it down. For example, with 4 selected, removing 1
            // makes the selection 3.
            if(position == selectedIndex){
                setSelectedIndex(0);
            }else if(position < selectedIndex){
                setSelectedIndex(selectedIndex - 1);
            }
            changed = true;
            channels.remove(position);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.booklibrary_item_grid_channel, null);
        TextView tv_channel = convertView.findViewById(R.id.tv_channel);
        ImageView iv_editing = convertView.findViewById(R.id.iv_editing);
        Channel channel = getItem(position);
        tv_channel.setText(channel.name);

        if(channel.isEditable && editing){
            iv_editing.setVisibility(View.VISIBLE);
        }else {
            iv_editing.setVisibility(View.INVISIBLE);
        }
        // Non-editable channels are greyed out only while editing: editing is true in this branch,
        // so their background alpha is set to 0, and the text view is disabled.
        if(!channel.isEditable && editing){
            tv_channel.getBackground().setAlpha(editing ? 0 : 255);
            tv_channel.setEnabled(false);
        }else {
            tv_channel.setEnabled(true);
        }
        if(position == selectedIndex){
            tv_channel.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        }else {
            tv_channel.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        }
        return convertView;
    }
}
