/*
 * Runs start-up work for the home activity: tab icon animations, version, user and config
 * reporting, and Google dynamic-link handling. handleDynamicLink asks Firebase for pending link
 * data, and handleDynamicLinkData parses it. With invite parameters it goes through reportInvite
 * and reportShare to the server, with InviteReportCallback recording the result; otherwise the
 * link's url parameter is routed as a deep link. loadMenuIcons loads a Lottie animation per known
 * tab asynchronously, and setMenuIcon installs each one, resetting every icon before a single tab
 * plays. The activity field must be set before the link, config and share calls act, and
 * clearActivity should drop it once the activity goes away.
 */
package zf

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.torbedor.iReader.DB.SPHelper
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.iReader.home.HomeActivity
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.model.DotConfigBean
import com.torbedor.read.kt.model.UserBodyV2
import kf.AppPrefs
import q8.UrlJumpHelper
import kf.SensorsStats
import ddl.RegisterTask
import app.reader.DotConfigManager
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import repository.ConfigRepository
import router.DeepLinkRouter
import app.util5.PackageUtil
import app.util2.StringUtil

class HomeLaunchHelper {

    private val repository = ConfigRepository()
    /**
     * While null, isActivityAlive returns false, so handleDynamicLink does nothing, reportShare
     * sends nothing and fetchDotConfig drops its result.
     */
    var activity: HomeActivity? = null

    /**
     * First set from the intent's data, then replaced by the Firebase link when pending link data
     * arrives.
     */
    private var dynamicLinkUri: Uri? = null

    /**
     * Kept after reportInvite so that a later reportShare call, for example once the user logs in,
     * can still send the invite. A blank value means there is nothing to report.
     */
    private var invitedBy = ""
    private var activityId = ""

    companion object {

        /**
         * Link data from Firebase overrides the intent URI; with none, the intent's own URI is
         * parsed. An invite is reported only when both invitedby and activityid are non-empty;
         * otherwise the url query parameter, if any, is opened as a deep link.
         */
        private fun handleDynamicLinkData(helper: HomeLaunchHelper, pendingDynamicLinkData: PendingDynamicLinkData?) {
            pendingDynamicLinkData?.let {
                helper.dynamicLinkUri = it.link
            }
            LOG.d("firebaseDynamicLink: ${helper.dynamicLinkUri}")
            helper.dynamicLinkUri?.let { uri ->
                try {
                    val invitedBy = uri.getQueryParameter("invitedby")
                    val activityId = uri.getQueryParameter("activityid")
                    LOG.d("invitedby: $invitedBy, activityid: $activityId")
                    // result unused
                    Util.isDevFlavour()
                    if (StringUtil.isNotEmpty(invitedBy) && StringUtil.isNotEmpty(activityId)) {
                        helper.reportInvite(invitedBy!!, activityId!!)
                    } else {
                        val deepLink = helper.dynamicLinkUri?.getQueryParameter("url")
                        deepLink?.let {
                            DeepLinkRouter.openDeepLink(it, "googledeeplink")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun onGoogleDdlFailed(msg: String?) {
            LOG.d("获取google ddl 失败！")
        }

        /**
         * A null message is dispatched as an empty string.
         */
        private fun onGoogleDdlSuccess(msg: String?) {
            LOG.d("获取google ddl 成功！$msg")
            UrlJumpHelper.dispatchDeepLinkQuery(msg ?: "")
        }

        private fun onDynamicLinkFailure(exception: Exception) {
            LOG.e("getDynamicLink:onFailure")
        }

        /**
         * Called when a composition finishes loading. Ids missing from the menu are skipped, and
         * the current tab's icon starts playing as soon as it arrives.
         */
        private fun setMenuIcon(menu: Menu, id: Int, helper: HomeLaunchHelper, composition: LottieComposition) {
            val drawable = LottieDrawable()
            drawable.setComposition(composition)
            val item = menu.findItem(id)
            if (item != null) {
                item.icon = drawable
                if (id == HomeActivity.currentTabId) {
                    helper.playMenuIconAnimation(item, menu)
                }
            }
        }

        /**
         * Runs only when an account user name exists. An ok response copies user fields into
         * Firebase user properties and Sensors super properties; failures and non-ok results
         * change nothing.
         */
        private fun fetchUserInfo(helper: HomeLaunchHelper) {
            val userName = Account.getInstance().getUserNameChecked()
            if (StringUtil.isNotEmpty(userName)) {
                helper.repository.fetchUser().enqueue(object : Callback<Result<UserBodyV2>> {
                    override fun onResponse(call: Call<Result<UserBodyV2>>, response: Response<Result<UserBodyV2>>) {
                        val body = response.body()
                        if (body?.isOk() == true) {
                            val userBody = body?.body
                            if (userBody != null) {
                                // "unlogin" is reported as bind_type "none". The login_type
                                // property itself still receives the raw value.
                                val loginType = if (userBody!!.login_type == "unlogin") {
                                    "none"
                                } else {
                                    userBody!!.login_type
                                }
                                BEvent.firebaseUserProperty("user_charge", userBody!!.recharge_count.toString())
                                // The Firebase property holds the string "true" or "false".
                                BEvent.firebaseUserProperty("user_vouchers", if (userBody.isConsumeVoucherOnly()) "true" else "false")
                                SensorsStats.INSTANCE.registerSuperProperties2("login_type", userBody.login_type, "is_login", userBody.is_login,
                                        "is_read", userBody.is_read, "is_voucher", userBody.is_voucher, "is_recharge",
                                        userBody.is_recharge, "is_purchase",
                                        userBody.is_purchase, "bind_type", loginType)
                                SensorsStats.INSTANCE.saveSignUpTime(userBody!!.create_time)
                            }
                        }
                    }

                    override fun onFailure(call: Call<Result<UserBodyV2>>, t: Throwable) {
                    }

                })
            }
        }
    }

    fun postFetchUserInfo() {
        // The lookup is deferred through APP.post rather than run during the caller.
        APP.post {
            fetchUserInfo(this)
        }
    }

    /**
     * version_name is registered only when the stored code differs from the current one. Example:
     * stored 41, installed 42, so it registers, then 42 is stored and later launches skip it. A
     * first install reads the default 0 and also registers.
     */
    fun reportAppVersion() {
        // 应用版本统计
        SPHelper.getInstance().setString("iReader_version", Device.versionName)
        val versionCode = PackageUtil.getVersionCode(APP.getContext())
        if (SPHelper.getInstance().getInt("last_version_code", 0) != versionCode) {
            SensorsStats.INSTANCE.registerSuperProperties2("version_name", PackageUtil.getVersionName(APP.getAppContext()))
        }
        SPHelper.getInstance().setInt("last_version_code", versionCode)
    }


    /**
     * 状态是否正常
     */
    fun isActivityAlive(): Boolean {
        return activity?.let {
            !it.isFinishing && !it.isDestroyed
        } ?: false
    }

    /**
     * A response arriving after the activity finished is ignored. An ok body is saved to
     * DotConfigManager first and then passed to the activity.
     */
    fun fetchDotConfig() {
        repository.fetchDotConfig()
                .enqueue(object : Callback<Result<DotConfigBean>> {
                    override fun onResponse(call: Call<Result<DotConfigBean>>, response: Response<Result<DotConfigBean>>) {
                        if (!isActivityAlive()) {
                            return
                        }
                        val body = response.body()
                        if (body?.isOk == true) {
                            DotConfigManager.save(body?.body)
                            activity?.updateDotConfig(body.body)
                        }
                    }

                    override fun onFailure(call: Call<Result<DotConfigBean>>, t: Throwable) {
                        t.printStackTrace()
                    }

                })
    }

    fun clearActivity() {
        activity = null
    }


    /**
     * Stops each Lottie icon and rewinds it to the start, leaving other icon types untouched, so
     * only one tab animates at a time.
     */
    private fun resetMenuIcons(menu: Menu) {
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            val icon = item.icon
            if (icon is LottieDrawable) {
                icon.stop()
                icon.setProgress(0f)
            }
        }
    }


    /**
     * A null menu does nothing, not even a reset. A null item only resets the icons.
     */
    fun playMenuIconAnimation(item: MenuItem?, menu: Menu?) {
        menu?.let {
            resetMenuIcons(it)
            item?.let {
                val icon = it.icon
                if (icon is LottieDrawable) {
                    icon.playAnimation()
                }
            }
        }
    }

    /**
     * Unlike playMenuIconAnimation, this sets speed 1 before playing and needs non-null arguments.
     */
    fun animateMenuItem(item: MenuItem, menu: Menu) {
        resetMenuIcons(menu)
        if (item.icon is LottieDrawable) {
            val icon = item.icon as LottieDrawable
            icon.setSpeed(1f)
            icon.playAnimation()
        }
    }


    /**
     * 处理Google动态链接
     */
    fun handleDynamicLink(intent: Intent?) {
        // Both listeners are registered with the activity, so they are tied to its lifecycle and
        // need a live activity.
        if (activity == null || !isActivityAlive()) {
            return
        }
        intent?.let {
            // Stored first so the raw intent URI is still parsed when Firebase returns no link
            // data.
            dynamicLinkUri = it.data
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnSuccessListener(activity!!) { pendingDynamicLinkData ->
                        handleDynamicLinkData(this, pendingDynamicLinkData)
                    }
                    .addOnFailureListener(activity!!) { e ->
                        onDynamicLinkFailure(e)
                    }
        }
    }

    private fun reportInvite(invitedBy: String, activityId: String) {
        this.invitedBy = invitedBy
        this.activityId = activityId
        reportShare()
    }

    @JvmOverloads
    fun reportShare(reportedUser: String? = Account.getInstance().userName) {
        // 必须是可用状态 && 必须是登陆状态
        if (isActivityAlive() && reportedUser?.isNotBlank() == true && reportedUser != this.invitedBy && reportedUser != AppPrefs.INSTANCE.getString("LAST_SHARE_INVITE_REPORTED_USER", "") && invitedBy.isNotBlank()
                && activityId.isNotBlank() && Account.getInstance().isLoggedIn()) {
            LOG.d("reportFirebaseDynamicShare: ${System.currentTimeMillis()}")
            repository.fetchShareInvite(invitedBy, activityId).enqueue(InviteReportCallback(reportedUser))
        }
    }

    /**
     * Runs only in dev builds. Results arrive through the companion's success and failure
     * callbacks.
     */
    fun startRegisterTask() {
        if (APP.isDevBuild) {
            RegisterTask(
                    "YOUR_APP_KEY",
                    "YOUR_APP_SECRET", APP.getAppContext(), 3, 2 * 1000,
                    10, Companion::onGoogleDdlSuccess, Companion::onGoogleDdlFailed
            ).execute()
        }
    }

    private fun loadMenuIcon(menu: Menu, itemId: Int, resId: Int) {
        // Loading is asynchronous, so icons may appear after loadMenuIcons has returned.
        LottieCompositionFactory.fromRawRes(APP.getAppContext(), resId).addListener { composition ->
            setMenuIcon(menu, itemId, this@HomeLaunchHelper, composition)
        }
    }

    fun loadMenuIcons(menu: Menu) {
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            // Items with any other id keep their existing icons.
            when (item.itemId) {
                R.id.home_shelf ->
                    loadMenuIcon(menu, item.itemId, R.raw.home_tab_library)
                R.id.home_store ->
                    loadMenuIcon(menu, item.itemId, R.raw.home_tab_store)
                R.id.home_rank ->
                    loadMenuIcon(menu, item.itemId, R.raw.home_tab_ranking)
                R.id.home_welfare ->
                    loadMenuIcon(menu, item.itemId, R.raw.home_tab_welfare)
                R.id.home_mine ->
                    loadMenuIcon(menu, item.itemId, R.raw.home_tab_mine)
            }
        }
    }

}
