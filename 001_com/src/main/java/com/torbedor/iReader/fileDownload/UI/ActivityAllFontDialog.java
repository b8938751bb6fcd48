/*
 * Shows the font manager as a panel that slides up over the reading screen, reusing the tab, fetch
 * and merge logic of ActivityAllFont. It hides the title bar, uses zero divider height and the
 * dialog row and footer layouts, and disables the base-class progress dialog methods. It places
 * the panel by orientation and closes it when a touch both starts and ends outside the panel, or
 * when the panel's parent is clicked. onCreate uses tabLayout, so the base class must have set it
 * by the time super.onCreate returns.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

import app.style.ReadLayoutHelper;

import download.DownloadItem;
import download.SourceFetcher;

import java.util.ArrayList;

import jd.TabLayoutUtil;

public class ActivityAllFontDialog extends ActivityAllFont {
    public ZYShadowLinearLayout shadowLayout;
    /**
     * Refilled with the panel's on-screen bounds on every touch event, so it stays current if the
     * panel moves.
     */
    public Rect contentRect=new Rect();
    /**
     * Set on ACTION_DOWN and read on ACTION_UP.
     */
    public boolean touchStartedOutside = false;

    @Override
    public SourceFetcher.Callback createCallback(int listType) {
        return new DialogDownloadCallback(listType);
    }

    /**
     * Zero margin also makes getDividerHeight return 0 for the lists.
     */
    @Override
    public void initTabMargin() {
        tabMargin=Util.dipToPixel(APP.getAppContext(),0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In multi-window mode no outside-touch check is made and events pass straight through.
        if(APP.isInMultiWindowMode()) {
            return super.dispatchTouchEvent(ev);
        }
        shadowLayout.getGlobalVisibleRect(contentRect);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Record whether the touch started outside the dialog
                touchStartedOutside = !contentRect.contains((int) ev.getRawX(), (int) ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                // If the touch started outside and ended outside, finish the activity
                if (touchStartedOutside && !contentRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    finish();
                }
                break;
        }

       return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is set right after finish, so the panel slides down as it
        // closes.
        Util.overridePendingTransition(this,R.anim.slide_in_bottom,R.anim.slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        if(ConfigMgr.getInstance().getReadConfig().isImmersive()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // A missing "orientation" extra defaults to 1, which is portrait. For example, a portrait
        // display 2400 px tall places the panel 1200 px from the top, and a landscape display 2400
        // px wide places it 600 px from the top.
        int top =getIntent().getIntExtra("orientation",1)== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE?DeviceInfor.DisplayWidth()/4:DeviceInfor.DisplayHeight()/2;
        shadowLayout=findViewById(R.id.themell_skin_and_font);
        shadowLayout.showShadow();
        shadowLayout.setBackgroundColor(getResources().getColor(R.color.read_menu_bg));
        setGuestureEnable(false);
        findViewById(R.id.public_title).setVisibility(View.GONE);

        FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) shadowLayout.getLayoutParams();
        dialogParams.topMargin=top;
        shadowLayout.setLayoutParams(dialogParams);
        // Clicks on the panel's parent, the area around the panel, also close it.
        if(shadowLayout.getParent() instanceof ViewGroup){
            ((ViewGroup)shadowLayout.getParent()).setOnClickListener(v->finish());
        }
        ReadLayoutHelper.applyPadding(shadowLayout, ReadLayoutHelper.getScreenDirection());

        findViewById(R.id.tablayout_below_line).setVisibility(View.VISIBLE);
        // Both the tab container and the tab layout are set to full width and 50 dp high.
        LinearLayout.LayoutParams lltab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 50));
        findViewById(R.id.tab_params).setLayoutParams(lltab);
        tabLayout.setLayoutParams(lltab);
        TabLayoutUtil.setColors(tabLayout,getResources().getColor(R.color.read_menu_bg)
                , getResources().getColor(R.color.public_white)
                , getResources().getColor(R.color.font_tablout_textcolor)
                , getResources().getColor(R.color.font_tablout_textcolor));

    }

    @Override
    public int getTabSelectorRes() {
        return R.drawable.read_setting_tablayout_selector;
    }
    @Override
    public boolean isCanInitStatusBar() {
        return false;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.list_drak_footer_load_more_layout;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.download_list_status_item_dialog_layout;
    }

    /**
     * These overrides do nothing, so calls to them from this activity show and hide no dialog.
     */
    @Override
    public void hideProgressDialog() {
    }
    @Override
    public void showProgressDialog(String message) {
    }


    /**
     * Works like DownloadCallback except that state 5 binds the rebuilt list without the
     * end-of-list toast.
     */
    public class DialogDownloadCallback implements SourceFetcher.Callback {
        public int tabIndex;
        public DialogDownloadCallback(int type) {
            tabIndex = type;
        }

        @Override
        public void onResult(int state, ArrayList<DownloadItem> all) {
            switch (state) {
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    APP.hideProgressDialog();
                    break;
                case 5:
                    bindItems(getItems(tabIndex), tabIndex);
                    APP.hideProgressDialog();
                    break;
            }
        }
    }
}
