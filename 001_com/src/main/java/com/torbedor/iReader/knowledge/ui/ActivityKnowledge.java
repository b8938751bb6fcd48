/*
 * Shows the knowledge page as a dialog-sized window, locked to portrait or landscape according to
 * an intent extra. onCreate sets the orientation, hides the navigation bar and shrinks the window
 * to the display size minus fixed margins. It then mounts the fragment: a plain FrameLayout
 * becomes the content, a night-shade layer is stacked on the decor view, and the router builds the
 * plugin's KnowledgeFragment from the intent extras. On wide screens a configuration change
 * repeats the window sizing.
 */
package com.torbedor.iReader.knowledge.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.util5.TabletDisplay;

import app.navigation.PageRouter;

public class ActivityKnowledge extends ActivityBase {
    /**
     * Margins are read once from the application resources when the class loads, not per activity.
     */
    public static final int horizontalMargin = APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_15);
    public static final int verticalMargin = APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_30);
    public static final int landscapeHorizontalMargin = APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_128);
    public static final int landscapeVerticalMargin = APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_15);
  
    public FrameLayout contentLayout;
    
    @Override
    public void onResume() {
        super.onResume();
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to portrait both when there are no extras at all and when the key is missing.
        boolean isPortrait = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("intent_key_knowledge_is_portrait", true) : true;
        if(isPortrait){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //隐藏底部虚拟按键
        SystemBarUtil.closeNavigationBar(this);

        // 设置令Activity使用dialog模式
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int winWidth;
        int winHeight;
        // Example in portrait on a 1080x2340 display with dp_15 = 45px and dp_30 = 90px: the
        // window becomes 990x2160. The landscape branch subtracts the landscape margins from
        // DisplayHeight for the width and from DisplayWidth for the height.
        if(isScreenPortrait()){
            winWidth = DeviceInfor.DisplayWidth() - horizontalMargin  * 2;
            winHeight = DeviceInfor.DisplayHeight() - verticalMargin * 2;
        } else {
            winWidth = DeviceInfor.DisplayHeight() - landscapeHorizontalMargin  * 2;
            winHeight = DeviceInfor.DisplayWidth() - landscapeVerticalMargin * 2;
        }
        params.width = winWidth;
        params.height = winHeight;
        getWindow().setAttributes(params);

       addKnowledgeFragment();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only wide screens resize here. Elsewhere the size set in onCreate stays after a
        // configuration change.
        if(TabletDisplay.isWideScreen){
            // 设置令Activity使用dialog模式
            int winWidth;
            int winHeight;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if(isScreenPortrait()){
                winWidth = DeviceInfor.DisplayWidth() - horizontalMargin  * 2;
                winHeight = DeviceInfor.DisplayHeight() - verticalMargin * 2;
            } else {
                winWidth = DeviceInfor.DisplayHeight() - landscapeHorizontalMargin  * 2;
                winHeight = DeviceInfor.DisplayWidth() - landscapeVerticalMargin * 2;
            }
            params.width  = winWidth;
            params.height = winHeight;
            getWindow().setAttributes(params);
        }
    }

    public final void addKnowledgeFragment()
    {
        // A new FrameLayout is created and set as the content view on each call, and it is the
        // container the fragment is started into.
        contentLayout = new FrameLayout(this);
        setContentView(contentLayout);
        ((ViewGroup)getWindow().getDecorView()).addView(new NightShadowFrameLayout(getApplicationContext()), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The path is the plugin URL for "pluginweb_ralvolia" plus "/KnowledgeFragment". The
        // intent extras, including the orientation flag, are passed on to the fragment.
        String path = PageRouter.buildPluginUrl("pluginweb_ralvolia") + "/KnowledgeFragment";
        BaseFragment fragment = PageRouter.createFragment(path, getIntent().getExtras());
        getCoverFragmentManager().startFragment(fragment, contentLayout);

    }

    @Override
    public boolean isNeedShowShadow() {
        // Shows the shadow when there is no cover fragment manager, or when more than the root
        // fragment is stacked.
        return getCoverFragmentManager() == null || getCoverFragmentManager().getFragmentCount() > 1;
    }
}
