/*
 * A thin loading bar view that animates its own fill. setProgress only records a target fraction
 * and shows the view, while onDraw advances the drawn fraction by elapsed wall-clock time and
 * schedules its next frame about 30 ms later. The two sides share progress, maxProgress,
 * lastFrameTime, elapsedSeconds, scrollDistance and finished, and reset hides the view and
 * restores the starting fraction 0.02. Once the drawn fraction reaches 1, onDraw switches to a
 * finish phase that stretches and fades the tail image until scrollDistance passes the view width,
 * then resets.
 */
package com.bbk.account.oauth.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import resource.ResourceLoader;

/**
 * 自定义进度条.
 */
public class WebProgressBar extends View {
  // 进度比例变量
  private float progress;
  /**
   * Target fraction from setProgress. While the drawn fraction is below it, onDraw advances at the
   * faster 0.3 per second rate.
   */
  private float maxProgress;
  private long  lastFrameTime;
  private float elapsedSeconds;
  /**
   * Grows by 4000 px per elapsed second. It drives the tail fade and the finish sweep.
   */
  private float scrollDistance;
  private boolean finished;
  // 进度增长绘制区域
  private Rect progressBounds = new Rect();

  /**
   * -10000 parks the highlight far off-screen until computeHighlightPosition snaps it to minus its
   * width.
   */
  private int highlightX;
  private int highlightAlpha = 255;

  // 绘制图片
  private Drawable headDrawable;
  private Drawable tailDrawable;
  private Drawable highlightDrawable;

  private ResourceLoader resourceLoader;
  private Resources resources;

  // 是否镜像布局
  private boolean mirrored = false;

  public WebProgressBar(Context context) {
    this(context, null);
  }

  public WebProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WebProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initDrawables(context);
  }

  private void initDrawables(Context context) {
    this.resources = context.getResources();
    this.resourceLoader = new ResourceLoader(context);
    // Without this a plain View may skip onDraw, and the frame loop would never start.
    setWillNotDraw(false);

    // 确保背景完全透明
    setBackgroundColor(Color.TRANSPARENT);
    setBackgroundDrawable(null);

    // 初始化重置状态
    reset(true);

    // 加载头部图片
    headDrawable = resources.getDrawable(resourceLoader.getDrawableId("account_webprogress_head"));
    // 设置头部图片的绘制边界，确保这里的大小设置为原始大小
    headDrawable.setBounds(0, 0, headDrawable.getIntrinsicWidth(), headDrawable.getIntrinsicHeight());

    // 加载尾部图片
    tailDrawable = resources.getDrawable(resourceLoader.getDrawableId("account_webprogress_tail"));
    tailDrawable.setBounds(0, 0, tailDrawable.getIntrinsicWidth(), tailDrawable.getIntrinsicHeight());

    // 加载高光图片
    highlightDrawable = resources.getDrawable(resourceLoader.getDrawableId("account_webprogress_highlight"));
    highlightDrawable.setBounds(0, 0, highlightDrawable.getIntrinsicWidth(), highlightDrawable.getIntrinsicHeight());
  }

  /**
   * 设置当前进度比例.
   * @param progress 百分比
   */
  public void setProgress(int progress) {
    // Clamp to 0..100, then scale, so 37 becomes 0.37f.
    if (progress < 0) {
      progress = 0;
    } else if (progress > 100) {
      progress = 100;
    }

    float newProgress = progress * 0.01f;
    // A new load reported after finishing restarts from the hidden starting state.
    if (finished && newProgress != 1) {
      reset(true);
    }

    if (newProgress == 0) {
      this.progress = 0.02f;
      this.maxProgress = 0;
      // Stamping the time keeps the first onDraw delta from including the idle period.
      this.lastFrameTime = System.currentTimeMillis();
      this.elapsedSeconds = 0;
      if (getVisibility() != View.VISIBLE) {
        tailDrawable.setAlpha(255);
        setVisibility(View.VISIBLE);
      }
      reset(true);
    } else if (newProgress == 1) {
      // Setting exactly 1 lets the next onDraw take its final branch, set finished and start the
      // finish sweep.
      this.progress = 1;
      this.maxProgress = 0;
      this.lastFrameTime = 0;
      this.elapsedSeconds = 0;
      this.highlightX = -10000;
      if (getVisibility() != View.VISIBLE) {
        tailDrawable.setAlpha(255);
        setVisibility(View.VISIBLE);
      }
    } else {
      // The target only rises. With 0.3 drawn, setProgress(20) is ignored.
      if ((newProgress > this.progress) && (newProgress > this.maxProgress)) {
        this.maxProgress = newProgress;
      }
      if (getVisibility() != View.VISIBLE) {
        // Restarting the clock when the bar becomes visible keeps hidden time out of the first
        // frame's elapsedSeconds.
        this.lastFrameTime = System.currentTimeMillis();
        this.elapsedSeconds = 0;
        tailDrawable.setAlpha(255);
        setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 重置进度条.
   * @param force 是否强制
   */
  public void reset(boolean force) {
    // A non-forced reset leaves a running finish animation alone.
    if (finished && !force) {
      return;
    }
    this.finished = false;
    this.progress = 0.02f;
    this.maxProgress = 0;
    this.scrollDistance = 0;
    this.highlightX = -10000;
    if (getVisibility() != View.GONE) {
      setVisibility(View.GONE);
    }
  }

  /**
   * 获取当前百分比进度.
   * @return 百分比
   */
  public int getProgress() {
    // Truncates, so 0.958 reports 95.
    return (int) (this.progress * 100);
  }

  // 计算高光位置
  private int computeHighlightPosition(int progressWidth, int highlightWidth, int currentX) {
    // The highlight moves 10 px a frame only while the fill is wider than 400 px. Past the fill
    // end it turns invisible and wraps to minus its width once beyond the view. Before 80% of the
    // fill it draws at 80% opacity. For a 500 px fill and a 100 px image the threshold is 300, so
    // x=250 gives 204, x=350 gives 255 and x=410 gives 0.
    int maxX = progressWidth - highlightWidth;
    int minX = -highlightWidth;
    int effectiveEndX = getMeasuredWidth() - highlightWidth;
    float threshold = progressWidth * 0.8f - highlightWidth;
    int newX = currentX;
    int newAlpha = 255;

    if (progressBounds.width() > 400) {
      newX += 10;
    }
    if (newX > maxX) {
      if (newX > effectiveEndX) {
        newX = minX;
      }
      newAlpha = 0;
    } else if (newX < minX) {
      newX = minX;
      newAlpha = 204;
    } else if (newX < threshold) {
      // 将透明度设置为80%
      newAlpha = 204; // 255 * 0.8
    }

    // setAlpha is called only on a change.
    if (highlightAlpha != newAlpha) {
      highlightAlpha = newAlpha;
      highlightDrawable.setAlpha(highlightAlpha);
    }

    return newX;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    long now = System.currentTimeMillis();
    long deltaTime = now - lastFrameTime;
    // abs keeps the step non-negative if the clock goes back.
    elapsedSeconds = Math.abs(deltaTime / 1000f);
    scrollDistance += elapsedSeconds * 4000;
    lastFrameTime = now;
    // Aims for a 30 ms cadence: a 12 ms frame waits 18 ms, and a 45 ms frame redraws at once.
    long nextFrameDelay = 30 - deltaTime;
    postInvalidateDelayed(nextFrameDelay >= 0 ? nextFrameDelay : 0);

    final int width = getMeasuredWidth();

    if (finished) {
      // Alpha falls from 200 to 100 as scrollDistance reaches the width, and reset follows once it
      // passes it.
      int alpha = (int) ((1 - (scrollDistance / (double) (width * 2))) * 200);
      if (alpha < 0) {
        alpha = 0;
      }
      if (scrollDistance > width) {
        reset(true);
      }
      tailDrawable.setAlpha(alpha);
      // The tail widens in proportion to the sweep. With a 1000 px width, a 600 px fill and a
      // sweep of 500, x is 800.
      int x = (int) (progressBounds.width() + (width - progressBounds.width())
              * (scrollDistance / width));
      if (scrollDistance == 0) {
        x = width;
      }
      if (mirrored) {
        tailDrawable.setBounds(width - x, 0, width, tailDrawable.getIntrinsicHeight());
      } else {
        tailDrawable.setBounds(0, 0, x, tailDrawable.getIntrinsicHeight());
      }
      tailDrawable.draw(canvas);

    } else {
      // 设置尾部透明度
      int alpha = (int) ((1 - (scrollDistance / (15.0 * width))) * 200);
      // scrollDistance is never negative, so this clamp holds the alpha at 200 while loading.
      if (alpha < 200) {
        alpha = 200;
      }
      tailDrawable.setAlpha(alpha);
      // Speed schedule: 0.35 per second up to 0.1, then 0.3 per second while under the target,
      // then slowing creeps capped at 0.5, 0.958 and 0.99. The bar therefore never reaches 1 on
      // its own. For example, at 0.2 with a target of 0.6, a 30 ms frame adds 0.009.
      if (progress < 0.1f) {
        progress += elapsedSeconds * 0.35f;
        if (progress > 0.1f) {
          progress = 0.1f;
        }
      } else if (progress < maxProgress) {
        progress += elapsedSeconds * 0.3f;
      } else if (progress < 0.5f) {
        progress += elapsedSeconds * 0.15f;
        if (progress > 0.5f) {
          progress = 0.5f;
        }
      } else if (progress < 0.958f) {
        progress += elapsedSeconds * 0.05f;
        if (progress > 0.958f) {
          progress = 0.958f;
        }
      } else if (progress < 0.99f) {
        progress += elapsedSeconds * 0.005f;
        if (progress > 0.99f) {
          progress = 0.99f;
        }
      } else {
        // Only reached at 1 when setProgress(100) set it. Zeroing scrollDistance starts the finish
        // sweep from the current fill.
        if ((Math.abs(progress - 1) < 0.001f) || (progress > 1)) {
          progress = 1;
          finished = true;
          scrollDistance = 0;
        }
      }
      // At 1, the bounds keep their last width for the finish phase to sweep from.
      if (progress < 1f) {
        // 更新进度矩形的宽度
        progressBounds.right = (int) (progress * width);
        progressBounds.bottom = getMeasuredHeight();
      }
      int progressWidth = progressBounds.width();
      if (mirrored) {
        // 镜像布局下，绘制区域从右向左
        tailDrawable.setBounds(width - progressWidth, 0, width, tailDrawable.getIntrinsicHeight());
      } else {
        tailDrawable.setBounds(0, 0, progressWidth, tailDrawable.getIntrinsicHeight());
      }
      tailDrawable.draw(canvas);

      // 绘制头部图片
      canvas.save();
      // The head image sits at the fill's leading edge.
      if (mirrored) {
        // 在镜像布局下，将头部图片绘制在进度条的左端
        canvas.translate(width - progressBounds.width(), 0);
      } else {
        // 在正常布局下，将头部图片绘制在进度条的右端
        canvas.translate(progressBounds.width() - headDrawable.getIntrinsicWidth(), 0);
      }
      headDrawable.draw(canvas);
      canvas.restore();

      // 绘制高光图片
      // 更新高光位置
      highlightX = computeHighlightPosition(progressBounds.width(), highlightDrawable.getIntrinsicWidth(), highlightX);
      canvas.save();
      if (mirrored) {
        // 镜像布局下，高光从右向左移动
        canvas.translate(width - highlightX, 0);
      } else {
        // 正常布局下，高光从左向右移动
        canvas.translate(highlightX, 0);
      }
      highlightDrawable.draw(canvas);
      canvas.restore();
    }

    super.onDraw(canvas);
  }
}
