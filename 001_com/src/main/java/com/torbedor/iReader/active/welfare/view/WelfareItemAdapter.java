/*
 * Feeds a load-more list of Banner items, where each banner's typeId is reported as its view type.
 * Type 0 is a header at full display width with image, title and description. Type 1 is a gift row
 * with icon, text and an optional corner marker. Clicking a gift row opens WelfareGiftFragment for
 * its campaign and logs a "welfare_click" event tagged with source. Other types get the gift
 * layout but are left unbound.
 */
package com.torbedor.iReader.active.welfare.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.welfare.fragment.WelfareGiftFragment;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.read.R;

import java.util.List;

import nb.ImageUtil;

import app.promo2.Banner;

import app.bookopen.FragmentNavigator;

public class WelfareItemAdapter extends BaseRVLoadMoreAdapter<Banner> {

    /**
     * Sent as the first detail of each gift click event.
     */
    public String source;

    public WelfareItemAdapter(Activity activity, String source) {
        super(activity);
        this.source = source;
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == 0) {
            View view = getActivity2().getLayoutInflater().inflate(R.layout.welfare_item_head_layout, parent, false);
            ViewGroup.LayoutParams mBaseParams = view.getLayoutParams();
            mBaseParams.width = DeviceInfor.DisplayWidth();
            // The header is 2/5 as tall as it is wide; a 1080-pixel display gives a 432-pixel
            // height.
            mBaseParams.height =  DeviceInfor.DisplayWidth() * 2 / 5 ;
            view.setLayoutParams(mBaseParams);
            return BaseRVHolder.create(getActivity2(), view);
        } else {
            return BaseRVHolder.create(getActivity2(), getActivity2().getLayoutInflater().inflate(R.layout.welfare_item_layout, parent, false));
        }
    }

    @Override
    public int getItemType(int i) {
        int ret = 0;
        if (items != null) {
            // With no items, every position reports type 0.
            ret = items.get(i).typeId;
        }
        return ret;
    }

    @Override
    public Banner createLoadMoreBean() {
        return new Banner();
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder baseRVHolder, final int i) {
        if (items == null) {
            return;
        }
        // Uses the same typeId as getItemType to pick the binder; typeIds other than 0 and 1 are
        // created with the gift layout but never filled.
        int viewType = items.get(i).typeId;
        switch (viewType) {
            case 0:
                bindHeadItem(baseRVHolder, i);
                break;
            case 1:
                bindGiftItem(baseRVHolder, i);
                break;
            default:
                break;
        }
    }

    private void bindHeadItem(BaseRVHolder holder, int i) {
        ImageView imageView = (ImageView) holder.findView(R.id.head_iv);
        TextView title = (TextView) holder.findView(R.id.head_tv_1);
        TextView desc = (TextView) holder.findView(R.id.head_tv_2);


        if (items == null) {
            return;
        }
        Banner banner = items.get(i);
        ImageUtil.loadImage(imageView, banner.picUrl);
        title.setText(banner.title);
        desc.setText(banner.desc);
    }

    private void bindGiftItem(BaseRVHolder holder, int i) {
        ImageView icon = (ImageView) holder.findView(R.id.iv);
        TextView title = (TextView) holder.findView(R.id.head_tv_1);
        TextView desc = (TextView) holder.findView(R.id.head_tv_2);
        View cornerMarker = holder.findView(R.id.tag);
        if (items == null) {
            return;
        }
        Banner data = items.get(i);
        ImageUtil.loadImage(icon, data.picUrl);
        title.setText(data.title);
        desc.setText(data.desc);
        if (data.corner) {
            cornerMarker.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift between banners.
            cornerMarker.setVisibility(View.INVISIBLE);
        }
        // Setting the listener on each bind replaces the old one, so a recycled row opens the
        // campaign it currently shows.
        holder.findView(com.wh.stat.R.id.content).setOnClickListener(v -> {
            WelfareGiftFragment giftFragment = new WelfareGiftFragment();
            Bundle bundle = new Bundle();
            bundle.putString(WelfareGiftFragment.ARG_ID, data.campaignId);
            bundle.putString(WelfareGiftFragment.ARG_TITLE, data.title);
            FragmentNavigator.getInstance().replaceFragment(R.id.fragment_container, giftFragment, bundle);
            // Logs source, campaign id and title after the navigation is requested.
            BEvent.firebaseEvent("welfare_click", source, data.campaignId, data.title);
        });
    }
}
