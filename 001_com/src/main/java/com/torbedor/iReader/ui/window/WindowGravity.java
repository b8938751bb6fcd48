/*
 * Shows one caller-supplied body view in a window, placed by a Gravity value. TOP and BOTTOM hand
 * the view to the base title bar and bottom bar. CENTER and the two side-plus-vertical-center
 * values give it wrap-content RelativeLayout params and add it to the root. Callers set the body
 * view and gravity before build, since build reads both. The enter and close overrides play a
 * slide only for TOP or BOTTOM, unless a custom animation was set; every other gravity gets no
 * animation from them.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.torbedor.read.R;

/**
 * 可配置方位，有top，center,bottom
 * 
 */
public class WindowGravity extends WindowBase {

	public View bodyView;

	public int bodyGravity;

	public Animation closeAnimation;

	public Animation startAnimation;

	public WindowGravity(Context context) {
		super(context);
	}

	public WindowGravity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void build(int type) {
		super.build(type);
		enableAnimation();//动画开启
		RelativeLayout.LayoutParams params;
		// A gravity value that matches no case adds nothing, so the body view is never attached.
		switch (bodyGravity) {
		case Gravity.TOP:
			//top方式
			addTitleBar(bodyView);
			break;
		case Gravity.BOTTOM:
			//保留bottom方式
			addButtom(bodyView);
			break;
		case Gravity.CENTER:
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);//中间方式
			bodyView.setLayoutParams(params);
			addRoot(bodyView);
			break;
		// Combined flags are matched as one int, so plain RIGHT or LEFT without CENTER_VERTICAL
		// falls through every case.
		case Gravity.RIGHT | Gravity.CENTER_VERTICAL:
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);//右边方式
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bodyView.setLayoutParams(params);
			addRoot(bodyView);
			break;
		case Gravity.LEFT | Gravity.CENTER_VERTICAL:
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);//左边的方式
			bodyView.setLayoutParams(params);
			addRoot(bodyView);
			break;
		}
	}

	public View getBodyView() {
		return bodyView;
	}

	@Override
	public void onCloseAnimation() {
		switch (bodyGravity) {
		case Gravity.TOP:
			// A custom close animation from setCloseAnimation wins; otherwise the default resource
			// is loaded again on every close.
			onCloseTitleAnimation(closeAnimation == null
					? AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top) : closeAnimation);
			break;
		case Gravity.BOTTOM:
            onCloseButtomAnimation(closeAnimation == null
                    ? AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit) : closeAnimation);
			break;
		}

	}

	@Override
	public void onEnterAnimation() {
		switch (bodyGravity) {
		case Gravity.TOP:
			onStartTitleAnimation(startAnimation == null
					? AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top) : startAnimation);
			break;
		case Gravity.BOTTOM:
            // 从底向上启动动画
            onStartButtomAnimation(startAnimation == null
                    ? AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter) : startAnimation);
			break;
		}

	}

	public void setBodyGravity(int gravity) {
		bodyGravity = gravity;
	}

	/**
	 * build passes this view on exactly as stored, so it has to be set before build runs.
	 */
	public void setBodyView(View view) {
		bodyView = view;
	}

	/**
	 * 覆盖默认动画
	 */
	public void setCloseAnimation(Animation closeAni) {
		closeAnimation = closeAni;
	}

	/**
	 * 覆盖默认动画
	 */
	public void setStartAnimation(Animation startAni) {
		startAnimation = startAni;
	}
}
