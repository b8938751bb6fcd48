/*
 * Builds the comic settings panel with a more-settings entry and two paging-direction buttons. All
 * of them send clicks to one listener, which tells them apart by the TAG_ string constants.
 * setOnSettingClickListener must be called before build, since build attaches whatever listener is
 * current then. setReadModeByPage then marks one direction as selected. Until a comic mode has
 * been set, it also disables the other direction's button.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class WindowCartoonSetting extends WindowBase {
	public ViewGroup moreLayout;// 更多选项
	/**
	 * Tags set on the panel's views and compared by the shared click listener.
	 */
	public static final String TAG_SETTING = "SETTING";
	public static final String TAG_LEFT = "LEFT";
	public static final String TAG_RIGHT = "RIGHT";
	public TextView leftButton;// 上下翻页
	public TextView rightButton;// 左右翻页

	public OnClickListener settingClickListener;
	public WindowCartoonSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WindowCartoonSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowCartoonSetting(Context context) {
		super(context);
	}

	@Override
	public void build(int ratioHeight) {
		super.build(ratioHeight);
		enableAnimation();//设置动画

		View view = (ViewGroup) mInflater.inflate(R.layout.pop_cartoon_setting, null);

		moreLayout = (ViewGroup) view.findViewById(R.ViewId.ll_setting_more);
		moreLayout.setOnClickListener(settingClickListener);
		moreLayout.setTag(TAG_SETTING);
		
		leftButton = (TextView) view.findViewById(R.ViewId.tv_left);
		leftButton.setTag(TAG_LEFT);
	
		leftButton.setOnClickListener(settingClickListener);
		
		rightButton = (TextView) view.findViewById(R.ViewId.tv_right);
		rightButton.setOnClickListener(settingClickListener);
		rightButton.setTag(TAG_RIGHT);
		
		addButtom(view);
	}

	public void setOnSettingClickListener(OnClickListener settingClickListener) {
		this.settingClickListener = settingClickListener;
	}

	/**
	 * Marks the active direction selected and enabled. The other button is disabled unless
	 * hasSetCartoonMode is true: for example, (true, false) selects the right button and disables
	 * the left one.
	 */
	public void setReadModeByPage(boolean isHorizontal, boolean hasSetCartoonMode) {
		if (isHorizontal) {
			rightButton.setEnabled(true); 
			rightButton.setSelected(true);
			leftButton.setSelected(false);
			if (!hasSetCartoonMode) { 
				leftButton.setEnabled(false);
			}else{
				leftButton.setEnabled(true);
			}
		} else {
			leftButton.setEnabled(true);
			leftButton.setSelected(true);
			rightButton.setSelected(false);
			if (!hasSetCartoonMode) {
				rightButton.setEnabled(false);
			}else{
				rightButton.setEnabled(true);
			}
		}
		// Accessibility descriptions mirror the selection: horizontal marks left-right paging on
		// and up-down paging off.
		Util.setContentDesc(rightButton, isHorizontal ? "left_right_paging/on"
				: "left_right_paging/off");
		Util.setContentDesc(leftButton, isHorizontal ? "up_down_paging/off"
				: "up_down_paging/on");
	}

	@Override
	public void onCloseAnimation() {
		super.onCloseAnimation();
		AlphaAnimation animation_alpha = new AlphaAnimation(1f, 0f);
		animation_alpha.setFillAfter(true);
		animation_alpha.setDuration(200);
	}

	@Override
	public void onEnterAnimation() {
		super.onEnterAnimation();
		AlphaAnimation animation_alpha = new AlphaAnimation(0f, 1f);
		animation_alpha.setFillAfter(true);
		animation_alpha.setDuration(200);
	}
}
