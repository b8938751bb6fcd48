/*
 * Draws a circular reading-reward widget that shows a coin bitmap until a task starts, then a
 * background ring with a progress arc filled by a 30-second linear ValueAnimator. start() picks
 * the current ReadLevel, seeds the coin total and counted reading seconds, and runs the animator.
 * Each completed lap adds the level's per-30s gift, plays the Lottie coin animation, and lets
 * appointCurTask move to the next level or finish, and a new lap starts only while the status is
 * still running. pause() and reStartIfNeed() pause and resume the animator, and the update
 * listener pauses it by itself when the attached ChapterReadTracker shows no new activity for over
 * 61 seconds.
 */
package com.torbedor.iReader.eva.evaWelfare.ui;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.eva.bean.ReadLevel;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import app.readstats.ChapterReadTracker;

import app.stat.EventReporter;

/**
 * FrameLayout holding a Lottie coin animation and a count TextView, with the ring or bitmap
 * painted over them in dispatchDraw.
 */
public class EvaWelfareCoinView extends FrameLayout {

    private final String    TAG        = "EvaWelfareCoinView";

    private Context         mContext;

    /**
     * Drawn stretched over the whole view only while the status is STATUS_DEFAULT, and recycled
     * and nulled on detach.
     */
    private Bitmap          mDefaultBitmap;
    private Paint           mBitmapPaint;
    /**
     * Shared by both arcs, so drawArc resets its color before each stroke.
     */
    private Paint           mArcPaint;

    private LottieAnimationView mLottieAnimationView;
    private TextView            mTvCoin;

    private final float startAngle        = -90;
    /**
     * Copied into mIncludedAngle when the progress animator is cancelled, so the ring shows as
     * complete.
     */
    private final float sweepAngle        = 360;
    /**
     * Current sweep of the progress arc in degrees, from 0 to 360, written by the animator's
     * update listener and by finishAllTask.
     */
    private       float mIncludedAngle    = 0;
    /**
     * Used as dp for the paint's stroke width, but also as a raw pixel inset in drawArc.
     */
    private       int   mStrokeWith       = 2;
    /**
     * Ring background color, chosen in initPaint from mIsDeepBg.
     */
    private       int   mCircleBgColor;
    private       int   mScheduleBgColor;

    /**
     * Built once in init and restarted for every lap, then nulled on detach, which is why later
     * callers check it for null.
     */
    private ValueAnimator mProgressAnimator;

    private RectF mRectF;

    /**
     * Level list from start(); appointCurTask indexes it by ReadLevel.level + 1, so each entry's
     * level is expected to equal its list index.
     */
    private List<ReadLevel> mReadLevels;
    /**
     * 当前任务的档位任务信息
     */
    private ReadLevel       mCurRunningTask;
    /**
     * 总的金币数量<br>
     * 1,初始化为已有金币<br>
     * 2,增加增量阅读数值<br>
     * 3,增加30秒时间后累计30秒内应得金币数量<br>
     */
    private int    mTotalGoldAmount;

    /**
     * STATUS_DEFAULT draws the bitmap and hides the Lottie view, and every other status draws the
     * arcs instead.
     */
    public enum Status {
        STATUS_DEFAULT,
        STATUS_PREPARE,
        STATUS_RUNINGING,
        STATUS_PAUSE,
        STATUS_COMPLETE
    }

    private Status mStatus = Status.STATUS_DEFAULT;

    /**
     * 进入阅读完整圆环动画时间
     */
    private long                  mDuration = 1000 * 30;
    /**
     * Reading seconds counted toward the current level, seeded in start(), raised by
     * mDuration/1000 per lap and compared to finishLevelReadAllDuration.
     */
    private int                   mCountReadTimeDutations;

    /**
     * Leaves the status at STATUS_DEFAULT and mIsDeepBg false.
     */
    public EvaWelfareCoinView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * The status and mIsDeepBg are set before init() so that initPaint picks the matching ring
     * background.
     */
    public EvaWelfareCoinView(@NonNull Context context, boolean isAppearPreparePage, boolean isDeepBg) {
        super(context);
        mContext = context;
        mIsDeepBg = isDeepBg;

        if (isAppearPreparePage) {
            setStatus(Status.STATUS_PREPARE);
        } else {
            setStatus(mStatus);
        }
        init();
    }

    /**
     * The animator's length is fixed here from mDuration, so a later setDuration changes only the
     * seconds credited per lap. The Lottie view is added before the TextView, so the text is drawn
     * on top of it.
     */
    private void init() {
        initPaint();
        initProgressAnimation(0, 360, mDuration);
        initLottieView();
        initContentView();
    }

    /**
     * Selects a translucent white ring background when true and a translucent black one when
     * false.
     */
    private boolean                   mIsDeepBg;

    public int getTotalGoldAmount() {
        return mTotalGoldAmount;
    }

    public boolean isRunning() {
        return mStatus == Status.STATUS_RUNINGING;
    }

    /**
     * Stops both animations and drops their references, so later null checks in pause() and the
     * lap-end listener skip them. It also recycles the bitmap.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();

            mProgressAnimator = null;
        }

        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();

            mLottieAnimationView = null;
        }

        if (mDefaultBitmap != null) {
            mDefaultBitmap.recycle();
            mDefaultBitmap = null;
        }
    }


    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * The status is set before the total, so any gold a cancelled lap's end callback adds is
     * overwritten by goldTotal. A refresh flag of false leaves the Lottie view's visibility
     * unchanged.
     */
    public void finishAllTask(int goldTotal) {
        setStatus(Status.STATUS_COMPLETE, false);
        mTotalGoldAmount = goldTotal;
        mTvCoin.setText(String.valueOf(goldTotal));
        mIncludedAngle = 360;
        postInvalidate();
    }


    /**
     * Paints are created only once, but colors and stroke settings are applied again on every
     * call, which is how onThemeChanger swaps the ring color.
     */
    private void initPaint() {
        if (mBitmapPaint == null) {
            mBitmapPaint = new Paint();
            mBitmapPaint.setAntiAlias(true);
            mBitmapPaint.setAlpha(255);
        }


        if (mArcPaint == null) {
            mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mArcPaint.setAntiAlias(true);
        }
        if (mIsDeepBg) {
            mCircleBgColor = Color.parseColor("#33FFFFFF");
        } else {
            mCircleBgColor = Color.parseColor("#1F000000");
        }
        mScheduleBgColor = Color.parseColor("#E8554D");
        mArcPaint.setAlpha(255);
        mArcPaint.setStrokeJoin(Paint.Join.ROUND);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // Converts the 2 dp stroke width to pixels.
        mArcPaint.setStrokeWidth(Util.dipToPixel2(mStrokeWith));
    }

    /**
     * Places the coin count 8 dp in size, centered horizontally and 20 dp from the top, then
     * decodes the default bitmap.
     */
    private void initContentView() {
        mTvCoin = new TextView(mContext);
        mTvCoin.setTextColor(Color.parseColor("#FFEBA9"));
        mTvCoin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.topMargin = Util.dipToPixel2(20);
        addView(mTvCoin, param);

        mDefaultBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_evawelfarecoin);
    }

    /**
     * The start callback shows "+gift" for the running level while the coin plays, and the end
     * callback rewinds the animation and shows the total again.
     */
    private void initLottieView() {
        mLottieAnimationView = new LottieAnimationView(mContext);
        mLottieAnimationView.setAnimation("coin.json");

        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                if (mCurRunningTask != null) {
                    try {
                        mTvCoin.setText("+" + mCurRunningTask.finishLevelGiftPer30s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                try {
                    // Resets to the first frame so the view rests there between laps.
                    mLottieAnimationView.setProgress(0);
                    mTvCoin.setText("" + mTotalGoldAmount);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(Util.dipToPixel2(32), FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        addView(mLottieAnimationView, param);
    }

    /**
     * Called only from setStatus with refresh set to true.
     */
    private void refreshByStatu() {
        if (Status.STATUS_DEFAULT == mStatus) {
            mLottieAnimationView.setVisibility(View.GONE);
        } else {
            mLottieAnimationView.setVisibility(View.VISIBLE);
        }

        if (Status.STATUS_PREPARE == mStatus) {
            mTvCoin.setText(String.valueOf(mTotalGoldAmount));
        }
    }

    @Override public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Custom drawing comes after super.dispatchDraw, so the ring or bitmap is painted over the
     * child views.
     */
    @Override public void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mStatus == Status.STATUS_DEFAULT) {
            drawDefault(canvas);
        } else {
            drawArc(canvas);
        }
    }


    private void drawArc(Canvas canvas) {
        mArcPaint.setColor(mCircleBgColor);
        // The inset is mStrokeWith + 3 pixels on each side. For a 100 px view, with mStrokeWith at
        // 2, the rect spans 5 to 95, which keeps the centered stroke inside the bounds.
        mRectF = new RectF(mStrokeWith + 3, mStrokeWith + 3, getWidth() - mStrokeWith - 3, getHeight() - mStrokeWith - 3);
        canvas.drawArc(mRectF, 0, 360, false, mArcPaint);

        mArcPaint.setColor(mScheduleBgColor);
        // The progress arc starts at 12 o'clock (-90°) and sweeps clockwise by mIncludedAngle.
        canvas.drawArc(mRectF, -90, mIncludedAngle, false, mArcPaint);
    }

    private void drawDefault(Canvas canvas) {
        mRectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mDefaultBitmap, null, mRectF, mBitmapPaint);
    }

    /**
     * Sets the field only, with no cancel and no refresh; start, pause and resume rely on this.
     */
    private void setStatus(Status status) {
        mStatus = status;
    }

    /**
     * Cancelling on STATUS_COMPLETE runs after the status change, so the lap-end listener, which
     * restarts only while running, doesn't start another lap.
     */
    public void setStatus(Status status, boolean refresh) {
        mStatus = status;
        if (status == Status.STATUS_COMPLETE) {
            if (mProgressAnimator != null) {
                mProgressAnimator.cancel();
            }
        }
        if (refresh) {
            refreshByStatu();
        }
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * @param readLevels 外部档位配置
     * @param level 当前档位索引，从0开始
     * @param realReadTime 用于表示真实阅读时间
     */
    public void start(List<ReadLevel> readLevels, int level, int realReadTime) {

        // With an empty or null list, nothing starts and the status stays as it was. An
        // out-of-range level throws from get.
        if (readLevels == null || readLevels.size() == 0) {
            return;
        }
        // 外部档位配置
        mReadLevels = readLevels;
        mCurRunningTask = readLevels.get(level);
        // level is 0-n
        // 外部传来的档位index，根据此index计算先前档位累计发布的金币数值 结果赋值给当前总金币显示数值
        mTotalGoldAmount = EvaWelfareHelper.getInstance().calculateGiftAmount(readLevels, level);
        // Seeds the counted time as finishLevelReadAllDuration minus finishLevelReadDuration. For
        // example, 600 minus 300 gives 300 s.
        mCountReadTimeDutations = mCurRunningTask.finishLevelReadAllDuration - mCurRunningTask.finishLevelReadDuration;

        LOG.D("eva激励","当前档位："+(level + 1));
        LOG.D("eva激励","当前档位每30秒增加的金币额："+ mCurRunningTask.finishLevelGiftPer30s);
        LOG.D("eva激励","本档位开始金币数额："+ mTotalGoldAmount);
        LOG.D("eva激励","本档位开始的阅读时长："+ mCountReadTimeDutations);
        LOG.D("eva激励","当前真实阅读时长："+ realReadTime);

        int lastRealReadTime = mCountReadTimeDutations;
        int deltReadTime = realReadTime - lastRealReadTime;
        // Catch-up step. With 300 s counted, realReadTime 400 and finishLevelReadAllDuration 600,
        // the delta is 100, so the count becomes 400 and gold grows by (100/30) = 3 times the
        // per-30s gift. Integer division drops the extra 10 s, and a negative delta changes
        // nothing.
        if (deltReadTime > 30 && realReadTime < mCurRunningTask.finishLevelReadAllDuration) {
            // 真实阅读时长超出本地计时30秒以上且未达本档位总时长，补齐阅读时长和对应金币
            mCountReadTimeDutations += deltReadTime;
            int deltGold = (deltReadTime / 30) * (this.mCurRunningTask.finishLevelGiftPer30s);
            mTotalGoldAmount += deltGold;
        }
        LOG.D("eva激励","校验计算后开始计时金币数："+ mTotalGoldAmount);
        // Starts before the status is set to running. That is fine because the end listener reads
        // the status only when the 30 s lap ends.
        mProgressAnimator.start();

        mTvCoin.setText(mTotalGoldAmount + "");
        setStatus(Status.STATUS_RUNINGING);
    }

    /**
     * The evaluator is plain linear interpolation and the repeat count is 0, so each start() runs
     * one lap and further laps come from the end listener.
     */
    private void initProgressAnimation(float start, float end, long duration) {
        mProgressAnimator = ValueAnimator.ofFloat(start, end);
        mProgressAnimator.setEvaluator(new TypeEvaluator<Float>() {
            @Override public Float evaluate(float fraction, Float startValue, Float endValue) {
                return startValue + fraction * (endValue - startValue);
            }
        });
        mProgressAnimator.setDuration(duration);
        mProgressAnimator.setTarget(mIncludedAngle);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.setRepeatMode(ValueAnimator.RESTART);
        mProgressAnimator.setRepeatCount(0);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                mIncludedAngle = (Float) animation.getAnimatedValue();
                postInvalidate();
                // 同一页停留超过61秒未有新的阅读记录时，暂停计时
                if (mReadStatisticManager != null) {
                    // Zero marks that no activity time has been recorded yet. Each change in
                    // getLastActiveMs is recorded again, and when it stays unchanged for at least
                    // 61000 ms against elapsedRealtime, the animator is paused.
                    if (mLastReadPageClock == 0) {
                        mLastReadPageClock = mReadStatisticManager.getLastActiveMs();
                    } else {
                        if (mReadStatisticManager.getLastActiveMs() != mLastReadPageClock) {
                            mLastReadPageClock = mReadStatisticManager.getLastActiveMs();
                        } else {
                            long deltClock = SystemClock.elapsedRealtime() - mLastReadPageClock;
                            if (deltClock >= 1000 * 60 + 1000) {
                                LOG.D("eva激励", "单页停留时长超过单页最大阅读时长60秒，停止计时");
                                pause();
                            }
                        }
                    }
                }
            }
        });
        mProgressAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override public void onAnimationEnd(@NonNull Animator animation) {
                // One lap credits the level's per-30s gift and mDuration/1000 seconds, for example
                // 30000 ms gives 30.
                mTotalGoldAmount += (mCurRunningTask.finishLevelGiftPer30s);
                // 更新当前阅读时长
                mCountReadTimeDutations += (mDuration / 1000);

                if (mLottieAnimationView != null) {
                    mLottieAnimationView.playAnimation();
                }
                // 检查是否需要切换档位
                appointCurTask();

                // 如果还在阅读目标时长进行中，继续本地计时模拟
                if (mProgressAnimator != null && mStatus == Status.STATUS_RUNINGING) {
                    // After completion or a pause no new lap begins, so the arc stays where it
                    // stopped.
                    mProgressAnimator.start();
                }
            }

            @Override public void onAnimationCancel(@NonNull Animator animation) {
                // Cancelling fills the ring completely.
                mIncludedAngle = sweepAngle;
                postInvalidate();
            }

            @Override public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
    }

    /**
     * Optional; when it is unset, the idle auto-pause never runs.
     */
    private ChapterReadTracker mReadStatisticManager;
    private long                     mLastReadPageClock;

    public void setReadStatisticManager(ChapterReadTracker readStatisticManager) {
        mReadStatisticManager = readStatisticManager;
    }

    /**
     * 每圈计时结束后检查当前阅读时长是否已完成当前档位
     */
    private void appointCurTask() {
        // Returns early when there are no levels, no gold yet, no current level or no counted
        // time.
        if (mReadLevels == null || mReadLevels.size() == 0) {
            return;
        }
        // 总金币数至少不为0
        if (mTotalGoldAmount == 0) {
            return;
        }
        // 档位至少有
        if (mCurRunningTask == null) {
            return;
        }
        // 阅读时长至少不为0
        if (mCountReadTimeDutations == 0) {
            return;
        }
        // 阅读时长到达当前档位上，换档位，继续开始计时，若最后一档也完成了阅读，表示全部档位也完成了，则任务结束
        LOG.D("eva激励", "转完本圈的阅读时长：" + mCountReadTimeDutations);
        // The counted seconds are not reset when the level changes, so the next level's total is
        // compared against the same running count. When level 0 finishes out of three, get(1)
        // becomes current, and finishing the last level completes the task.
        if (mCountReadTimeDutations >= mCurRunningTask.finishLevelReadAllDuration) {
            LOG.D("eva激励", "阅读时长大于等于本档位的阅读总时长");
            mCurRunningTask.isFinished = true;
            if ((mCurRunningTask.level + 1) < mReadLevels.size()) {
                mCurRunningTask = mReadLevels.get(mCurRunningTask.level + 1);
                LOG.D("eva激励", "查找下一个档位，下一档位每30秒金币获得数：" + mCurRunningTask.finishLevelGiftPer30s);
                showRewardGoldTip(mCurRunningTask.finishLevelGift, false);
            } else {
                LOG.D("eva激励", "任务全部完成");
                setStatus(EvaWelfareCoinView.Status.STATUS_COMPLETE, true);
                showRewardGoldTip(mCurRunningTask.finishLevelGift, true);
            }
        }

    }


    /**
     * Inserts a 40 dp label at index 0 of the parent and copies this view's top margin, which
     * requires LinearLayout.LayoutParams. Any exception, such as a failed cast, is swallowed and
     * no tip appears.
     */
    private void showRewardGoldTip(int rewardGold, boolean isFinishAll) {
        try {
            LOG.D("eva激励", "本档位任务完成，提示本档位可领取金币：" + rewardGold);
            TextView tv = new TextView(getContext());
            if (isFinishAll) {
                tv.setText("当日任务已完成");
            } else {
                tv.setText("可领 " + rewardGold + " 金币");
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            tv.setTextColor(ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(40));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            param.rightMargin = Util.dipToPixel2(4);
            param.topMargin = ((LinearLayout.LayoutParams) getLayoutParams()).topMargin;
            ((ViewGroup) getParent()).addView(tv, 0, param);
            // Records that the tip has been shown.
            SPHelperTemp.getInstance().setBoolean("sp_key_has_show_eva_coin_tip_in_ralvolia", true);
            // After 2000 ms, the label alone is removed, or on full completion every child of its
            // parent is removed, including this widget.
            APP.getCurrHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isFinishAll) {
                            LOG.D("eva激励", "今日阅读任务已经全完成，移除挂件");
                            ((ViewGroup) tv.getParent()).removeAllViews();
                        } else {
                            ((ViewGroup) tv.getParent()).removeView(tv);
                        }
                    } catch (Exception e) {
                    }
                }
            }, 2000);
        } catch (Exception e) {
        }
    }

    /**
     * Sets STATUS_PAUSE whenever the animator exists, even if no lap was running.
     */
    public void pause() {
        if (mProgressAnimator != null) {
            mProgressAnimator.pause();
            setStatus(Status.STATUS_PAUSE);
        }
    }

    /**
     * Resumes counting first, then reports the reading event.
     */
    public void onResume() {
        reStartIfNeed();
        EventReporter.reportGetReadingContent();
    }

    /**
     * Resumes only an animator that is actually paused, and restores the running status with it.
     */
    public void reStartIfNeed() {
        // 回到书籍页 ，继续记录
        if (mStatus == Status.STATUS_PAUSE) {
            if (mProgressAnimator != null && mProgressAnimator.isPaused()) {
                mProgressAnimator.resume();

                setStatus(Status.STATUS_RUNINGING);
            }
        }
    }

    /**
     * Re-running initPaint picks the new ring background, and invalidate redraws it.
     */
    public void onThemeChanger(boolean isDeepBg) {
        mIsDeepBg = isDeepBg;
        initPaint();
        this.invalidate();
    }
}
