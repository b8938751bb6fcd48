/*
 * Custom FrameLayout that shows one category as an icon with a check or add badge, plus an
 * expandable panel, and forwards taps to a PrefListener. Its Integer tag selects the description,
 * badge images and layout offsets, so the tag must be set before init. init creates the icon, the
 * badge, the icon container holding both, and the expand panel, in that order. setListener must
 * follow init because it passes the listener on to the expand panel, and onLayout places the two
 * children once at fixed offsets from PreferenceTables.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.preference.AnimUtil;
import app.preference.Dimens;
import app.preference.PrefListener;
import app.preference.PreferenceTables;

/**
 * 单个偏好项容器，组合了图标、选中标记和展开视图。
 * Core responsibilities:
 * - 管理分类图标、状态勾/钩图标与展开区域的布局
 * - 将事件回调给外层 Listener 以驱动交互
 * UI structure:
 * - CatgImageView（图标）+ 状态图标（加/勾）+ 可展开的内容区域
 */
public class SinglePrefContainer extends FrameLayout {

    public PrefListener listener; // 外部回调（点击展开、添加/取消等）
    public ExpandViewContainer expandView;
    public RelativeLayout iconContainer;
    public CatgImageView iconImage;
    public ImageView checkIcon;
    public boolean laidOut;

    public SinglePrefContainer(Context context) {
        super(context);
    }

    public SinglePrefContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinglePrefContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化子视图：图片、状态图标、展开视图与容器。
     */
    public void init() {
        // Order matters: setupIconContainer adds iconImage and checkIcon, so both must already
        // exist.
        setupImage();
        setupCheckIcon();
        setupIconContainer();
        setupExpandView();
    }

    /**
     * 创建分类图标，点击时通知外部监听。
     */
    public final void setupImage() {
        iconImage = new CatgImageView(getContext());
        setImageDescription();
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener are dropped because listener is still
                // null.
                if (listener != null) {
                    listener.onContainerClick(SinglePrefContainer.this);
                }
            }
        });
    }

    /**
     * 初始化展开区所需的嵌套视图容器。
     */
    public final void setupExpandView() {
        // The panel is added at index 0 so it draws beneath the icon container added earlier, and
        // it starts invisible while still taking part in layout.
        expandView = new ExpandViewContainer(getContext(), ((Integer) getTag()).intValue());
        expandView.setVisibility(View.INVISIBLE);
        addView(expandView, 0);
    }

    /**
     * 布局图标容器（图片底部对齐状态图标）。
     */
    public final void setupIconContainer() {
        iconContainer = new RelativeLayout(getContext());
        // PreferenceHelper.findSelectedContainer reads this Boolean tag; it starts false so no new
        // container reports itself highlighted.
        iconContainer.setTag(false);
        // 分类图标
        iconContainer.addView(this.iconImage, Dimens.iconSize, Dimens.iconSize);
        // 勾图标
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The check icon sits centered along the bottom of the icon.
        checkParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        checkParams.bottomMargin = Dimens.checkIconBottomMargin;
        checkParams.height = Dimens.checkIconSize;
        checkParams.width = Dimens.checkIconSize;
        iconContainer.addView(checkIcon, checkParams);
        addView(iconContainer, Dimens.iconSize, Dimens.iconSize);
    }

    /**
     * 设置状态图标，并将点击事件转发到 Listener。
     */
    public final void setupCheckIcon() {
        // 初始化勾图标
        checkIcon = new ImageView(getContext());
        // 设置勾图标点击
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick(SinglePrefContainer.this, checkIcon);
                }
            }
        });
    }

    /**
     * 更新状态图标（根据选择状态切换加/勾图标）。
     */
    public void updateCheckIcon(boolean isChecked) {
        checkIcon.setVisibility(View.VISIBLE);
        if (isChecked) {
            // The badge image depends on the container tag as well as the checked state, and the
            // badge is made visible in both cases.
            checkIcon.setImageResource(PreferenceTables.getSelectIcon((Integer) getTag()));
        } else {
            checkIcon.setImageResource(PreferenceTables.getAddIcon((Integer) getTag()));
        }
    }

    /**
     * 设置图片的内容描述，方便无障碍访问。
     */
    public final void setImageDescription() {
        // Tags 1, 2, 4, 8 and 16 get a description; any other tag leaves it unset.
        switch (((Integer) this.getTag()).intValue()) {
            case 1:
                this.iconImage.setContentDescription("categtory/男生");
                break;
            case 2:
                this.iconImage.setContentDescription("categtory/女生");
                break;
            case 4:
                this.iconImage.setContentDescription("categtory/出版");
                break;
            case 8:
                this.iconImage.setContentDescription("categtory/漫画");
                break;
            case 16:
                this.iconImage.setContentDescription("categtory/有声");
                break;
        }
    }

    /**
     * 设置外部监听，同时委托给展开视图。
     */
    public void setListener(PrefListener l) {
        this.listener = l;
        // Throws if init has not run, since init creates expandView.
        this.expandView.setListener(this.listener);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Because of the laidOut flag, children are positioned only on the first pass after the
        // icon container exists. Later layout passes keep those positions, and super.onLayout is
        // not called.
        if (this.iconContainer != null && !this.laidOut) {
            // 根据 PreferenceTables 计算当前标签的偏移量。 Prefs + 展开视图
            int[] iconOffset = PreferenceTables.getOffset((Integer) getTag());
            // 图标偏移
            int iconLeft = iconOffset[0];
            int iconTop = iconOffset[1];
            this.iconContainer.layout(iconLeft, iconTop,
                    this.iconContainer.getMeasuredWidth() + iconLeft,
                    this.iconContainer.getMeasuredHeight() + iconTop);
            // 展开视图偏移量
            int[] expandOffset = PreferenceTables.getPosition((Integer) getTag());
            // The panel offset comes from a separate PreferenceTables lookup, so the icon and the
            // panel can sit at different places for each tag.
            int expandLeft = expandOffset[0];
            int expandTop = expandOffset[1];
            this.expandView.layout(expandLeft, expandTop,
                    this.expandView.getMeasuredWidth() + expandLeft,
                    this.expandView.getMeasuredHeight() + expandTop);
            this.laidOut = true;
        }
    }

    /**
     * 将 PreferenceCategory 绑定到当前容器。
     */
    public void bindCategory(PreferenceCategory category) {
        // The category is stored as the panel's tag before bindData, so the panel carries the
        // bound category with it.
        expandView.setTag(category);
        expandView.bindData(category);
    }

    public ExpandViewContainer getExpandView() {
        return expandView;
    }

    public RelativeLayout getIconContainer() {
        return iconContainer;
    }

    public ImageView getCheckIconView() {
        return checkIcon;
    }

    public void setIconResource(int resId) {
        iconImage.setImageResource(resId);
    }

    public void setIconResourceAlt(int resId) {
        iconImage.setImageResource(resId);
    }

    /**
     * Unlike updateCheckIcon, this always shows the selected badge and does not change visibility.
     */
    public void refreshCheckIcon() {
        checkIcon.setImageResource(
            PreferenceTables.getSelectIcon((Integer) getTag())
        );
    }

    public void setCheckIconVisibility(int visibility) {
        checkIcon.setVisibility(visibility);
    }

    public void animateCheckIcon() {
        AnimUtil.animate(checkIcon, 0, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f);
    }

    public void bindExpandView(PreferenceCategory category) {
        expandView.bind(category);
    }

    public static PrefListener getListener(SinglePrefContainer s) { return s.listener; }
    public static ImageView getCheckIcon(SinglePrefContainer s) { return s.checkIcon; }
}
