/*
 * Draggable floating red-envelope widget for a coin task. It shows the current coin count, a round
 * progress ring and a GoldView, and plays a Lottie burst when a gold-coin task completes. Its
 * position is read from and saved to one MMKV store, with separate keys for portrait and
 * landscape. getSaveRect returns bounds chosen from the top activity's orientation. In landscape
 * it fades to half opacity, and isFinished carries the all-done state from allTaskFinish until a
 * nonzero setProgress.
 */
package com.torbedor.incentive.redpackage.floatView

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.tencent.mmkv.MMKV
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.base.theme.ThemeProvider
import com.torbedor.incentive.redpackage.floatView.base.view.RoundProgressView
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GoldTaskData
import com.torbedor.incentive.redpackage.floatView.utils.getDrawable
import com.torbedor.iReader.tools.LOG

import app.common.ActivityStack
import app.common.AppContext
import app.common.MessageDispatcher

class AvatarFloatView(context: Context) : BaseFloatView(context) {
    private var taskingCoinNum: TextView? = null
    private var goldView: GoldView? = null
    private var lottieCoinNum: TextView? = null
    private var parentView: ViewGroup? = null
    private var imageView: ImageView? = null
    private var objectAnimatorY: ObjectAnimator? = null
    var lottie: LottieAnimationView? = null
    private var isFinished = false
    /**
     * Posted by halfAlpha to return to half opacity; removed in portrait, on hide and on rotation
     * to portrait.
     */
    var mAlphaRunnable = Runnable {
        this.alpha = 0.5f
    }

    override fun getFloatName(): String = "coin_float_view"

    override fun getIsCanDrag(): Boolean = true

    private fun dismissLottie() {
        lottie?.visibility = View.GONE
        lottieCoinNum?.visibility = View.GONE
        taskingCoinNum?.visibility = View.VISIBLE
    }

    private fun startPopsAnimTrans(goldNumTV: TextView) {
        // The animator is built once on the first TextView passed in; later calls restart that
        // same animation.
        if (objectAnimatorY == null) {
            objectAnimatorY = ObjectAnimator.ofFloat(
                goldNumTV,
                "translationY",
                0f,
                dp2px(34f).toFloat()
            ).apply {
                duration = 300
            }
        }

        objectAnimatorY?.start()
    }

    @SuppressLint("SetTextI18n")
    fun allTaskFinish(goldCoinExchange: Int) {
        // The ring empties, the finish icon replaces the envelope and GoldView is hidden; a later
        // nonzero setProgress undoes this.
        taskingCoinNum?.text = "+${goldCoinExchange}"
        (findViewById(R.id.round_progress_view) as RoundProgressView).setProgress(0f)
        imageView?.setImageDrawable(R.drawable.coin_task_finish.getDrawable())
        goldView?.visibility = GONE
        isFinished = true
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun getChildView(): View {
        // The Material theme is set on the application before inflating from the application
        // context, so Material components in the layout find a Material theme.
        AppContext.getApplication().setTheme(ThemeProvider.getInstance().getThemeIdByName("Theme_MaterialComponents"))

        val contentView = LayoutInflater.from(AppContext.getApplication())
            .inflate(R.layout.incentive_red_envelope, null)
        imageView = contentView.findViewById(R.id.red_envelope)
        imageView?.setImageDrawable(AppContext.getApplication().getDrawable(R.drawable.red_envelope))

        taskingCoinNum = contentView.findViewById(R.id.tasking_coin_num)
        lottie = contentView.findViewById(R.id.lottie_view)
        goldView = contentView.findViewById(R.id.gold_view)
        lottieCoinNum = contentView.findViewById(R.id.lottie_coin_num)
        lottie?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // When the burst starts, the lottie label replaces the normal coin label and
                // slides down.
                lottieCoinNum?.apply {
                    visibility = View.VISIBLE
                    taskingCoinNum?.visibility = View.GONE
                    startPopsAnimTrans(this)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // The lottie label stays one second after the animation ends; a cancel restores
                // the normal label at once.
                MessageDispatcher.postDelayed(1000) {
                    dismissLottie()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                dismissLottie()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        return contentView
    }

     override fun getFloatViewPosition(orientation: Int): Rect {
        setOrientation(orientation)
        var saveRect: Rect?
        if (orientation == ORIENTATION_PORTRAIT) {
            saveRect = MMKV.mmkvWithID("float_view_position", 0).decodeParcelable("portrait", Rect::class.java)
            if (saveRect == null) {
                // 默认位置
                saveRect = Rect(getScreenWidth() - dp2px(16f) - dp2px(48f),
                    dp2px(100f),
                    getScreenWidth() - dp2px(16f),
                    -1)
            }
        } else {
            saveRect = MMKV.mmkvWithID("float_view_position", 0).decodeParcelable("landscape", Rect::class.java)
            // parentView is cached from the current parent the first time it is needed; before
            // attachment the screen width is used instead.
            if (parentView == null) {
                if (parent is ViewGroup) {
                    parentView = parent as ViewGroup
                }
            }
            // Landscape default is the same slot 75dp from the top, measured against the parent's
            // width when known.
            if (saveRect == null) {
                // 默认位置
                saveRect = Rect((parentView?.width ?: getScreenWidth()) - dp2px(16f) - dp2px(48f),
                    dp2px(75f),
                    (parentView?.width ?: getScreenWidth()) - dp2px(16f),
                    -1)
            }
        }
        return saveRect
    }

    /**
     * 收边的距离
     */
     override fun getSaveRect(): Rect {
        val topActivity = ActivityStack.getInstance().topActivity
        LOG.debug("CoinTaskBottomSheetDialog", "activity : $topActivity")
        val orientation: Int
        // Without a live top activity, the portrait bounds are used.
        if (topActivity == null || topActivity.isFinishing) {
            orientation = ORIENTATION_PORTRAIT
        } else {
            orientation = topActivity.resources.configuration.orientation
            LOG.debug("CoinTaskBottomSheetDialog", "orientation : $orientation")
        }
        return if (orientation == ORIENTATION_PORTRAIT) {
            // Portrait bounds have a 16dp inset on each side and span from 100dp to 588dp from the
            // top.
            Rect(dp2px(16f), dp2px(100f), (getScreenWidth() - dp2px(16f)), dp2px(588f))
        } else { // 横屏
            if (parentView == null) {
                if (parent is ViewGroup) {
                    parentView = parent as ViewGroup
                }
            }
            // Landscape bounds span from 75dp to 265dp, with the right side taken from the parent
            // width when cached.
            Rect(dp2px(16f), dp2px(75f), (parentView?.width ?: getScreenWidth()) - dp2px(16f), dp2px(265f))
        }
    }

    @SuppressLint("SetTextI18n")
    fun goldCoinTaskComplete(coinNum: Int, currentCircle: Int) {
        lottie?.apply {
            visibility = VISIBLE
            // The composition loads asynchronously; the count text is set before playback, so the
            // listener's start handler reveals the new value.
            LottieCompositionFactory.fromAsset(context, "gold_coin_task_complete.json").addListener {
                lottieCoinNum?.text = "+$coinNum"
                setComposition(it)
                playAnimation()
            }
        }
        // The gold view's progress updates at once, without waiting for the animation to load.
        goldView?.updateCoinProcess(currentCircle)
    }

    /**
     * 横屏半透明
     */
     fun halfAlpha(needHalfAlpha: Boolean) {
        // In portrait the view stays opaque and any pending fade is removed, whatever
        // needHalfAlpha is.
        if (getOrientation() == ORIENTATION_PORTRAIT) {
            alpha = 1.0f
            handler.removeCallbacks(mAlphaRunnable)
        } else {
            if (needHalfAlpha) {
                alpha = 0.5f
            } else {
                alpha = 1.0f
                // Full opacity lasts ten seconds, then mAlphaRunnable sets 0.5 again.
                handler.postDelayed(mAlphaRunnable, 10000)
            }
        }
    }

    override fun hide() {
        super.hide()
        // Hiding cancels the burst and the pending fade, and restores the normal coin label.
        lottie?.cancelAnimation()
        handler.removeCallbacks(mAlphaRunnable)
        dismissLottie()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // 横竖屏切换的时候，取消半透明
        if (getOrientation() == ORIENTATION_PORTRAIT) {
            alpha = 1.0f
            handler.removeCallbacks(mAlphaRunnable)
        }
    }

    override fun saveFloatViewPosition(rect: Rect) {
        if (getOrientation() == ORIENTATION_PORTRAIT) {
            // Keys match those read in getFloatViewPosition, so each orientation restores its own
            // last position.
            MMKV.mmkvWithID("float_view_position", 0).encode("portrait", rect)
        } else {
            MMKV.mmkvWithID("float_view_position", 0).encode("landscape", rect)
        }
    }

     fun setCoinNum(coinNum: String) {
        // An unchanged count is skipped; otherwise the text is posted to the view's message queue.
        if (taskingCoinNum?.text == coinNum) return
        taskingCoinNum?.apply {
            post {
                this.text = coinNum
            }
        }
    }

    fun setGoldTaskInfo(goldTask: GoldTaskData?, currentCircle: Int) {
        Log.e("AvatarFloatView", "setGoldTaskInfo:currentCircle:$currentCircle,isFinished:${isFinished}")
        // While finished, task info is ignored and the gold view stays hidden.
        if (!isFinished) {
            goldView?.setGoldTaskInfo(goldTask, currentCircle)
        } else {
            goldView?.visibility = GONE
        }
    }

    fun setProgress(progress: Float) {
        (findViewById(R.id.round_progress_view) as RoundProgressView).setProgress(progress)
        // After allTaskFinish, setProgress(0f) keeps the finished state, but setProgress(0.2f)
        // clears it and restores the envelope image.
        if (isFinished && progress != 0f) {
            isFinished = false
            imageView?.setImageDrawable(R.drawable.red_envelope.getDrawable())
        }
    }

    override fun show() {
        super.show()
        // Each show starts half-transparent in landscape; in portrait halfAlpha keeps the view
        // opaque.
        halfAlpha(true)
        goldView?.show()
    }
}
