/*
 * Shows a two-option bar, inflated from a layout, in the base bottom area. Both options go to one
 * caller-supplied click listener, which tells them apart by their string tags. The listener must
 * be set before build, which reads it only then. The bar fades in and out instead of sliding.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 皮肤选项菜单，加载 skin_option_stub_layout
 * 
 */
public class WindowMenuSkinOption extends WindowBase {

	public static final String LEFT_TAG = "menu_left";
	public static final String RIGHT_TAG = "menu_right";

	public TextView leftView;
	public TextView rightView;

	public View.OnClickListener clickListener;

	public WindowMenuSkinOption(Activity context) {
		super(context);
	}

	public WindowMenuSkinOption(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowMenuSkinOption(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void build(int type) {
		super.build(type);

		// The bottom bar color comes from a resource here, and the setButtomBackground override
		// below does nothing, so any color passed to it is ignored.
		int bgColor = APP.getResources().getColor(R.color.menu_bg);

		mButtomLayout.setBackgroundColor(bgColor);

		ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.skin_option_stub_layout, null);
		leftView = (TextView) root.findViewById(R.id.skin_option_left);
		rightView = (TextView) root.findViewById(R.id.skin_option_right);

		leftView.setTag(LEFT_TAG);
		rightView.setTag(RIGHT_TAG);

		leftView.setOnClickListener(clickListener);
		rightView.setOnClickListener(clickListener);

		addButtom(root);
	}

	public void setListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
     * No need to set background
     */
    @Override
    public void setButtomBackground(int color) {
    }

	@Override
	public void onCloseAnimation() {

		Animation anim = null;
		anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(200);
		// setFillAfter keeps the faded-out state after the animation ends instead of snapping back
		// to full opacity.
		anim.setFillAfter(true);
		onCloseButtomAnimation(anim);
	}

	@Override
	public void onEnterAnimation() {

		Animation anim = null;
		anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(300);
		anim.setFillAfter(true);

		// 从底向上启动动画
		onStartButtomAnimation(anim);
	}
}
