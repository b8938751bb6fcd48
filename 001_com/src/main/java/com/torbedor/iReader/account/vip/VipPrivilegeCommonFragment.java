/*
 * Base for VIP privilege detail pages hosted in VipHomeActivity. It sets up a title bar, and both
 * the back key and the title bar's left icon remove the page by asking the host to drop its top
 * fragment. Subclasses call initTitleBar after inflating their layout, because it looks up the
 * title bar view.
 */
package com.torbedor.iReader.account.vip;

import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public class VipPrivilegeCommonFragment extends BookStoreFragmentBase {

    public ZYTitleBar titleBar;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so it never reaches the activity; every other key goes to
        // the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initTitleBar() {
        titleBar = (ZYTitleBar) findView(R.id.vip_public_title_bar);
        titleBar.adjustForStatusBar();
        titleBar.setTitleRes(R.string.vip_privilege_title_text);
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFragment();
            }
        });
    }

    public void dismissFragment() {
        // The cast requires the host to be a VipHomeActivity; any other host throws
        // ClassCastException. No removal happens while the activity is finishing.
        VipHomeActivity activity = (VipHomeActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.removeTopFragment();
        }
    }
}
