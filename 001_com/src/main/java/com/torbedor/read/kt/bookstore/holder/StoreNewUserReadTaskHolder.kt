/*
 * Renders a new-user reading-time task card in a RecyclerView and handles its header click.
 * renderTask walks the task steps to set buttonState and collect claimable steps into
 * receiveSteps, fills the labels and feeds ReadTaskProgressView through ReadTaskAdapter. bind runs
 * renderTask and then installs a listener that reads those two fields: in get state it claims the
 * rewards through WelfareRepository, and in go state it fetches recommended books and opens
 * ActivityRewardBookSheetRec. A successful claim posts EventNewUserRefreshData, and every failure
 * path ends in showRewardFailure. Because the listener reads shared state, renderTask must run
 * before a click is handled.
 */
package com.torbedor.read.kt.bookstore.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.NewUserReadTaskBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.rewards.recommandbooksheet.ActivityRewardBookSheetRec
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.StoreItemNewUserReadTaskBinding
import com.torbedor.read.kt.model.EventNewUserRefreshData
import com.torbedor.read.kt.model.RecBookSheetBody
import com.torbedor.read.kt.opt.readtime.ReadTaskInSign
import com.torbedor.read.kt.opt.readtime.ReadTaskList
import com.torbedor.read.kt.opt.readtime.ReadTaskReceivePrize
import com.torbedor.read.kt.statistic.model.BlockEventParam
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.PageEventParam
import com.torbedor.read.kt.statistic.model.StyleTypeToEventType
import com.torbedor.read.kt.view.readingprogress.ReadTaskProgressView
import event.EventDispatcher
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import pg.EventTracker
import mg.WelfareRepository

class StoreNewUserReadTaskHolder(val context: Context, val mBinding: StoreItemNewUserReadTaskBinding) : BaseRVHolder(context, mBinding.root) {

    /**
     * 新手任务延续
     * 分为Go 和 Get 两种状态
     */
    private val stateGo = 0
    private val stateGet = 1
    private var buttonState = stateGo

    /**
     * 获取的状态，多个，拼接
     */
    var receiveSteps: String? = null

    private val bookstoreUri = "native://bookstore"
    var pageTitle: String = ""

    /**
     * 请求领取奖励
     */
    private fun requestReceiveReward(data: ReadTaskList?) {
        // With nothing collected, or no task list, no request is made and no toast appears.
        if (receiveSteps == null || data == null) {
            return
        }

        // All collected steps are claimed in one request, together with the activity id.
        val requestReceiveReward = WelfareRepository().receiveReward(data.actId, receiveSteps.toString())
        requestReceiveReward.enqueue(object : Callback<Result<ReadTaskReceivePrize>> {
            override fun onResponse(call: Call<Result<ReadTaskReceivePrize>>, response: Response<Result<ReadTaskReceivePrize>>) {
                val body = response.body()
                if (body?.isOk() == true) {
                    // Only a first component equal to 1 counts as a granted prize; any other
                    // value, or a body that is not ok, shows the failure toast.
                    val component1 = body.body!!.component1()
                    if (component1 == 1) {
                        // On success nothing on this card changes directly; the refresh event is
                        // posted for listeners elsewhere.
                        EventDispatcher.post(EventNewUserRefreshData())
                    } else {
                        showRewardFailure()
                    }
                } else {
                    showRewardFailure()
                }
            }

            override fun onFailure(call: Call<Result<ReadTaskReceivePrize>>, t: Throwable) {
                // A cancelled call ends silently; only other failures show the toast.
                if (!call.isCanceled) {
                    showRewardFailure()
                }
            }
        })
    }

    /**
     * Shared by every failure path of the claim. It dismisses the app-wide progress dialog and
     * then shows the failure message.
     */
    fun showRewardFailure() {
        APP.hideProgressDialog()
        APP.showToast(R.string.mission_detail_gift_reward_failure)
    }

    /**
     * When readTaskList is null nothing is rendered, and the views and listener keep whatever an
     * earlier bind left.
     */
    fun bind(bean: NewUserReadTaskBean, page: PageEventParam?, fromPage: FromPageParam?, pos: Int) {
        bean.readTaskList?.let { readTaskList ->

            renderTask(readTaskList)

            mBinding.headerLayout.setOnClickListener {
                // The action label, "get" or "go", is chosen alongside the behaviour and then sent
                // with the tracking event.
                val action = if (buttonState == stateGet) {
                    requestReceiveReward(readTaskList)
                    "get"
                } else {
                    // The book sheet opens only when onRecBook is called, whatever data it
                    // carries; onEmpty opens nothing.
                    HomeNewWelfareFragment.fetchRecBook(object : HomeNewWelfareFragment.RecBookCallback {
                        override fun onRecBook(data: RecBookSheetBody?) {
                            // If the holder's context is not an Activity, the app's current
                            // activity is used to start the screen.
                            val act = (context as? Activity) ?: APP.getCurrActivity()
                            if (act != null) {
                                act.startActivity(Intent(act, ActivityRewardBookSheetRec::class.java))
                                Util.overridePendingTransition(act)
                            }
                        }

                        override fun onEmpty() {

                        }

                    })
                    "go"
                }

                // Tracked on every header click in both states, with today's read minutes in the
                // content text and the chosen action.
                EventTracker.trackEvent(ClickFreqContent.getClickFreqContent(page, BlockEventParam(bean.mRankID, pos, StyleTypeToEventType(bean.mRankType), StyleTypeToEventType(bean.mRankType) + "-" + bean.mRankName),
                        fromPage, ContentParam("今日已阅读" + readTaskList.readTimeNow + "分钟", 0, action, "task")))
            }
        }
    }


    private fun renderTask(readTaskList: ReadTaskList) {

        // Cleared first so that steps collected by a previous bind are never claimed again after a
        // rebind.
        receiveSteps = null
        val readList = readTaskList.readList
        // A null or empty step list hides the whole card and leaves buttonState as it was.
        if (readList.isNullOrEmpty()) {
            mBinding.root.visibility = View.GONE
            return
        }

        mBinding.root.visibility = View.VISIBLE
        buttonState = stateGo

        //已经领取一部分了，跳到未领取的第一个位置
        var readTimeGoType = readTaskList.readList!!.lastIndex

        var readTaskNext: ReadTaskInSign? = null
        // Steps are walked in order. Received steps are passed over, finished but unclaimed steps
        // switch to get state and append their step, and the first unfinished step becomes
        // readTaskNext and ends the loop. For example, received, finished, finished, unfinished
        // gives get state and readTaskNext at index 3.
        for (index in 0 until readTaskList.readList!!.size) {
            val item = readTaskList.readList!![index]!!
            if (item.receiveStatus) {
                //进度条跳动的位置
                readTimeGoType = readTaskList.readList!!.lastIndex
            } else {
                mBinding.readTimeGetButton.visibility = View.VISIBLE
                if (!readTaskList.isFinished(item)) { //时长没有完成
                    readTaskNext = item
                    readTimeGoType = index //进度条跳动的位置
                    // If an earlier finished step already set get state, the button keeps its get
                    // style, but this step still becomes readTaskNext.
                    if (buttonState != stateGet) {
                        //这里只需要设置一次就过，已经设置get按钮的文案时不需要再设置
                        mBinding.readTimeGetButton.setText(R.string.welfare_go_text)
                        mBinding.readTimeGetButton.setBackgroundResource(R.drawable.shape_bg_btn_store_welfare_go)
                        mBinding.readTimeGetButton.setTextColor(APP.getColor(R.color.font_white))
                        buttonState = stateGo
                    }
                    break
                } else {
                    //这里只需要设置一次就过，已经设置过get按钮的文案时不需要再设置
                    if (buttonState != stateGet) {
                        mBinding.readTimeGetButton.setText(R.string.welfare_get_text)
                        mBinding.readTimeGetButton.setBackgroundResource(R.drawable.shape_bg_btn_round_white)
                        mBinding.readTimeGetButton.setTextColor(APP.getColor(R.color.app_theme_color))
                    }
                    // Get state wins over go for the button, because the go branch never resets it
                    // once set.
                    buttonState = stateGet
                    receiveSteps = if (receiveSteps == null) {
                        item.step.toString()
                    } else {
                        "$receiveSteps,${item.step}"
                    }
                }
            }
        }

        // With readTimeConfig 30 and user_curr_min 12, the label is formatted with 18. When no
        // step is unfinished, the current minutes are shown instead.
        val readTimeLabel = if (readTaskNext != null) {
            String.format(APP.getString(R.string.read_another_x_minutes), readTaskNext!!.readTimeConfig - readTaskList.user_curr_min)
        } else {
            String.format(APP.getString(R.string.read_x_minutes), readTaskList.user_curr_min)
        }
        mBinding.labelText.text = readTimeLabel
        // The voucher amount shown belongs to the next unfinished step, not to the steps waiting
        // to be claimed.
        if (readTaskNext != null) {
            mBinding.rewardLabelText.visibility = View.VISIBLE

            val bonusLabel = String.format(APP.getString(R.string.to_get_x_iVouchers), readTaskNext!!.amount)
            mBinding.rewardLabelText.text = bonusLabel
        } else {
            mBinding.rewardLabelText.visibility = View.GONE
        }

        // Deferred with post, so the progress view is set up on a later main-thread pass with a
        // new adapter over this task list.
        mBinding.progressView.post {
            mBinding.progressView.setAdapter(ReadTaskAdapter(context, readTaskList))
            mBinding.progressView.setTimeProgress(readTaskList.user_curr_min)
            mBinding.progressView.setTimeMax(readTaskList.max_curr_min)
            mBinding.progressView.notifyAdapterChanged()
            // Scrolls to the first unfinished step, or to the last index when every step was
            // passed over.
            mBinding.progressView.scrollToPosition(readTimeGoType)
        }
    }


    /**
     * Maps list positions for ReadTaskProgressView: minutes come from getTimeQuota, done from
     * isRewarded and enabled from isFinished. getCount and getItem assume readList is non-null,
     * which renderTask checks before it builds the adapter.
     */
    internal class ReadTaskAdapter(var context: Context, val read_welfare_get: ReadTaskList) : ReadTaskProgressView.ReadingTaskAdapter() {
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            return null
        }

        override fun getCount(): Int = read_welfare_get.readList!!.size

        override fun getItem(position: Int): ReadTaskInSign {
            return read_welfare_get.readList!![position]!!

        }

        override fun getItemMinutes(position: Int): Int {
            return read_welfare_get.getTimeQuota(position)
        }

        override fun isItemDone(position: Int): Boolean {
            return read_welfare_get.isRewarded(position)
        }

        override fun isItemEnabled(position: Int): Boolean {
            return read_welfare_get.isFinished(position)
        }

    }


    companion object {

        fun create(
            context: Context,
            parent: ViewGroup,
            parentPage: PageEventParam?,
            localPage: FromPageParam?
        ):
                StoreNewUserReadTaskHolder {
            // The row is inflated with the parent for layout params only and is not attached, as
            // RecyclerView requires.
            val binding = StoreItemNewUserReadTaskBinding.inflate(LayoutInflater.from(context), parent, false)
            return StoreNewUserReadTaskHolder(context, binding)
        }
    }

}
