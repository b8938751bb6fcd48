/*
 * List adapter for charge records shown under category headers. setItems regroups the flat list by
 * category, inserting a new type-1 header before each group, and notifies the list; getCount,
 * getItemViewType and getView then read that grouped list. getView inflates one of two layouts by
 * type, caches its views in a holder set as the view's tag, and on reuse reads the holder back to
 * fill either the header label or the record's date, name and value.
 */
package cb;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChargeRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    public Context context;
    public List<ChargeItemBean> items = new ArrayList<>();

    public ChargeRecordAdapter(Context context) {
        this.context = context;
    }

    // Each category is preceded by a header item of type 1.
    private List<ChargeItemBean> groupByCategory(List<ChargeItemBean> flatItems) {
        // The LinkedHashMap keeps categories in the order they first appear, and each group keeps
        // the input order; e.g. categories A, B, A give [header A, A1, A3, header B, B2].
        LinkedHashMap<String, List<ChargeItemBean>> result = new LinkedHashMap<>();
        for (int i = 0; i < flatItems.size(); i++) {
            ChargeItemBean chargeItemBean = flatItems.get(i);
            List<ChargeItemBean> beans = result.get(chargeItemBean.getCategory());
            if (beans != null) {
                beans.add(chargeItemBean);
            } else {
                ArrayList<ChargeItemBean> value = new ArrayList<>();
                value.add(chargeItemBean);
                result.put(chargeItemBean.getCategory(), value);
            }
        }
        // The extra 10 slots only presize the list for a few headers; it grows past that as
        // needed.
        List<ChargeItemBean> list = new ArrayList<>(flatItems.size() + 10);
        for (String key : result.keySet()) {
            ChargeItemBean section = new ChargeItemBean();
            section.setType(1);
            section.setCategory(key);

            List<ChargeItemBean> data = result.get(key);
            if (data != null) {
                // Inserting at index 0 puts the header first in its group; the group lists are
                // built here, so the caller's list is only read.
                data.add(0, section);
                list.addAll(data);
            }
        }
        return list;
    }

    /**
     * Every call regroups the given records from scratch and replaces the previous list rather
     * than adding to it.
     */
    public void setItems(List<ChargeItemBean> items) {
        this.items = groupByCategory(items);
        notifyDataSetChanged();

    }

    public int getCount() {
        return items.size();
    }


    /**
     * Two types, 0 for records and 1 for headers; ListView requires getItemViewType to stay within
     * 0 and 1 here.
     */
    public int getViewTypeCount() {
        return 2;
    }


    public int getItemViewType(int position) {
        return items.get(position).getType();
    }


    /**
     * Only type-1 headers are reported as pinned to the PinnedSectionListView.
     */
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    public ChargeItemBean getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeItemBean item = items.get(position);
        // A view is inflated only when there is none to reuse; a recycled convertView already
        // carries the holder for its type, which the casts below rely on.
        if (convertView == null) {
            switch (item.getType()) {
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.charge_record_item_date_layout, parent, false);
                    convertView.setTag(new ChargeDateHolder(convertView));
                    break;
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.charge_record_item_layout, parent, false);
                    convertView.setTag(new ChargeRecordHolder(convertView));
                    break;
            }
        }
        // A type other than 0 or 1 inflates nothing, so an empty placeholder View is returned
        // instead.
        if (convertView == null) {
            return new View(context);
        }
        switch (item.getType()) {
            case 1: {
                ChargeDateHolder holder = (ChargeDateHolder) convertView.getTag();
                ChargeDateHolder.getDateView(holder).setText(item.getCategory());
                break;
            }
            case 0: {
                ChargeRecordHolder holder = (ChargeRecordHolder) convertView.getTag();

                ChargeRecordHolder.getDateView(holder).setText(item.getDate());

                // The label comes from typeName: 36 and 75 each have their own string, 8, or 7
                // with giftType 9, share the bundle string, and every other value falls back to
                // the generic other string.
                if (item.getTypeName() == 36) {
                    ChargeRecordHolder.getNameView(holder).setText(context.getResources().getString(R.string.charge_recoder));
                } else if (item.getTypeName() == 75) {
                    ChargeRecordHolder.getNameView(holder).setText(context.getResources().getString(R.string.charge_way_huawei));
                } else if (item.getTypeName() == 8 || (item.getTypeName() == 7 && item.getGiftType() == 9)) {
                    ChargeRecordHolder.getNameView(holder).setText(context.getResources().getString(R.string.subscribe_bundle));
                } else {
                    ChargeRecordHolder.getNameView(holder).setText(context.getResources().getString(R.string.setting_title_group_other));
                }
                ChargeRecordHolder.getValueView(holder).setText(item.getFontText());
                break;
            }
        }
        return convertView;
    }

    /**
     * Holds the header's date label so it is looked up once per inflated view.
     */
    public class ChargeDateHolder {
        public TextView dateView;

        public ChargeDateHolder(View convertView) {
            dateView = (TextView) convertView.findViewById(R.id.tv_label_recoder_date);
        }

        public static TextView getDateView(ChargeDateHolder chargeDateHolder) {
            return chargeDateHolder.dateView;
        }
    }

    public class ChargeRecordHolder {
        public TextView nameView;
        public TextView dateView;
        public CustomFontTextView valueView;

        public ChargeRecordHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_charge_name);
            dateView = (TextView) convertView.findViewById(R.id.tv_charge_date);
            valueView = (CustomFontTextView) convertView.findViewById(R.id.tv_charge_value);
            // Value text is end-aligned and given sizes 23 and 21 once at creation, since recycled
            // views keep these settings.
            valueView.setTextGravity(Gravity.END);
            valueView.setTextSizes(23, 21);
        }

        public static TextView getDateView(ChargeRecordHolder chargeRecordHolder) {
            return chargeRecordHolder.dateView;
        }

        public static CustomFontTextView getValueView(ChargeRecordHolder chargeRecordHolder) {
            return chargeRecordHolder.valueView;
        }

        public static TextView getNameView(ChargeRecordHolder chargeRecordHolder) {
            return chargeRecordHolder.nameView;
        }
    }
}
