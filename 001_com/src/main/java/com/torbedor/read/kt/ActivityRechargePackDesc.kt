/*
 * Shows one subscription pack, described by a VipItem, and starts a Google Play purchase for it.
 * onCreate reads the item from the launching intent, or from the saved state if the intent has
 * none. It then resets the shared FeeGooglePlay singleton and registers a result listener on it
 * before wiring the views. onDestroy removes that listener and clears pay info again, so the
 * singleton keeps no reference to a closed screen. Every exit, whether close, later or a finished
 * payment, goes through finish, which adds the slide-out animation.
 */
package com.torbedor.read.kt

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import googleplay.FeeGooglePlay
import com.google.android.material.button.MaterialButton
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.SystemBarUtil
import com.torbedor.iReader.app.ui.ActivityLegalProvision
import com.torbedor.iReader.app.ui.ActivityPolicy
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventPackPaySuccess
import com.torbedor.read.kt.model.VipItem
import event.EventPoster
import j9.RechargeTask

class ActivityRechargePackDesc : FragmentActivityBase() {
    private var vipItem: VipItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        mIsInitBaseStatusBar = false
        mIsForceHideScreenFilter = true
        super.onCreate(savedInstanceState)
        SystemBarUtil.initMainStatusBar(this)
        setContentView(R.layout.act_recharge_pack_desc)
        vipItem = intent.getSerializableExtra(EXTRA_VIP_DATA) as VipItem?
        //vipItem为空就从savedInstanceState里拿
        if (vipItem == null && savedInstanceState != null) {
            vipItem = savedInstanceState.getSerializable(EXTRA_VIP_DATA) as VipItem?
        }

        FeeGooglePlay.getInstance().clearPayInfo()
        // The listener ignores payStatus and msg and hands every callback to onPaySuccess.
        FeeGooglePlay.getInstance().setResultListener { payStatus: RechargeTask.PayStatus?, msg: String? ->
            onPaySuccess(
                this, payStatus, msg
            )
        }

        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        FeeGooglePlay.getInstance().setResultListener(null)
        FeeGooglePlay.getInstance().clearPayInfo()
    }

    /**
     * Runs after onCreate, so it can replace vipItem with the saved value, or with null if none
     * was saved. The views filled in setupViews still show what they got in onCreate.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        this.vipItem = savedInstanceState.getSerializable(EXTRA_VIP_DATA) as VipItem?
    }

    /**
     * Only a non-null item is saved; with null the bundle gets no EXTRA_VIP_DATA key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        vipItem?.let {
            outState.putSerializable(EXTRA_VIP_DATA, it)
        }
        super.onSaveInstanceState(outState)
    }

    private fun setupViews() {
        // 关闭按钮点击
        findViewById<AppCompatImageButton>(R.id.mIbClose).setOnClickListener {
            onCloseClick(this, it)
        }

        // 以后再说点击
        findViewById<TextView>(R.id.mTvLater).setOnClickListener {
            onLaterClick(
                this, it
            )
        }

        this.setupPrivacyTips()

        // The local copy keeps the smart cast valid inside the click lambda. With no item the
        // texts keep their layout defaults and the subscribe button gets no listener, while close
        // and later still work.
        val vipItem = this.vipItem
        if (vipItem == null) return
        findViewById<TextView>(R.id.mTvName).text = vipItem.name
        findViewById<TextView>(R.id.mTvSubName).text = vipItem.sub_name
        findViewById<TextView>(R.id.mTvContent).text = vipItem.content
        findViewById<MaterialButton>(R.id.mBtnSubscribe).text = vipItem.botton
        findViewById<MaterialButton>(R.id.mBtnSubscribe).setOnClickListener {
            onSubscribeClick(
                vipItem, it
            )
        }
    }

    private fun setupPrivacyTips() {
        val origin = APP.getString(R.string.tips_terms_privacy)
        // Span bounds are shifted by the number of '|' markers removed before them
        val pOi = origin.indexOf("|")
        val pOii = origin.indexOf("|", pOi + 1) - 1
        val pIi = origin.indexOf("|", pOii + 2) - 2
        val pIii = origin.lastIndexOf("|") - 3
        val spanText = SpannableString(origin.replace(Regex("\\|"), ""))
        val termSpan = ActivityLinkSpan(ActivityLegalProvision::class.java)
        val privacySpan = ActivityLinkSpan(
            ActivityPolicy::class.java
        )
        // Markers that don't yield valid bounds make setSpan throw. The method then returns early,
        // and the tips view keeps its layout text.
        try {
            spanText.setSpan(termSpan, pOi, pOii, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spanText.setSpan(privacySpan, pIi, pIii, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return
        }
        findViewById<TextView>(R.id.mTvBottomTips).text = spanText
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the tint on the tapped text.
        findViewById<TextView>(R.id.mTvBottomTips).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.mTvBottomTips).highlightColor = Color.TRANSPARENT
    }

    /**
     * Clickable text that opens the given activity class on top of whatever APP reports as the
     * current activity, followed by a slide-in transition.
     */
    internal class ActivityLinkSpan(private val activityClass: Class<out Activity?>) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(APP.getCurrActivity(), activityClass)
            APP.getCurrActivity().startActivity(intent)
            Util.overridePendingTransition(
                APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.setColor(ContextCompat.getColor(APP.getAppContext(), R.color.md_text_color))
            super.updateDrawState(ds)
        }
    }

    /**
     * Applied after super.finish, so every way this screen closes uses the right-slide exit
     * animation.
     */
    override fun finish() {
        super.finish()
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out)
    }

    companion object {
        const val EXTRA_VIP_DATA = "P_VIP_DATA"
        /**
         * Puts no extras on the intent and starts it from APP's current activity; the safe call
         * does nothing if there is none.
         */
        fun start() {
            val intent =
                Intent(APP.getAppContext(), ActivityRechargePackDesc::class.java)
            APP.getCurrActivity()?.startActivity(intent)
        }

        /**
         * Returns RESULT_OK with shouldRefresh=true to the caller, closes the screen, then posts
         * EventPackPaySuccess.
         */
        private fun onPaySuccess(
            _this: ActivityRechargePackDesc,
            payStatus: RechargeTask.PayStatus?,
            msg: String?
        ) {
            val intent = Intent()
            intent.putExtra("shouldRefresh", true)
            _this.setResult(Activity.RESULT_OK, intent)
            _this.finish()
            EventPoster.postSafely(EventPackPaySuccess())
        }

        private fun onCloseClick(_this: ActivityRechargePackDesc, v: View) {
            _this.finish()
        }

        private fun onLaterClick(_this: ActivityRechargePackDesc, v: View) {
            _this.finish()
        }

        /**
         * Starts the purchase through the shared singleton with the item's fee_id and amount. The
         * outcome arrives through the listener set in onCreate.
         */
        private fun onSubscribeClick(vipItem: VipItem, v: View) {
            FeeGooglePlay.getInstance().pay(true, vipItem.fee_id, vipItem.amount)
        }
    }
}
