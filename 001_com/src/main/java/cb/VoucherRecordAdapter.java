/*
 * List adapter that shows voucher records in a PinnedSectionListView. setItems stores the given
 * list as is and notifies the list; getView inflates a header layout for type 1 or a voucher
 * layout for type 0, caches the row's views in a holder kept as the view tag, and fills them from
 * the item. Voucher rows pick their title from the gift type and their status text and opacity
 * from the use status. One typeface loaded in the constructor is handed to every new voucher
 * holder.
 */
package cb;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.VoucherItemBean;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class VoucherRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    public Context context;
    public List<VoucherItemBean> items = new ArrayList<>();
    public Typeface typeface;

    public VoucherRecordAdapter(Context context) {
        this.context = context;
        // The font is read from assets once per adapter rather than once per row, and is passed
        // into each new VoucherRecordHolder.
        typeface = Typeface.createFromAsset(context.getAssets(), "CherryDin.OTF");
    }

    public void setItems(List<VoucherItemBean> items) {
        // The caller's list is kept by reference and not regrouped, so type-1 date rows appear
        // only where the caller placed them.
        this.items = items;
        notifyDataSetChanged();

    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Types come straight from the item, and ListView requires them to be 0 or 1 to match
     * getViewTypeCount.
     */
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public boolean isItemViewTypePinned(int viewType) {
        return viewType == -1;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherItemBean item = items.get(position);
        // Inflation happens only without a view to reuse; a reused view's tag already holds the
        // holder for the same type, which the casts below rely on.
        if (convertView == null) {
            switch (item.getType()) {
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.voucher_record_item_date_layout, parent, false);
                    convertView.setTag(new VoucherDateHolder(convertView));
                    break;
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.voucher_list_item_layout, parent, false);
                    convertView.setTag(new VoucherRecordHolder(convertView,typeface));
                    break;
            }
        }
        if (convertView == null) {
            return null;
        }
        // Every row, header or voucher, is disabled on each bind, so a recycled view never carries
        // an enabled state back.
        convertView.setEnabled(false);

        switch (item.getType()) {
            case 1: {
                VoucherDateHolder holder = (VoucherDateHolder) convertView.getTag();
                VoucherDateHolder.getDateView(holder).setText(item.getAvailableDate());
                break;
            }
            case 0: {

                VoucherRecordHolder holder = (VoucherRecordHolder) convertView.getTag();
                // The note shows only on the first row; other rows set it to GONE explicitly
                // because a recycled first row would otherwise keep it visible.
                VoucherRecordHolder.getNoteView(holder).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // Dates are shown as a localized prefix string followed by the raw value from the
                // item, with no extra formatting.
                VoucherRecordHolder.getAvailableDateView(holder).setText(context.getResources().getString(R.string.voucher_get_time) + item.getAvailableDate());
                VoucherRecordHolder.getUnavailableDateView(holder).setText(context.getResources().getString(R.string.voucher_expired_time) + item.getExpirationTime());
                // Concatenating with "" turns the value into its text form before it is set.
                VoucherRecordHolder.getValueView(holder).setText(item.getValue() + "");
                // Each known giftType maps to its own title string; 57 and 4 share one, 80
                // resolves its string through APP.getString, and any other value shows the generic
                // other title.
                switch (item.getGiftType()) {
                    case 1:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_1);
                        break;
                    case 8:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_8);
                        break;
                    case 10:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_10);
                        break;
                    case 33:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_33);
                        break;
                    case 38:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_38);
                        break;
                    case 41:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_41);
                        break;
                    case 53:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_53);
                        break;
                    case 57:
                    case 4:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_4);
                        break;
                    case 5:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.new_user_gift_title_1);
                        break;
                    case 77:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.subscribe_bundle);
                        break;
                    case 78:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.ad_gift);
                        break;
                    case 79:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.voucher_type_79);
                        break;
                    case 80:
                        VoucherRecordHolder.getTitleView(holder).setText(APP.getString(R.string.invitation_gift));
                        break;
                    default:
                        VoucherRecordHolder.getTitleView(holder).setText(R.string.setting_other);
                        break;
                }
                // Statuses 4 and 2 dim the row's texts to half opacity while 3 and 1 restore full
                // opacity, which also undoes dimming left on a recycled view; status 1 formats the
                // use amount into its text.
                switch (item.getUseStatus()) {
                    case 4:
                        VoucherRecordHolder.getUseView(holder).setText(R.string.voucher_status_4);
                        applyAlpha(holder, 0.5f);
                        break;
                    case 3:
                        VoucherRecordHolder.getUseView(holder).setText(R.string.voucher_status_3);
                        applyAlpha(holder, 1f);
                        break;
                    case 2:
                        VoucherRecordHolder.getUseView(holder).setText(R.string.voucher_status_2);
                        applyAlpha(holder, 0.5f);
                        break;
                    case 1:
                        VoucherRecordHolder.getUseView(holder).setText(APP.formatString(R.string.status_using, new Object[]{item.getUseAmount()}));
                        applyAlpha(holder, 1f);
                        break;
                }
                break;
            }
        }
        return convertView;
    }




    /**
     * Sets one alpha on the two dates, title, value and use texts; the note view is left at its
     * own opacity.
     */
    private void applyAlpha(VoucherRecordHolder holder, float alpha) {
        VoucherRecordHolder.getAvailableDateView(holder).setAlpha(alpha);
        VoucherRecordHolder.getUnavailableDateView(holder).setAlpha(alpha);
        VoucherRecordHolder.getTitleView(holder).setAlpha(alpha);
        VoucherRecordHolder.getValueView(holder).setAlpha(alpha);
        VoucherRecordHolder.getUseView(holder).setAlpha(alpha);

    }
    /**
     * Caches the header row's date text view; the static getter only returns the field.
     */
    public static class VoucherDateHolder {
        public TextView dateView;

        public VoucherDateHolder(View convertView) {
            dateView = (TextView) convertView.findViewById(R.id.tv_voucher_record_date);
        }

        public static TextView getDateView(VoucherDateHolder voucherDateHolder) {
            return voucherDateHolder.dateView;
        }
    }

    /**
     * Field-per-view holder stored as a voucher row's tag; static getters return each field
     * unchanged.
     */
    public static class VoucherRecordHolder {
        public TextView availableDateView;
        public TextView unavailableDateView;
        public TextView titleView;
        public TextView valueView;
        public TextView useView;
        public TextView noteView;

        /**
         * Looks up the six voucher views once; the shared typeface is applied to the value only
         * when that view reports no typeface.
         */
        public VoucherRecordHolder(View convertView,Typeface typeface) {
            availableDateView = (TextView) convertView.findViewById(R.id.tv_voucher_available_date);
            unavailableDateView = (TextView) convertView.findViewById(R.id.tv_task_unavailable_date);
            titleView = (TextView) convertView.findViewById(R.id.tv_voucher_title);
            valueView = (TextView) convertView.findViewById(R.id.vouncher_value);
            useView = (TextView) convertView.findViewById(R.id.vouncher_to_use);
            noteView = (TextView) convertView.findViewById(R.id.tv_note_coupons);
            if (valueView.getTypeface() == null) {
                valueView.setTypeface(typeface);
            }
        }

        public static TextView getNoteView(VoucherRecordHolder voucherRecordHolder) {
            return voucherRecordHolder.noteView;
        }

        public static TextView getUseView(VoucherRecordHolder voucherRecordHolder) {
            return voucherRecordHolder.useView;
        }

        public static TextView getTitleView(VoucherRecordHolder voucherRecordHolder) {
            return voucherRecordHolder.titleView;
        }

        public static TextView getValueView(VoucherRecordHolder voucherRecordHolder) {
            return voucherRecordHolder.valueView;
        }

        public static TextView getUnavailableDateView(VoucherRecordHolder voucherRecordHolder) {
            return voucherRecordHolder.unavailableDateView;
        }

        public static TextView getAvailableDateView(VoucherRecordHolder voucherRecordHolder) {
            return voucherRecordHolder.availableDateView;
        }
    }
}
