/*
 * Builds and shows the VIP or super-VIP purchase prompt on the fragment's activity, then logs an
 * exposure event. It inflates the alert_vip_buy layout and sets its tip text. It registers a
 * VipBuyDialogListener on the activity's AlertDialogController before showing the dialog. The
 * listener reads this runnable's fields again when a button is pressed.
 */
package com.torbedor.iReader.read.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

public class VipBuyDialogRunnable implements Runnable{

    public final RalvoLiaFragment bookFragment;
    /**
     * Kept as given; it is combined with mask only in VipBuyDialogListener, which scrolls to
     * chapterIndex & mask.
     */
    public final int chapterIndex;
    public final int mask;
    public final boolean isSuperVip;
    public VipBuyDialogRunnable(RalvoLiaFragment bookFragment, int chapterIndex, int mask, boolean isSuperVip) {
        this.bookFragment = bookFragment;
        this.chapterIndex = chapterIndex;
        this.mask = mask;
        this.isSuperVip = isSuperVip;
    }


    @Override
    public void run() {
        // The cast requires the host activity to be an ActivityBase; any other activity throws a
        // ClassCastException.
        AlertDialogController alertController = ((ActivityBase) bookFragment.getActivity()).getAlertDialogController();
        // Inflated without a parent; showDialog receives it as the dialog body after the centring
        // margin is applied.
        final ViewGroup contentView = (ViewGroup) (LayoutInflater.from(bookFragment.getActivity()).inflate(R.layout.alert_vip_buy, null));
        Util.applyAlertDialogCenterMargin(contentView);
        TextView contentTextView = (TextView) (contentView.findViewById(R.id.alert_vip_buy));
        VipBuyDialogListener vipBuyDialogListener = new VipBuyDialogListener(this);
        // The listener is set before showDialog so it is in place when the dialog appears.
        alertController.setListenerResult(vipBuyDialogListener);
        contentTextView.setText(isSuperVip ? bookFragment.getString(R.string.super_vip_buy_tip) : bookFragment.getString(R.string.vip_buy_tip));
        // Title and tip follow isSuperVip, while the cancel and confirm labels are the same for
        // both kinds.
        alertController.showDialog(bookFragment.getActivity(), contentView,
                isSuperVip ? bookFragment.getString(R.string.super_vip_buy_title) : bookFragment.getString(R.string.vip_buy_title),
                bookFragment.getString(R.string.cancel), bookFragment.getString(R.string.vip_buy_yes), true);
        // The exposure event's block_name is the same one VipBuyDialogListener uses for its click
        // events on the same dialog.
        if(!isSuperVip){
            EventMapData data = new EventMapData();
            data.page_type = "reading";
            data.page_name =  bookFragment.mPresenter.getBookName();
            data.page_key = bookFragment.mPresenter.getBookId();
            data.cli_res_type = "expose";
            data.block_type = "window";
            data.block_name = "vip购买书籍弹窗";
            Util.showEvent(data);
        }else{
            EventMapData data = new EventMapData();
            data.page_type = "reading";
            data.page_name =  bookFragment.mPresenter.getBookName();
            data.page_key = bookFragment.mPresenter.getBookId();
            data.cli_res_type = "expose";
            data.block_type = "window";
            data.block_name = "svip购买书籍弹窗";
            Util.showEvent(data);
        }
    }
}
