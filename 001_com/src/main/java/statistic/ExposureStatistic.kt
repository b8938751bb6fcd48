/*
 * Tags views with an exposure event name and a JSON property string, then takes each batch of
 * displayed views from a StatisticBuilder and reports each view's event through EventTracker. A
 * view is reported again only when its property string changes, after it has left the displayed
 * list, or after the page became hidden, since hiding clears the record. Bookshelf test exposures
 * are also passed to ShelfRecommender. Call setExposure and setProperties on a view before it is
 * shown; resetTags stops its reporting.
 */
package statistic

import android.content.Context
import android.view.View
import com.torbedor.iReader.home.fragment.HomeSignFragment
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.R
import com.torbedor.read.kt.statistic.model.ClickFreqContent
import kf.ShelfRecommender
import filter.ActivityFilter
import exposure.StatisticBuilder
import org.json.JSONException
import org.json.JSONObject

/**
 * 会话期内 View 曝光去重、条件过滤及书架实验曝光上报。
 * 通过 [create] 创建实例，构造时即完成初始化。
 */
class ExposureStatistic private constructor(context: Context) {

    /**
     * Keyed by view hashCode, holding the last property string reported for that view.
     */
    val exposedViews = HashMap<Int, String>()

    init {
        setup(context)
    }

    fun setup(context: Context) {
        StatisticBuilder(context)
            .withKey(markViewKey)
            .withInterval(10L)
            .withLimit(1)
            .withDebug(false)
            .withRealtime(true)
            .withPersist(true)
            .withFilter(ActivityFilter.forActivity("com.torbedor.read.ui.activity.WelcomeActivity"))
            .withPackage("com.torbedor")
            .onVisibility { onVisibilityChanged(it) }
            .onExposure { collectExposures(it) }
            .start()
    }

    private fun onVisibilityChanged(visible: Boolean) {
        if (!visible) exposedViews.clear()
    }

    private fun collectExposures(displayViews: ArrayList<View?>) {
        val iterator: Iterator<View?> = displayViews.iterator()
        val map: HashMap<Int, String> = HashMap()
        val size = displayViews.size
        // An empty batch clears the click flag at once, since the per-batch reset in the loop
        // never runs.
        if (size == 0) ClickFreqContent.onClick = false

        var i = 0
        while (iterator.hasNext()) {
            i++
            val view = iterator.next() as View
            try {
                // A view missing either tag fails the String cast; the exception is logged and the
                // view is skipped.
                val event = view.getTag(exposureKey) as String
                val prop = view.getTag(propertyKey) as String

                if (!event.isBlank() && !prop.isBlank()) {
                    val exposed = exposedViews[view.hashCode()]
                    // A new view has no stored value, so it passes; freq block and position events
                    // are held back while onClick is set, and nothing is reported while claiming
                    // or drawing is set.
                    if (!exposed.equals(prop, false)
                        && (!ClickFreqContent.onClick || (event != "get_freq_block" && event != "get_freq_position"))
                        && !HomeSignFragment.claiming
                        && !ActivitySign.drawing
                    ) {
                        handleShelfTest(event, prop)
                        EventTracker.trackEventJson(event, JSONObject(prop))
                        map[view.hashCode()] = prop
                    }
                }
            } catch (e: Exception) {
                LOG.E(TAG, e.toString())
            }
            // Clears onClick after the last view of the batch, e.g. when i reaches 3 of 3, so the
            // freq hold-back lasts one batch; it runs even if that view threw.
            if (i == size && ClickFreqContent.onClick) ClickFreqContent.onClick = false
        }

        // 移除已不在可见列表中的 View 记录
        val invalidKeys = ArrayList<Int>()
        for (hashCode in exposedViews.keys) {
            var found = false
            for (it2 in displayViews) {
                if (it2.hashCode() == hashCode) {
                    found = true
                    break
                }
            }
            if (!found) invalidKeys.add(hashCode)
        }
        for (key in invalidKeys) exposedViews.remove(key)
        // Newly reported views are merged only after pruning, replacing any older property for the
        // same hashCode.
        exposedViews.putAll(map)
    }

    private fun handleShelfTest(event: String, prop: String) {
        if ("bookshelf_test_expose" == event) {
            try {
                val jsonObject = JSONObject(prop)
                val bookId = jsonObject.optString("book_id")
                val testId = jsonObject.optString("bookshelf_test_id")
                // Both ids must parse as Int; a missing id gives an empty string, toInt throws,
                // and only this call is skipped while the event is still tracked.
                ShelfRecommender.recordTestExposure(testId.toInt(), bookId.toInt())
            } catch (e: Exception) { /* swallow */ }
        }
    }

    companion object {
        const val TAG = "Statistic"

        @JvmField
        val propertyKey = R.id.statistic_property_id
        @JvmField
        val exposureKey = R.id.statistic_exposure_event_id
        @JvmField
        val markViewKey = R.id.statistic_mark_view_id

        fun create(context: Context): ExposureStatistic {
            return ExposureStatistic(context)
        }

        fun setExposure(view: View, event: String) {
            // Sets the view's tag under markViewKey, the key handed to the builder in setup.
            view.setTag(markViewKey, "")
            view.setTag(exposureKey, event)
        }

        fun setProperties(view: View, vararg params: String?) {
            // Pairs become key and value, e.g. ("book_id", "12") gives {"book_id":"12"}; a null
            // key is stored as "unknown".
            if (params.size == 0 || params.size % 2 == 1) {
                throw IllegalArgumentException("参数不能为空，且参数个数必须是偶数！")
            }
            val job = JSONObject()
            try {
                var i = 0
                while (i < params.size) {
                    val key = params[i] ?: "unknown"
                    if (i + 1 < params.size) {
                        job.put(key, params[i + 1])
                    }
                    i += 2
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            view.setTag(propertyKey, job.toString())
        }

        fun setProperties(view: View, js: JSONObject) {
            view.setTag(propertyKey, js.toString())
        }

        /**
         * Blank tags fail the isBlank check in collectExposures, so the view is no longer
         * reported.
         */
        fun resetTags(view: View) {
            view.setTag(exposureKey, "")
            view.setTag(propertyKey, "")
        }
    }
}
