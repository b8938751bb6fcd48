/*
 * Handles the button events of the purchase dialog built by VipBuyDialogRunnable, reading the
 * fragment, chapter, mask and VIP kind from that runnable. Event 11 scrolls the reader to the
 * masked chapter index and logs a buy click under the VIP or super-VIP block name. Event 12 logs a
 * cancel click, but only for the super-VIP dialog. Other codes are ignored.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class VipBuyDialogListener implements IDefaultFooterListener {

    public final VipBuyDialogRunnable runnable;
    public VipBuyDialogListener(VipBuyDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onEvent(int eventCode, Object msg) {
        switch (eventCode) {
            case 12:
                if (runnable.isSuperVip) {
                    // Page name and key are read from the presenter at click time, not when the
                    // dialog was built.
                    EventMapData data = new EventMapData();
                    data.page_type = "reading";
                    data.page_name = runnable.bookFragment.mPresenter.getBookName();
                    data.page_key = runnable.bookFragment.mPresenter.getBookId();
                    data.cli_res_type = "cancel";
                    data.block_type = "window";
                    data.block_name = "svip购买书籍弹窗";
                    Util.clickEvent(data);
                }
                break;
            case 11:
                // The target is chapterIndex & mask as passed to the runnable; for example, index
                // 0x10005 with mask 0xFFFF scrolls to chapter 5.
                runnable.bookFragment.scrollToChapter(runnable.chapterIndex & runnable.mask);

                // The two buy payloads differ only in block_name, which must match the exposure
                // event's block_name logged when the dialog is shown.
                if (!runnable.isSuperVip) {
                    EventMapData data = new EventMapData();
                    data.page_type = "reading";
                    data.page_name = runnable.bookFragment.mPresenter.getBookName();
                    data.page_key = runnable.bookFragment.mPresenter.getBookId();
                    data.cli_res_type = "buy";
                    data.block_type = "window";
                    data.block_name = "vip购买书籍弹窗";
                    Util.clickEvent(data);
                } else {
                    EventMapData data = new EventMapData();
                    data.page_type = "reading";
                    data.page_name = runnable.bookFragment.mPresenter.getBookName();
                    data.page_key = runnable.bookFragment.mPresenter.getBookId();
                    data.cli_res_type = "buy";
                    data.block_type = "window";
                    data.block_name = "svip购买书籍弹窗";
                    Util.clickEvent(data);
                }
                break;
            default:
                break;

        }
    }
}
