/*
 * Lists the user's coupons on top of the load-more base adapter, with every row built from one
 * layout. Each row shows the expiry time, discount, name and a selected mark, and only coupons
 * with status 0 are enabled and pass clicks to `loadMoreListener`. Statuses 1 and 2 show their own
 * label and are dimmed to half opacity. The discount text is formatted in one of two ways, chosen
 * by a boolean resource.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.read.R;
import com.torbedor.read.kt.fragment.CouponFragment;

import java.text.DecimalFormat;

public class CouponAdapter extends AbstractRVLoadMoreAdapter<CouponBean> {

    /**
     * The "###" pattern prints a whole number with no grouping and no decimals, rounding any
     * fraction.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("###");

    public CouponAdapter(CouponFragment fragment) {
        super(fragment.getActivity());
        // The list begins with the base class's load-more entry before any coupon is added.
        items.add(loadMoreBean);
    }

    @Override
    public BaseRVHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.coupon_list_item_layout, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return BaseRVHolder.create(parent.getContext(), view);
    }

    @Override
    public int getItemType(int position) {
        // Every coupon row shares view type 0.
        return 0;
    }

    @Override
    public CouponBean createLoadMoreBean() {
        CouponBean bean = new CouponBean();
        // A new load-more entry starts in load status 0.
        bean.setLoadStatus(0);
        return bean;
    }

    @Override
    public void bindItemViewHolder(BaseRVHolder holder, int position) {
        if (items == null || items.isEmpty())
            return;
        CouponBean bean = items.get(position);
        // Saves the bound index into the bean, which the row tag then carries to click handlers.
        bean.position = position;
        View noteContainer = holder.itemView.findViewById(R.id.tv_note_coupons);
        TextView time = holder.itemView.findViewById(R.id.tv_task_unavailable_date);
        TextView value = holder.itemView.findViewById(R.id.vouncher_value);
        TextView tv_task_title = holder.itemView.findViewById(R.id.tv_voucher_title);
        TextView state = holder.itemView.findViewById(R.id.vouncher_to_use);
        ImageView choose = holder.itemView.findViewById(R.id.iv_selected);

        // The note above the list shows only on the first row.
        noteContainer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        time.setText(APP.getString(R.string.voucher_expired_time) + bean.expireTime);
        value.setText(formatDiscount(bean.discount));
        tv_task_title.setText(bean.voucherName);
        choose.setVisibility(bean.isSelected ? View.VISIBLE : View.GONE);

        holder.itemView.setTag(bean);
        // Only status 0 leaves the row enabled. A status outside 0–2 sets no label, listener or
        // alpha, so a reused view keeps its earlier ones.
        holder.itemView.setEnabled(bean.status == 0);
        switch (bean.status) {
            case 0:
                state.setText(R.string.voucher_status_3);
                holder.itemView.setOnClickListener(v1 -> {
                    if (loadMoreListener != null) {
                        loadMoreListener.onItemClick(v1);
                    }
                });
                time.setAlpha(1.0f);
                value.setAlpha(1.0f);
                tv_task_title.setAlpha(1.0f);
                state.setAlpha(1.0f);
                break;
            case 1:
                state.setText(R.string.voucher_status_2);
                holder.itemView.setOnClickListener(null);
                time.setAlpha(0.5f);
                value.setAlpha(0.5f);
                tv_task_title.setAlpha(0.5f);
                state.setAlpha(0.5f);
                break;
            case 2:
                state.setText(R.string.voucher_status_4);
                holder.itemView.setOnClickListener(null);
                time.setAlpha(0.5f);
                value.setAlpha(0.5f);
                tv_task_title.setAlpha(0.5f);
                state.setAlpha(0.5f);
                break;
        }
    }

    /**
     * With the China discount resource set, 0.8 shows as 0.8*10 = 8. Otherwise it shows as
     * (1-0.8)*100, which is about 19.99998 in float and rounds to 20.
     */
    private String formatDiscount(float d) {
        String unit = APP.getString(R.string.fee_discount);
        if (APP.getResources().getBoolean(R.bool.is_china_discount)) {
            return decimalFormat.format(d * 10.0f) + unit;
        } else {
            return decimalFormat.format((1 - d) * 100.0f) + unit;
        }
    }
}
