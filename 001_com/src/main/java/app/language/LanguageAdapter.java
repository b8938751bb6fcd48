package app.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.read.databinding.SettingLanguageItemBinding;

import java.util.List;

import language.LanguageItem;

/**
 * Single-choice list of languages or regions: each row shows the item's name, and the selected row
 * its tick.
 */
public class LanguageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<LanguageItem> items;
    private int selectedPosition = -1;

    public LanguageAdapter(Context context, List<LanguageItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingLanguageItemBinding binding = convertView == null
                ? SettingLanguageItemBinding.inflate(inflater, parent, false)
                : SettingLanguageItemBinding.bind(convertView);
        binding.nameText.setText(items.get(position).getLocaleTag());
        binding.tagImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return binding.getRoot();
    }
}
