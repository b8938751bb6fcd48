/*
 * Builds a guide bubble: a small arrow image stacked above a padded background that holds white
 * HTML text, and fades the whole view in when it is first laid out. onMeasure sizes the view to
 * the widest child and the sum of both children's heights. onLayout puts the arrow near the
 * bubble's right edge and the bubble just below it, then starts the animator set once.
 * stopAnimation and onDetachedFromWindow share animatorSet and animationStarted, so a set cut off
 * by detaching plays again after the view is reattached. The inner VoiceWaveView draws a speaker
 * bitmap scaled about its centre, and a voice bitmap clipped to a circle whose radius grows with
 * waveProgress.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class VoiceChannelGuideView extends LinearLayout {
	public ImageView arrowView;
	public int arrowOffset;
	public RelativeLayout bubbleLayout;
	public TextView textView;
	public AnimatorSet animatorSet;
	/**
	 * Guards onLayout so the set starts only once per attachment; onDetachedFromWindow clears it
	 * again when it keeps a running set.
	 */
	private boolean animationStarted;
	/**
	 * The fade lasts the full duration and the scale step after it a third of it (1000 / 3 = 333
	 * ms, by integer division).
	 */
	public static int animationDuration = 1000;//ms

	public VoiceChannelGuideView(Context context) {
		this(context, null);
	}

	public VoiceChannelGuideView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceChannelGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public final void init(Context context) {
		// With clipping off, children may draw beyond this view's bounds and padding.
		setClipChildren(false);
		setClipToPadding(false);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		arrowView = new ImageView(context);
		arrowView.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.guide_voice_channel_arrow));
		// The arrow is 9x5 dp, the same size as arrowWidth and arrowHeight computed below.
		LayoutParams childLp = new LayoutParams(Util.dipToPixel(context, 9), Util.dipToPixel(context, 5));
		arrowOffset = Util.dipToPixel(context, 6);
		addView(arrowView, childLp);

		// 加载背景图
		int pad = Util.dipToPixel(context, 8);
		int arrowWidth = Util.dipToPixel(context, 9);
		int arrowHeight = Util.dipToPixel(context, 5);
		bubbleLayout = new RelativeLayout(context);
		bubbleLayout.setBackgroundResource(R.drawable.guide_voice_channel_bg);
		bubbleLayout.setPadding(pad, pad, pad, pad);
		// Added second, so the arrow is child 0 and the bubble child 1; onLayout picks positions
		// by these indices.
		addView(bubbleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 添加提示文本
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		textView.setLineSpacing(0, 1.3f);
		textView.setIncludeFontPadding(true);
		// Html.fromHtml turns the font tag into a white colour span.
		textView.setText(android.text.Html.fromHtml(getGuideText()));
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bubbleLayout.addView(textView, textLayoutParams);

		animatorSet = new AnimatorSet();
		// 开始透明度动画
		ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.f, 1.f);
		alphaAnimator.setDuration(animationDuration);
		// With this interpolator the fraction dips below 0 at the start and rises past 1 before
		// settling, which is why the listener clamps the low end.
		alphaAnimator.setInterpolator(new AnticipateOvershootInterpolator());
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The values run from 0 to 1, so the interpolated fraction equals the animated
				// value here.
				float alphaValue = animation.getAnimatedFraction();
				if (alphaValue < 0) {
					alphaValue = 0;//设为0不显示
				}
				setAlpha(alphaValue);
			}
		});

		ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.7f, 1f);
		scaleAnimator.setDuration(animationDuration/3);
		scaleAnimator.setInterpolator(new LinearInterpolator());
		scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
			}
		});

		// The scale animator runs after the fade has finished; nothing runs until onLayout calls
		// start.
		animatorSet.play(scaleAnimator).after(alphaAnimator);
	}

	public void setArrowOffset(int offset) {
		arrowOffset = offset;
		requestLayout();
	}

	/**
	 * The set is only dropped when it is still running. Once it is null, onLayout never starts it
	 * again; onDetachedFromWindow keeps the set so a view reattached mid-animation replays it.
	 */
	public void stopAnimation() {
		clearAnimation();
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
			animatorSet = null;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The set is captured before stopAnimation drops it; if it was running, it is cancelled,
		// put back and marked not started, so the next onLayout after reattaching starts it from
		// the beginning.
		AnimatorSet running = (animatorSet != null && animatorSet.isRunning()) ? animatorSet : null;
		stopAnimation();
		if (running != null) {
			animatorSet = running;
			animationStarted = false;
		}
	}

	public final String getGuideText() {
		return "<font color=\"#ffffff\">漫画：我们又回来啦！</font>";
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == 0) {//arrowView，位于bubbleLayout右侧上方
				// Bubble width from onMeasure; with a 100 px bubble and 17 dp = 34 px at density
				// 2, the arrow's left edge is at 66 px.
				int width = getChildAt(1).getMeasuredWidth();
				// child.layout expects this view's own coordinates, so placement starts at (0,0)
				// rather than at l and t.
				int cl = width - Util.dipToPixel(getContext(), 17);
				child.layout(cl, 0, cl + child.getMeasuredWidth(), child.getMeasuredHeight());
			} else {//bubbleLayout，位于arrowView下方
				// The bubble's top equals the arrow's measured height, so the two are stacked with
				// no gap.
				child.layout(0, getChildAt(0).getMeasuredHeight(),
						child.getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + child.getMeasuredHeight());
			}
		}

		// children 已经 layout 到位，开始动画。
		if (animatorSet != null && !animationStarted) {
			// Set before start so that layout passes during the animation do not restart it.
			animationStarted = true;
			animatorSet.start();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth;
		int maxHeight = 0;
		int wMode, hMode, wSize, hSize;
		wSize = MeasureSpec.getSize(widthMeasureSpec);
		wMode = MeasureSpec.getMode(widthMeasureSpec);
		hSize = MeasureSpec.getSize(heightMeasureSpec);
		hMode = MeasureSpec.getMode(heightMeasureSpec);

		// Each child is measured against the parent width as AT_MOST and the unchanged height
		// spec; width is the widest child, height the sum, e.g. an 18 px arrow over a 60 px bubble
		// gives 78 px.
		maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.AT_MOST), heightMeasureSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.AT_MOST), heightMeasureSpec);
			maxHeight += child.getMeasuredHeight();
			}

		// wMode and hMode are not applied, so this size is reported even under an EXACTLY spec.
		setMeasuredDimension(maxWidth, maxHeight);
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing VoiceChannelGuideView instance.
	 */
	public class VoiceWaveView extends View {
		// 大小，位置
		public final int speakerWidth = Util.dipToPixel(PluginRely.getAppContext(), 20);
		public final int speakerHeight = Util.dipToPixel(PluginRely.getAppContext(), 19);
		public final int voiceInsetX = Util.dipToPixel(PluginRely.getAppContext(), 10);
		public final int voiceHeight = Util.dipToPixel(PluginRely.getAppContext(), 20);
		public Rect fullRect;
		public Rect speakerRect;
		public Rect voiceRect;

		// 动画控制
		public float waveProgress;
		/**
		 * Starts at 0, so the speaker is drawn at zero scale until setScale is called.
		 */
		public float waveScale;

		// 资源图片
		public Bitmap speakerBitmap;
		public Bitmap voiceBitmap;

		public Path clipPath;

		public VoiceWaveView(Context context) {
			this(context, null);
		}

		public VoiceWaveView(Context context, @Nullable AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public VoiceWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);

			loadBitmaps(context);
		}

		public final void drawSpeaker(Canvas canvas) {
			canvas.save();
			// Scales about the speaker's centre, so it grows or shrinks in place.
			canvas.scale(waveScale, waveScale, speakerRect.centerX(), speakerRect.centerY());
			canvas.drawBitmap(speakerBitmap, null, speakerRect, null);
			canvas.restore();
		}

		public final void drawVoice(Canvas canvas) {
			canvas.save();
			// The path is cleared and applied as a clip, then the circle is added and REPLACE
			// swaps the clip for it, so the voice bitmap shows only inside the circle.
			clipPath.reset();
			canvas.clipPath(clipPath);
			clipPath.addCircle(speakerRect.centerX(), speakerRect.centerY(), (fullRect.width() / 3) + waveProgress * fullRect.width(), Path.Direction.CCW);
			canvas.clipPath(clipPath, Region.Op.REPLACE);
			canvas.drawBitmap(voiceBitmap, null, voiceRect, null);
			canvas.restore();
		}

		public final void loadBitmaps(Context context) {
			speakerBitmap = VolleyLoader.getInstance().get(context, R.drawable.guide_voice_channel_speaker);
			voiceBitmap = VolleyLoader.getInstance().get(context, R.drawable.guide_voice_channel_voice);

			clipPath = new Path();
			fullRect = new Rect();
			speakerRect = new Rect();
			voiceRect = new Rect();

			// A software layer keeps the path clipping in drawVoice on the software renderer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		public void setScale(float scale) {
			waveScale = scale;
			invalidate();
		}

		public void setWaveProgress(float progress) {
			waveProgress = progress;
			invalidate();
		}

		/**
		 * Rebuilt from the current size on every draw: the speaker sits in the bottom-left corner,
		 * the voice strip in the top-right corner, voiceInsetX wide and voiceHeight tall.
		 */
		public final void layoutRects(Canvas canvas) {
			fullRect.set(0, 0, getWidth(), getHeight());
			speakerRect.set(fullRect.left, fullRect.bottom - speakerHeight, fullRect.left + speakerWidth, fullRect.bottom);
			voiceRect.set(fullRect.right - voiceInsetX, fullRect.top, fullRect.right, fullRect.top + voiceHeight);
		}

		@Override
		public void onDraw(Canvas canvas) {
			layoutRects(canvas);
			// The voice is drawn first so the speaker is painted over it.
			drawVoice(canvas);
			drawSpeaker(canvas);
		}
	}
}
