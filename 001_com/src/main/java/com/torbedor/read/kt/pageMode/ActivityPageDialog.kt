/*
 * Shows the page-turn effect picker as an activity placed low on the screen like a bottom sheet.
 * onCreate sets fullscreen flags when reading is immersive, turns gestures off, and inflates the
 * binding. It then tints the header and divider from the reading font colour, paints the theme
 * background, and calls setupViews and then setupAdapter. setupViews attaches the shared
 * pageAdapter to the list, and setupAdapter afterwards fills it from buildPageEffectList, which
 * reads the current effect mode from ConfigMgr. The back button and a tap on the mask both close
 * the activity through finish.
 */
package com.torbedor.read.kt.pageMode

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.launch.DrawableTinter
import app.reader.DotConfigManager
import com.torbedor.iReader.View.box.Aliquot
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.ActPageListDialogBinding
import com.torbedor.read.kt.font.PageAdapter
import com.torbedor.read.kt.model.HideReadMenu
import event.EventPoster

class ActivityPageDialog : FragmentActivityBase() {

    var binding: ActPageListDialogBinding? = null

    var pageAdapter: PageAdapter = PageAdapter()

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Both onBackClick and onMaskClick end here, so the bottom slide transition is set in one
     * place; it is applied after super.finish so it takes the place of the default exit animation.
     */
    override fun finish() {
        super.finish()
        Util.overridePendingTransition(
            this, R.anim.slide_in_bottom,
            R.anim.slide_out_bottom
        )
    }

    /**
     * Builds the rows with every switch drawable off, then turns on the row matching
     * mBookEffectMode, 0 to 3 in row order; any other mode leaves all rows off. plateItem is left
     * out when 3D page turning is enabled, so the list has three rows, and with mode 1 no shown
     * row is on. Example: mode 2 turns on textItem and returns otherItem, plateItem, textItem,
     * webItem in that order. The result is never null despite the nullable type.
     */
    fun buildPageEffectList(): List<Aliquot>? {
        val aliquotList: MutableList<Aliquot> = ArrayList()
        val otherItem = Aliquot(
            APP.getString(R.string.pageturn_effect_null),
            R.drawable.bg_list_plus_selector, 3
        )
        val plateItem = Aliquot(
            APP.getString(R.string.pageturn_effect_page),
            R.drawable.bg_list_plus_selector, 4
        )
        val textItem = Aliquot(
            APP.getString(R.string.pageturn_effect_full),
            R.drawable.bg_list_plus_selector, 5
        )
        val webItem = Aliquot(
            APP.getString(R.string.pageturn_effect_scroll),
            R.drawable.bg_list_selector, 6
        )
        // Each mAliquotValue is parsed from a string resource with toInt, which throws
        // NumberFormatException if that resource is not an integer.
        otherItem.mAliquotValue =
            APP.getString(R.string.pageturn_effect_null_value).toInt()
        otherItem.mSrcRightDrawableId = R.drawable.switch_off
        plateItem.mAliquotValue =
            APP.getString(R.string.pageturn_effect_page_value).toInt()
        plateItem.mSrcRightDrawableId = R.drawable.switch_off
        textItem.mAliquotValue =
            APP.getString(R.string.pageturn_effect_full_value).toInt()
        textItem.mSrcRightDrawableId = R.drawable.switch_off
        webItem.mAliquotValue =
            APP.getString(R.string.pageturn_effect_scroll_value).toInt()
        webItem.mSrcRightDrawableId = R.drawable.switch_off
        when (ConfigMgr.getInstance().readConfig.mBookEffectMode) {
            0 -> otherItem.mSrcRightDrawableId = R.drawable.switch_on
            1 -> plateItem.mSrcRightDrawableId = R.drawable.switch_on
            2 -> textItem.mSrcRightDrawableId = R.drawable.switch_on
            3 -> webItem.mSrcRightDrawableId = R.drawable.switch_on
        }


        aliquotList.add(otherItem)
        if (!DotConfigManager.is3DTurnPageEnabled()) {
            aliquotList.add(plateItem)
        }

        aliquotList.add(textItem)
        aliquotList.add(webItem)

        return aliquotList
    }

    fun setupAdapter() {
        pageAdapter.items = buildPageEffectList()
        pageAdapter.pageDialog = this
    }

    /**
     * The default top margin depends on the "orientation" extra: 0 gives a quarter of the display
     * width, and any other value (1 when absent) gives half the display height. A positive "hight"
     * extra replaces it, so the panel's top lands hight pixels plus 20 dp above the bottom of the
     * current activity's display.
     */
    fun setupViews()
    {
        //Dialog 从边距开始（底部距离边缘显示高度为20dp）
        var marginTop = (if (intent.getIntExtra("orientation", 1) == 0) {
            DeviceInfor.DisplayWidth() / 4
        } else {
            DeviceInfor.DisplayHeight() / 2
        })

        val hight = intent.getIntExtra("hight",0)
        if(hight>0){
            // Example: a display height of 2400, a hight of 800 and a 20 dp conversion of 60 give
            // marginTop = 2400 - 800 - 60 = 1540.
            marginTop = APP.getCurrActivity().windowManager.defaultDisplay.height - hight -
                    Util.dipToPixel(APP.getAppContext(), 20)
        }

        binding?.let { layout ->
            layout.root.apply {
                (layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = marginTop
                    setLayoutParams(this)
                }
            }
            //背景设置到黑色遮罩层
            layout.root.parent?.apply {
                // Clicks on the parent container, outside the panel, are routed to onMaskClick.
                if (this is ViewGroup)
                    setOnClickListener { view: View ->
                        onMaskClick(view)
                    }
            }
        }

        binding?.backButton?.setOnClickListener { view: View ->
            onBackClick(view)
        }
        binding?.let { layout ->
            layout.fontList?.apply {
                layoutManager = ExceptionLinearLayoutManager(layout.root.context)
                adapter = pageAdapter
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ConfigMgr.getInstance().readConfig.isImmersive) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        //关闭手势
        setGuestureEnable(false)
        //创建弹窗布局
        binding = ActPageListDialogBinding.inflate(getLayoutInflater())
        binding?.let { setContentView(it.root) }
        //设置顶部颜色
        binding?.backButton?.setTextColor(ConfigMgr.getInstance().readConfig.getFontColorWithTrans(0.7f))
        binding?.backButton?.apply {
            // The back button's start drawable gets the same 0.7 font colour as its text; if it
            // has no such drawable, nothing is tinted.
            val back = DrawableTinter.getDrawableStart(this)
            back?.setTint(ConfigMgr.getInstance().readConfig.getFontColorWithTrans(0.7f))
        }
        //设置分割线颜色
        binding?.divider?.setBackgroundColor(
            ConfigMgr.getInstance().readConfig.getFontColorWithTrans(0.1f)
        )

        //设置主题背景
        val themeType =
            Util.getThemeTypeByPath(ConfigMgr.getInstance().readConfig.buildRenderConfig().themePath)
        // binding was assigned just above, so the non-null assertion holds here.
        applyThemeBackground(themeType, binding!!.themellPage)
        setupViews()
        setupAdapter()
    }

    fun applyThemeBackground(
        themeType: Int,
        layout: LinearLayout
    ) {
        // Night mode takes precedence over the theme. Otherwise types 1 to 6 each select a colour,
        // and any other type leaves the layout's existing background as it is.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            layout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_night))
        } else {
            when (themeType) {
                1 -> {
                    layout.setBackgroundColor(
                        APP.getResColor(R.color.color_setting_theme_one)
                    )
                }
                2 -> {
                    layout.setBackgroundColor(
                        APP.getResColor(R.color.color_setting_theme_two)
                    )
                }
                3 -> {
                    layout.setBackgroundColor(
                        APP.getResColor(R.color.color_setting_theme_three)
                    )
                }
                4 -> {
                    layout.setBackgroundColor(
                        APP.getResColor(R.color.color_setting_theme_four)
                    )
                }
                5 -> {
                    layout.setBackgroundColor(
                        APP.getResColor(R.color.color_setting_theme_five)
                    )
                }
                6 -> {
                    layout.setBackgroundColor(
                        APP.getResColor(R.color.color_setting_theme_six)
                    )
                }
            }
        }

    }

    /**
     * Unlike the back button, a tap on the mask also posts a HideReadMenu event before finishing.
     */
    private fun onMaskClick(view: View) {
        EventPoster.postSafely(HideReadMenu())
        finish()
    }

}
