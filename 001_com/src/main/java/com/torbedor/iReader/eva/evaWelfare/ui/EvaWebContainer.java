/*
 * Builds a frame whose only child is a RelativeLayout holding three views: an optional ZYToolbar,
 * a full-size FrameLayout that receives the web content, and a one-pixel divider aligned to the
 * toolbar's bottom. The constructor decides whether a toolbar exists and which immersive mode
 * applies. init builds the toolbar first so the content frame can be placed below it by id. In
 * immersive modes 1 and 2, setImmersion then removes that rule so content runs under a transparent
 * or hidden toolbar. Navigation clicks reach a TitleViewOperationListener as
 * ICON_INENTIFY_ID_BACK, and web event type 4 replaces the toolbar title.
 */
package com.torbedor.iReader.eva.evaWelfare.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ViewId;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;

public class EvaWebContainer extends FrameLayout implements OnWebViewEventListener, OnThemeChangedListener {

    /**
     * Parent of the toolbar, content frame and divider; it is created in init before initTitleBar
     * runs, because initTitleBar adds the toolbar into it.
     */
    private RelativeLayout mLinearLayout;
    /**
     * Host frame for the web content; EvaWebFragment adds its child fragment to this frame's id,
     * so the id set in init must stay.
     */
    private FrameLayout mNightFrameLayout;
    private ZYToolbar mToolbar;
    private TitleViewOperationListener mListener;

    private Context mContext;
    /**
     * -1 from the plain constructor; 1 and 2 count as immersive, and any other value leaves the
     * layout untouched by setImmersion.
     */
    private int mNeedHandleImmersiveType;

    private String mTitle;

    private View divideView;

    public EvaWebContainer(@NonNull Context context) {
        super(context);

        mContext = context;
        // No toolbar and not immersive, so the content frame fills the whole container.
        init(false, false, -1);
    }

    public EvaWebContainer(@NonNull Context context, boolean isShowTitle, String title, int needHandleImmersiveShowTitle) {
        super(context);

        mContext = context;
        // mTitle must be set before init, since initTitleBar reads it to label the toolbar.
        mTitle = title;

        init(isShowTitle, false, needHandleImmersiveShowTitle);
    }

    private void init(boolean isShowTitle, boolean isFromFeature, int needHandleImmersiveShowTitle) {

        this.mNeedHandleImmersiveType = needHandleImmersiveShowTitle;
        this.mLinearLayout = new RelativeLayout(mContext);
        // The toolbar goes in at index 0 first, and the content frame is then inserted at index 0
        // ahead of it. The toolbar therefore draws on top of the content, which matters once
        // immersive mode lets the content slide under it.
        initTitleBar(isShowTitle, isFromFeature);

        mNightFrameLayout = new FrameLayout(mContext);
        mNightFrameLayout.setId(ViewId.id_nightshadowframelayout);
        RelativeLayout.LayoutParams framelayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mToolbar != null) {
            framelayoutLayoutParams.addRule(RelativeLayout.BELOW, mToolbar.getId());
        }
        mNightFrameLayout.setLayoutParams(framelayoutLayoutParams);
        mLinearLayout.addView(mNightFrameLayout, 0);
        divideView = new View(getContext());
        // One pixel tall; with a toolbar it sits on the toolbar's bottom edge, without one it sits
        // at the top of the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        if (mToolbar != null) {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, mToolbar.getId());
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        divideView.setBackgroundColor(getContext().getResources().getColor(R.color.color_common_divider_line));
        mLinearLayout.addView(divideView, params);
        addView(mLinearLayout);

        // Must run after the content frame has its layout params, because setImmersion edits them.
        setImmersion();
    }

    private void initTitleBar(boolean isShowTitle, boolean isFromFeature) {
        if (isShowTitle) {
            mToolbar = new ZYToolbar(getContext());
            mToolbar.setId(ViewId.id_webview_toolbar);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.theme_bottom_bar_light));
            // Both constructors pass false for isFromFeature, so the back icon is the one shown
            // here.
            mToolbar.setNavigationIcon(isFromFeature?R.drawable.off:R.drawable.titlebar_navi_back_icon);
            mToolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.general_titlebar_height)));
            if (!TextUtils.isEmpty(mTitle)) {
                mToolbar.setTitle(mTitle);
            }
            mToolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before a listener is set are dropped.
                    if (mListener != null)
                        mListener.onTitleIconClick(EvaWebContainer.this, ICON_INENTIFY_ID_BACK, null);
                }
            });

            mLinearLayout.addView(mToolbar, 0);
        }
    }

    private void setImmersion() {
        if (mToolbar == null) {
            return;
        }
        if (isImmersive()) {

            if (mNightFrameLayout != null && mNightFrameLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

                ((RelativeLayout.LayoutParams) mNightFrameLayout.getLayoutParams()).removeRule(RelativeLayout.BELOW);

            }

            // Mode 2 keeps the toolbar and its title visible but makes its background fully
            // transparent; the fragment's resetTitle fades the background in as the page scrolls.
            if (mNeedHandleImmersiveType == 2) {
                if (mToolbar.getBackground() != null) {
                    mToolbar.getBackground().setAlpha(0);
                }
                mToolbar.setVisibility(View.VISIBLE);
            } else {
                // Mode 1 hides the whole toolbar, removes the navigation icon and shifts the title
                // 12 dp from the left edge, since no back icon precedes it.
                mToolbar.setAlpha(0);
                mToolbar.setVisibility(View.GONE);
                mToolbar.getNavigationView().setVisibility(View.GONE);
                mToolbar.getNavigationTextView().setPadding(Util.dipToPixel2(12), 0, 0, 0);
            }
        }
    }

    /**
     * 设置title的操作的回调函数
     *
     * @param listener
     */
    public void setTitleViewOperationListener(TitleViewOperationListener listener) {
        mListener = listener;
    }

    @Override
    public void onWebViewEvent(CustomWebView view, int event_type, Object data) {

        switch (event_type) {
            case 4: {
                // Event 4 carries the page title as a String; an empty title leaves the current
                // one in place.
                String mTitle = (String) data;
                // A page title containing "torbedor.com" is ignored, which keeps the current
                // toolbar title instead of showing a host string.
                if (mToolbar != null && !TextUtils.isEmpty(mTitle) && !mTitle.contains("torbedor.com")) {
                    mToolbar.setTitle(mTitle);
                    return;
                }

                break;
            }

            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onThemeChanged(boolean isNightTheme) {

    }

    public interface TitleViewOperationListener {
        /**
         * 点击左上角或右上角的图标时触发的回调
         *
         * @param view
         * @param iconIdentifyID 图标的唯一ID
         * @param data           不同的实现使用的数据内容也不同
         */
        void onTitleIconClick(EvaWebContainer view, int iconIdentifyID, Object data);
    }

    /**
     * Ids passed to onTitleIconClick; this class only ever sends BACK, from the navigation icon.
     */
    public static final int ICON_INENTIFY_ID_BACK = 1;
    public static final int ICON_INENTIFY_ID_HOME = 2;

    public View getDivideView() {
        return divideView;
    }

    public FrameLayout getNightFrameLayout() {
        return mNightFrameLayout;
    }

    public ZYToolbar getTitleBar() {
        return mToolbar;
    }
    /**
     * Must agree with EvaWebFragment.isImmersive, since the fragment's resetTitle relies on the
     * toolbar state this class prepared for the same mode.
     */
    public boolean isImmersive() {
        return mNeedHandleImmersiveType == 1 || mNeedHandleImmersiveType == 2;
    }
}
