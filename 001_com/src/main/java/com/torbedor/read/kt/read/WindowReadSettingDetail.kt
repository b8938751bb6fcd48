/*
 * Runs a reading-settings bottom panel: it inflates read_setting_detail into the bottom area of
 * WindowBase, passes the auto, page, more, setting, night and directory clicks on to
 * onOtherClickListener, and recolours every control from the read config's font colour and from
 * either the night flag or the theme type taken from the render config's theme path. Two inner
 * classes each own part of the panel. FontSetting runs the font size stepper (1 to 16), the three
 * line-space style slots with their sliding indicator, and the highlight on the theme radio group.
 * LightSetting runs the brightness slider and the six theme buttons. Callers must call
 * setSummaries, setNames, fontSetting.initAllFontSize and lightSetting.setBrightnessValues before
 * build, because build runs FontSetting.initAll and LightSetting.initBrightness, which read those
 * values once. The selected style slot is kept both in the outer styleIndex and in FontSetting's
 * own styleIndex, and the two are always written together.
 */
package com.torbedor.read.kt.read

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.read.Config.ConfigChanger
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.view.Slider
import com.torbedor.iReader.ui.window.ListenerBright
import com.torbedor.iReader.ui.window.WindowBase
import com.torbedor.read.R

import app.style.EntryItem

import app.book.BaseBook


import font.FontSizeListener

import ui.callback.ItemPositionListener

class WindowReadSettingDetail @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :  WindowBase(context, attrs) {
    /**
     * Created with the window, but its methods look up views in this panel, so initBrightness only
     * works after build has inflated the layout; build calls it for you.
     */
    var lightSetting: LightSetting = LightSetting()
    var book : BaseBook? = null
    /**
     * Style entries keyed by the caller's map keys; only FontSetting.initStyles reads them, so
     * they must be set before build.
     */
    private var styleSummaries: Map<String, EntryItem>? = null
    private var styleName : String?=null

    /**
     * Layout entries searched by FontSetting.findEntryByFile, which requires this to be non-null.
     */
    private var fileSummaries : Map<String, EntryItem>? = null
    private var layoutName : String? = null
    /**
     * Theme entries that LightSetting.initBrightness binds to the six radio buttons by entry name.
     */
    private var themeSummaries: Map<String, EntryItem>? = null
    private var themeName : String? = null
    var fontSetting: FontSetting = FontSetting()
    /**
     * The selected line-space slot (0 to 2), mirrored from FontSetting so that applyTheme can
     * re-tint the slot icons through setStyleSpace without reaching into the inner class.
     */
    private var styleIndex: Int = 0
    var configChanger: ConfigChanger? = null

    var settingResume = true

     /**
      * Read live from the general config on every access, so it always reflects the latest toggle
      * and is never cached.
      */
     val isNightMode: Boolean
        get() = ConfigMgr.getInstance().getGeneralConfig().mEnableNight
    /**
     * Order matters here: the click handlers are wired before initAll and initBrightness, and both
     * of those read summaries, names, font size and brightness values that the caller must already
     * have supplied. The inflated view is added with addButtom rather than attached by inflate,
     * since attachToRoot is false.
     */
    override fun build(id: Int) {
        super.build(id)
        val view = mInflater.inflate(R.layout.read_setting_detail, this, false)
        addButtom(view)
        mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_detail_bk))
        findViewById<LinearLayout>(R.id.layout_auto).setOnClickListener { v -> onAutoClick(v) }
        findViewById<LinearLayout>(R.id.layout_page).setOnClickListener { v -> onPageClick(v) }
        findViewById<LinearLayout>(R.id.layout_more).setOnClickListener { v -> onMoreClick(v) }
        findViewById<ImageView>(R.id.iv_setting_buttom_setting).setOnClickListener { v -> onSettingClick(v) }
        findViewById<ImageView>(R.id.iv_setting_buttom_night).setOnClickListener { v -> onNightClick(v) }
        findViewById<ImageView>(R.id.iv_setting_buttom_directory).setOnClickListener { v -> onDirectoryClick(v) }
        fontSetting.initAll()
        lightSetting.initBrightness()

    }

    /**
     * Returns a state list in which the pressed state uses the first drawable's stroke colour and
     * every other state uses the second; both share the same fill colour.
     */
    private fun getSelectBg(): Drawable {
        val bg = GradientDrawable()
        // 定义按钮背景颜色
        bg.setColor(APP.getColor(R.color.color_yellow_ffa700))
        bg.setStroke(4, APP.getColor(R.color.blue_003172))
        bg.setCornerRadius(16843176f)
        val noSelectBg = GradientDrawable()
        // 定义按钮背景颜色
        noSelectBg.setColor(APP.getColor(R.color.color_yellow_ffa700))
        noSelectBg.setStroke(
            4,
            APP.getColor(R.color.color_bg_default_color)
        )
        noSelectBg.setCornerRadius(16843176f)
        val st = StateListDrawable()
        st.addState(intArrayOf(android.R.attr.state_pressed), bg)
        // The empty state set matches any state, and a StateListDrawable uses the first entry that
        // matches, so this default has to be added after the pressed entry or the pressed look
        // would never show.
        st.addState(intArrayOf(), noSelectBg)
        return st
    }

    /**
     * A true result from Util.doubleClickFilter drops the click; otherwise the view is handed to
     * the outer listener, which tells the buttons apart by the view.
     */
    private fun onAutoClick(v: View) {
        if (Util.doubleClickFilter(0L)) {
            return
        }
        onOtherClickListener?.onClick(v)
    }

    private fun onPageClick(v: View) {
        if (Util.doubleClickFilter(0L)) {
            return
        }
        // fontSize holds the panel's measured height from FontSetting.initAll, not a text size; it
        // is put on the view's tag so the outer listener can read the panel height from the
        // clicked view.
        v.tag = fontSize
        onOtherClickListener?.onClick(v)
    }

    private fun onMoreClick(v: View) {
        if (Util.doubleClickFilter(0L)) {
            return
        }
        onOtherClickListener?.onClick(v)
    }

    private fun onSettingClick(v: View) {
        if (Util.doubleClickFilter(0L)) {
            return
        }
        onOtherClickListener?.onClick(v)
    }

    /**
     * One listener shared by all six bottom and shortcut buttons; if it is null, the clicks are
     * filtered and then ignored.
     */
    var onOtherClickListener: View.OnClickListener? = null

    private fun onNightClick(v: View) {
        if (Util.doubleClickFilter(0L)) {
            return
        }
        // The outer listener runs before the night flag is read, so this method draws whatever
        // state that listener has left in the general config.
        onOtherClickListener?.onClick(v)
        val mIsNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight
        // In night mode no background radio is checked; clearing the group makes onThemeChecked
        // run with -1, which only resets all six buttons to their selector backgrounds.
        if (mIsNight) {
            findViewById<android.widget.RadioGroup>(R.id.radio_group_read_bg_select)
                .clearCheck()
            findViewById<ImageView>(R.id.iv_setting_buttom_night)
                .setImageResource(R.drawable.icon_setting_switch_day)
        } else {
            // Back in day mode, the radio matching the current theme type is re-checked, and the
            // icon shows the switch-to-night glyph.
            selectThemeButton()
            findViewById<ImageView>(R.id.iv_setting_buttom_night)
                .setImageResource(R.drawable.icon_setting_switch_night)
        }
        // Recolours the panel for the new mode, then re-tints the text and icons, because
        // refreshReadTextColors takes its colours from the read config's current font colour.
        applyTheme(readThemeeType)
        refreshReadTextColors()
    }

    /**
     * Turns the render config's theme path into a theme number through Util.getThemeTypeByPath;
     * applyTheme and selectThemeButton act only on 1 to 6.
     */
    val readThemeeType: Int
        get() {
            val render_path = ConfigMgr.getInstance().getReadConfig().buildRenderConfig().getThemePath()
            return Util.getThemeTypeByPath(render_path)
        }

    private fun onDirectoryClick(v: View) {
        if (Util.doubleClickFilter(0L)) {
            return
        }
        onOtherClickListener?.onClick(v)
    }

    /**
     * Highlights one of the three line-space icons: the selected slot gets the
     * getFontColorWithTrans(0.7f) colour and the other two get the 0.3f colour. For example, space
     * 1 tints the minus icon with 0.7f and the default and add icons with 0.3f. Any value other
     * than 0, 1 or 2 changes nothing.
     */
    fun setStyleSpace(space: Int) {
        when (space) {
            0 -> {
                val ivLineSpaceDefault: ImageView? =
                    findViewById<ImageView>(R.id.iv_line_space_default)
                if (ivLineSpaceDefault != null) {
                    ivLineSpaceDefault.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
                        )
                    )
                }
                val ivLineSpaceMinus: ImageView? = findViewById<ImageView>(R.id.iv_line_space_minus)
                if (ivLineSpaceMinus != null) {
                    ivLineSpaceMinus.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                }
                val ivLineSpaceAdd: ImageView? = findViewById<ImageView>(R.id.iv_line_space_add)
                if (ivLineSpaceAdd != null) {
                    ivLineSpaceAdd.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                }
            }

            1 -> {
                val ivLineSpaceDefault: ImageView? =
                    findViewById<ImageView>(R.id.iv_line_space_default)
                if (ivLineSpaceDefault != null) {
                    ivLineSpaceDefault.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                }
                val ivLineSpaceMinus: ImageView? = findViewById<ImageView>(R.id.iv_line_space_minus)
                if (ivLineSpaceMinus != null) {
                    ivLineSpaceMinus.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
                        )
                    )
                }
                val ivLineSpaceAdd: ImageView = findViewById<ImageView>(R.id.iv_line_space_add)
                ivLineSpaceAdd.setImageTintList(
                    ColorStateList.valueOf(
                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                    )
                )
            }

            2 -> {
                val ivLineSpaceDefault: ImageView? =
                    findViewById<ImageView>(R.id.iv_line_space_default)
                if (ivLineSpaceDefault != null) {
                    ivLineSpaceDefault.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                }
                val ivLineSpaceMinus: ImageView? = findViewById<ImageView>(R.id.iv_line_space_minus)
                if (ivLineSpaceMinus != null) {
                    ivLineSpaceMinus.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                }
                val ivLineSpaceAdd: ImageView = findViewById<ImageView>(R.id.iv_line_space_add)
                ivLineSpaceAdd.setImageTintList(
                    ColorStateList.valueOf(
                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
                    )
                )
            }

        }
    }

    /**
     * Re-tints every label, icon and the divider from the read config's font colour: the controls
     * use the 0.7f variant and the divider uses the fainter 0.1f one. It has to run again after
     * any theme or night change, since the colour is read only when this is called.
     */
    fun refreshReadTextColors() {
        findViewById<ImageView>(R.id.iv_light_minus).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<ImageView>(R.id.iv_light_add).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<ImageView>(R.id.iv_font_minus).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<TextView>(R.id.tv_font_size).setTextColor(
            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
        )
        findViewById<ImageView>(R.id.iv_font_add).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<TextView>(R.id.tv_sys_font).setTextColor(
            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
        )
        findViewById<ImageView>(R.id.iv_sys_font).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<TextView>(R.id.tv_auto_read).setTextColor(
            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
        )
        findViewById<TextView>(R.id.tv_read_page_mode).setTextColor(
            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
        )
        findViewById<TextView>(R.id.tv_more_setting).setTextColor(
            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
        )

        findViewById<ImageView>(R.id.iv_auto_read).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<ImageView>(R.id.iv_read_page_mode).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<ImageView>(R.id.iv_more_setting).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<ImageView>(R.id.iv_setting_buttom_directory).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<ImageView>(R.id.iv_setting_buttom_night).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<ImageView>(R.id.iv_setting_buttom_setting).setImageTintList(
            ColorStateList.valueOf(
                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
            )
        )
        findViewById<View>(R.id.line).setBackgroundColor(
            ConfigMgr.getInstance()
                .getReadConfig().getFontColorWithTrans(0.1f)
        )
    }

    /**
     * Only stores the three maps; nothing is rebuilt here, so calling this after build has no
     * effect on the style slots or theme buttons until they are initialised again.
     */
    fun setSummaries(
        mThemeMap: Map<String, EntryItem>?,
        mStyleMap: Map<String, EntryItem>?,
        mLayoutMap: Map<String, EntryItem>?
    ) {
        styleSummaries = mStyleMap
        themeSummaries = mThemeMap
        fileSummaries = mLayoutMap
    }

    /**
     * Checks the radio button that matches the current theme type; in night mode it returns
     * straight away and leaves the group as it is.
     */
    fun selectThemeButton() {
        if(isNightMode) return
        // Starts with button one, so a theme type outside 1 to 6 ends with button one checked.
        var id = findViewById<RadioButton>(R.id.radio_button_one).getId()
        val themeType = readThemeeType
        // RadioGroup.check does nothing when the id is already checked, so checking button one
        // first makes the final check below a real change, and fire the check-changed callback,
        // for any target other than button one.
        findViewById<android.widget.RadioGroup>(R.id.radio_group_read_bg_select).check(
                findViewById<RadioButton>(
                    R.id.radio_button_one
                ).id
            )
        when (themeType) {
            1 -> {
                id = findViewById<RadioButton>(R.id.radio_button_one).getId()
            }

            2 -> {
                id = findViewById<RadioButton>(R.id.radio_button_two).getId()
            }

            3 -> {
                id = findViewById<RadioButton>(R.id.radio_button_three).getId()
            }

            4 -> {
                id = findViewById<RadioButton>(R.id.radio_button_four).getId()
            }

            5 -> {
                id = findViewById<RadioButton>(R.id.radio_button_five).getId()
            }

            6 -> {
                id = findViewById<RadioButton>(R.id.radio_button_six).getId()
            }

        }
        findViewById<android.widget.RadioGroup>(R.id.radio_group_read_bg_select).check(id)
    }

    /**
     * Stores the current entry names; initStyles compares styleName with style entry names to
     * choose the starting slot, and initBrightness compares themeName with theme entry names.
     */
    fun setNames(theme: String, layout: String, style: String) {
        styleName = style
        layoutName = layout
        themeName = theme
    }



    /**
     * Despite its name, this holds rootView's measured height, set in FontSetting.initAll and
     * passed both as the page-click tag and to onFontPanelClick.
     */
    private var fontSize : Int = 0

    /**
     * Rebuilds every themed background. In night mode the type argument is ignored and night
     * colours are used; otherwise type 1 to 6 picks a colour set. The line-space tints are
     * refreshed first from the outer styleIndex.
     */
    fun applyTheme(type: Int) {
        setStyleSpace(styleIndex)
        val mIsNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight
        findViewById<ImageView>(R.id.iv_setting_buttom_night)
            .setImageResource(
                if (mIsNight) R.drawable.icon_setting_switch_day
                else R.drawable.icon_setting_switch_night
            )
        // New drawables are made on every call, so each call sets all of these backgrounds from
        // scratch and never edits a drawable already attached to a view.
        val themeBg = GradientDrawable()
        themeBg.setCornerRadius(300f)
        val styleBg = GradientDrawable()
        styleBg.setCornerRadius(300f)
        val splitBg = GradientDrawable()
        splitBg.setCornerRadius(300f)
        val fontButtonBg = GradientDrawable()
        fontButtonBg.setCornerRadius(300f)
        val lineBg=GradientDrawable()
        lineBg.setCornerRadius(300f)
        // lineBg always takes the faint 0.1f font colour. splitBg starts with the same colour, and
        // the night branch or a theme case 1 to 6 then replaces it.
        lineBg.setColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.1f))
        splitBg.setColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.1f));
        // The night branch sets every background itself and returns before the shared block at the
        // end, so any new themed view must be handled in both places.
        if (mIsNight) {
            themeBg.setColor(
                APP.getColor(
                    R.color.color_setting_font_chage_layout__bg_night
                )
            )
            findViewById<LinearLayout>(R.id.layout_font_charge).setBackgroundDrawable(themeBg)
            fontButtonBg.setColor(
                APP.getColor(
                    R.color.color_setting_space_night
                )
            )
            findViewById<FrameLayout>(R.id.layout_space).setBackgroundDrawable(fontButtonBg)
            styleBg.setColor(
                APP.getColor(
                    R.color.color_setting_font_chage_bg_night
                )
            )
            findViewById<ImageView>(R.id.iv_font_minus)
                .setBackgroundDrawable(styleBg)
            findViewById<ImageView>(R.id.iv_font_add)
                .setBackgroundDrawable(styleBg)
            splitBg.setColor(
                APP.getColor(R.color.color_setting_font_chage_bg_night)
            )
            findViewById<LinearLayout>(R.id.layout_font).setBackgroundDrawable(lineBg)
            mButtomLayout.setBackgroundColor(
                APP.getResColor(R.color.color_setting_theme_night)
            )

            findViewById<Slider>(R.id.slide_light).setPrimaryColor(
                APP.getResources().getColor(R.color.color_slider_primary_color_night)
            )
            findViewById<Slider>(R.id.slide_light).setSecondaryColor(
                APP.getResources().getColor(R.color.color_slider_secondary_color_night)
            )
            findViewById<ImageView>(R.id.iv_line_space_block).setBackgroundDrawable(splitBg)
            // Returning here skips both the theme-type switch and the shared background
            // assignments below.
            return
        }

        // For a type outside 1 to 6 no case matches: the bottom layout and slider keep their
        // earlier colours, while themeBg, styleBg and fontButtonBg are applied below with no fill
        // colour set.
        when (type) {
            1 -> {
                mButtomLayout.setBackgroundColor(
                    APP.getResColor(R.color.color_setting_theme_one)
                )
                themeBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_layout_bg_one
                    )
                )
                fontButtonBg.setColor(
                    APP.getColor(R.color.color_setting_space_one)
                )

                styleBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_one
                    )
                )

                splitBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_one
                    )
                )

                findViewById<Slider>(R.id.slide_light).setPrimaryColor(
                    APP.getResources().getColor(R.color.color_slider_primary_color_one)
                )
                findViewById<Slider>(R.id.slide_light).setSecondaryColor(
                    APP.getResources().getColor(R.color.color_slider_secondary_color_one)
                )
            }

            2 -> {
                mButtomLayout.setBackgroundColor(
                    APP.getResColor(R.color.color_setting_theme_two)
                )
                themeBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_layout_bg_two
                    )
                )
                fontButtonBg.setColor(
                    APP.getColor(R.color.color_setting_space_two)
                )

                styleBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_two
                    )
                )
                splitBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_two
                    )
                )

                findViewById<Slider>(R.id.slide_light).setPrimaryColor(
                    APP.getResources().getColor(R.color.color_slider_primary_color_two)
                )
                findViewById<Slider>(R.id.slide_light).setSecondaryColor(
                    APP.getResources().getColor(R.color.color_slider_secondary_color_two)
                )
            }

            3 -> {
                mButtomLayout.setBackgroundColor(
                    APP.getResColor(R.color.color_setting_theme_three)
                )
                themeBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_layout_bg_three
                    )
                )
                fontButtonBg.setColor(
                    APP.getColor(R.color.color_setting_space_three)
                )

                styleBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_three
                    )
                )
                splitBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_three
                    )
                )

                findViewById<Slider>(R.id.slide_light).setPrimaryColor(
                    APP.getResources().getColor(R.color.color_slider_primary_color_three)
                )
                findViewById<Slider>(R.id.slide_light).setSecondaryColor(
                    APP.getResources().getColor(R.color.color_slider_secondary_color_three)
                )
            }

            4 -> {
                mButtomLayout.setBackgroundColor(
                    APP.getResColor(R.color.color_setting_theme_four)
                )
                themeBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_layout_bg_four
                    )
                )
                fontButtonBg.setColor(
                    APP.getColor(R.color.color_setting_space_four)
                )

                styleBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_four
                    )
                )
                splitBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_four
                    )
                )

                findViewById<Slider>(R.id.slide_light).setPrimaryColor(
                    APP.getResources().getColor(R.color.color_slider_primary_color_four)
                )
                findViewById<Slider>(R.id.slide_light).setSecondaryColor(
                    APP.getResources().getColor(R.color.color_slider_secondary_color_five)
                )
            }

            5 -> {
                mButtomLayout.setBackgroundColor(
                    APP.getResColor(R.color.color_setting_theme_five)
                )
                themeBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_layout_bg_five
                    )
                )
                fontButtonBg.setColor(
                    APP.getColor(R.color.color_setting_space_five)
                )

                styleBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_five
                    )
                )
                splitBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_five
                    )
                )

                findViewById<Slider>(R.id.slide_light).setPrimaryColor(
                    APP.getResources().getColor(R.color.color_slider_primary_color_five)
                )
                findViewById<Slider>(R.id.slide_light).setSecondaryColor(
                    APP.getResources().getColor(R.color.color_slider_secondary_color_five)
                )
            }

            6 -> {
                mButtomLayout.setBackgroundColor(
                    APP.getResColor(R.color.color_setting_theme_six)
                )
                themeBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_layout_bg_six
                    )
                )
                fontButtonBg.setColor(
                    APP.getColor(R.color.color_setting_space_six)
                )

                splitBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_six
                    )
                )
                styleBg.setColor(
                    APP.getColor(
                        R.color.color_setting_font_chage_bg_six
                    )
                )


                findViewById<Slider>(R.id.slide_light).setPrimaryColor(
                    APP.getResources().getColor(R.color.color_slider_primary_color_six)
                )
                findViewById<Slider>(R.id.slide_light).setSecondaryColor(
                    APP.getResources().getColor(R.color.color_slider_secondary_color_six)
                )
            }

        }
        // Shared day-mode step: the same styleBg instance is set as the background of both the
        // minus and the add font buttons.
        findViewById<FrameLayout>(R.id.layout_space).setBackgroundDrawable(fontButtonBg)
        findViewById<LinearLayout>(R.id.layout_font_charge).setBackgroundDrawable(themeBg)
        findViewById<ImageView>(R.id.iv_font_minus)
            .setBackgroundDrawable(styleBg)
        findViewById<ImageView>(R.id.iv_font_add)
            .setBackgroundDrawable(styleBg)
        findViewById<LinearLayout>(R.id.layout_font).setBackgroundDrawable(lineBg)
        findViewById<ImageView>(R.id.iv_line_space_block).setBackgroundDrawable(splitBg)
    }

    /**
     * Owns the font-size stepper, the three line-space slots with their sliding block, the theme
     * radio highlight, and the panel height measurement. The selected slot is tracked in its own
     * styleIndex and copied to the outer one.
     */
    inner class FontSetting {
        /**
         * Starts at 0 and is only brought into range by the first click, so initAllFontSize should
         * be called before build to show the real size.
         */
        private var currentFontSize = 0;

        private val maxFontSize = 16

        private val minFontSize = 1

        var listener: ItemPositionListener<EntryItem>? = null
        var fontSizeListener: FontSizeListener? = null

        private val styleList = mutableListOf<EntryItem>()

        /**
         * Shadows the outer styleIndex; every write below updates both so that applyTheme and the
         * slot animation agree on the slot.
         */
        private var styleIndex = 0
        private var enabled = true

        /**
         * initStyles must come before applyCurrentTheme, because applyTheme re-tints slots from
         * the styleIndex that initStyles picks. initRadioGroup comes last, so the checks made
         * during setup never reach onThemeChecked.
         */
        fun initAll() {
            initFontSizeButtons()
            initStyles()
            initFontLayoutClick()
            applyCurrentTheme()
            selectThemeButton()
            updateStyleIndicator()
            initRadioGroup()
            // Measure the panel so its height can be handed to the click listeners
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
            rootView.measure(widthMeasureSpec, heightMeasureSpec)
            // Stored in the outer fontSize, which the page click and onFontPanelClick pass on as
            // the panel height.
            fontSize = rootView.measuredHeight
        }

        /**
         * Builds the three line-space slots from the style summaries. A thumb matching "publish"
         * goes to slot 1, "fresh" to slot 2, and any other to slot 0. Each entry is inserted at
         * its slot index (or at the end of a shorter list), so the positions of entries already in the list depend on insertion
         * order.
         */
        private fun initStyles() {
            // A local copy lets the nullable map be smart-cast. When the map is null, styleList is
            // not cleared and keeps whatever it held, but the three slot clicks are still wired
            // below.
            val mStyleMap = styleSummaries
            if (mStyleMap != null) {
                styleList.clear()
                for (e in mStyleMap.entries) {
                    val summary = e.value
                    val thum =
                        APP.getString(summary.entryThumb, APP.getString(R.string.def))
                    // Entries whose resolved thumb equals the web string, and entries whose names
                    // start with theme_user, never get a slot.
                    if (thum == APP.getString(R.string.web)) {
                        continue
                    }
                    if (summary.entryName.startsWith("theme_user")) {
                        continue
                    }
                    val `in`: Int
                    `in` = if (thum == APP.getString(R.string.publish)) {
                        1
                    } else if (thum == APP.getString(R.string.fresh)) {
                        2
                    } else {
                        0
                    }
                    // Insertion position is capped at the current size. For example, with slots
                    // arriving in the order 2, 1, 0: the first entry goes to index 0, giving [C];
                    // the second to min(1, 1) = 1, giving [C, A]; the third to 0, giving [B, C,
                    // A]. The slot-2 entry ends up at index 1.
                    styleList.add(Math.min(`in`, styleList.size), summary)
                    // styleIndex is set to the slot number, not the list position. If no entry
                    // name matches styleName, the index keeps its previous value, which is 0 on
                    // the first run.
                    if (summary.entryName == styleName) {
                        styleIndex = `in`
                        this@WindowReadSettingDetail.styleIndex = `in`
                    }

                    LOG.I(
                        "LOG",
                        "mStyleMap summary:" + summary.entryThumb + " " + summary.entryName + "  " + thum
                    )
                }
            }
            findViewById<LinearLayout>(R.id.ll_line_space_default)?.setOnClickListener { v -> onFirstStyleClick(v) }
            findViewById<LinearLayout>(R.id.ll_line_space_minus)?.setOnClickListener { v -> onSecondStyleClick(v) }
            findViewById<LinearLayout>(R.id.ll_line_space_add)?.setOnClickListener { v -> onThirdStyleClick(v) }
        }

        /**
         * Same lookup as readThemeeType, followed by a full recolour and text re-tint; mIsNight is
         * read here, but applyTheme reads the night flag again itself.
         */
        private fun applyCurrentTheme() {
            val mIsNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight
            val themeType = Util.getThemeTypeByPath(
                ConfigMgr.getInstance().getReadConfig()
                    .buildRenderConfig().getThemePath()
            )
            applyTheme(themeType)
            refreshReadTextColors()
        }

        private fun initFontLayoutClick() {
            findViewById<LinearLayout>(R.id.layout_font)?.setOnClickListener { v ->
                onFontLayoutClick(v)
            }
        }

        /**
         * Shows the starting size and sets the enabled state and alpha of the buttons before
         * wiring them, so a starting value at a bound is greyed at once.
         */
        private fun initFontSizeButtons() {
            findViewById<TextView>(R.id.tv_font_size).setText(currentFontSize.toString())
            updateFontButtons()
            findViewById<ImageView>(R.id.iv_font_add)?.setOnClickListener { v -> onIncreaseClick(v) }
            findViewById<ImageView>(R.id.iv_font_minus)?.setOnClickListener { v -> onDecreaseClick(v) }
        }

        private fun onDecreaseClick(v: View) {
            decreaseFontSize()
        }

        private fun decreaseFontSize() {
            // Clamped at minFontSize, and the listener is still called when the value does not
            // change: from 1, max(0, 1) = 1 and the listener receives 1 again.
            currentFontSize = Math.max(currentFontSize - 1, minFontSize)
            val value = currentFontSize
            if (fontSizeListener != null) {
                fontSizeListener!!.onFontSizeChanged(value)
            }
            findViewById<TextView>(R.id.tv_font_size).setText("" + currentFontSize)
            updateFontButtons()
        }

        /**
         * The item is reported with type 2, which marks a style choice (theme buttons use 1). It
         * is sent only when styleList has enough entries, but the indicator moves whatever the
         * list holds.
         */
        private fun onFirstStyleClick(v: View?) {
            if (styleList.size > 0 && listener != null) {
                listener!!.onItemClick(styleList.get(0), 2)
            }
            selectStyle(0)
        }

        private fun onSecondStyleClick(v: View?) {
            if (styleList.size > 1 && listener != null) {
                listener!!.onItemClick(styleList.get(1), 2)
            }
            selectStyle(1)
        }

        private fun onThirdStyleClick(v: View?) {
            if (styleList.size > 2 && listener != null) {
                listener!!.onItemClick(styleList.get(2), 2)
            }
            selectStyle(2)
        }

        /**
         * updateStyleIndicator runs first to snap the block to the old slot at translationX = old
         * index × width; the animation then moves it by toX from there. toX equals (index −
         * styleIndex) × width.
         */
        fun selectStyle(index: Int) {
            updateStyleIndicator()
            // One slot's width is a third of the display width left after subtracting 44dp, using
            // integer division. For example, on a 1080px-wide display at density 3: (1080 − 132) /
            // 3 = 316.
            val width: Int = (APP.getCurrActivity().getWindowManager()
                .getDefaultDisplay().getWidth()
                    - Util.dipToPixel(APP.getAppContext(), 44)) / 3
            var toX = 0
            // For example, moving from slot 0 to slot 2 with width 316 gives toX = 632. Choosing
            // the slot already selected leaves toX at 0, so the block stays still for 200ms.
            when (styleIndex) {
                0 -> when (index) {
                    1 -> {
                        toX = width
                    }
                    2 -> {
                        toX = width * 2
                    }
                }

                1 -> when (index) {
                    0 -> {
                        toX = -width * 1
                    }
                    2 -> {
                        toX = width
                    }
                }

                2 -> when (index) {
                    0 -> {
                        toX = -width * 2
                    }
                    1 -> {
                        toX = -width * 1
                    }
                }
            }
            val translateAnimation =
                TranslateAnimation(0f, toX.toFloat(), 0f, 0f)
            translateAnimation.setDuration(200)
            // fillAfter keeps the block drawn at its end offset; the next selectStyle call sets
            // translationX to the slot stored below and starts a new animation from there.
            translateAnimation.setFillAfter(true)
            findViewById<ImageView>(R.id.iv_line_space_block).startAnimation(
                translateAnimation
            )
            // Both indices are updated before the listener is attached, so onAnimationEnd reads
            // the new slot, or the newest one if another tap comes in during the 200ms.
            styleIndex = index
            this@WindowReadSettingDetail.styleIndex = index
            translateAnimation
                .setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        // Same tint rule as setStyleSpace: the selected slot's icon gets the 0.7f
                        // colour and the other two get 0.3f, applied only once the block has
                        // finished moving.
                        when (styleIndex) {
                            0 -> {
                                findViewById<ImageView>(R.id.iv_line_space_default)?.setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.7f
                                        )
                                    )
                                )
                                findViewById<ImageView>(R.id.iv_line_space_minus)?.setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.3f
                                        )
                                    )
                                )
                                findViewById<ImageView>(R.id.iv_line_space_add)?.setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.3f
                                        )
                                    )
                                )
                            }

                            1 -> {
                                findViewById<ImageView>(R.id.iv_line_space_default)?.setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.3f
                                        )
                                    )
                                )
                                findViewById<ImageView>(R.id.iv_line_space_minus)?.setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.7f
                                        )
                                    )
                                )
                                findViewById<ImageView>(R.id.iv_line_space_add).setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.3f
                                        )
                                    )
                                )
                            }

                            2 -> {
                                findViewById<ImageView>(R.id.iv_line_space_default)?.setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.3f
                                        )
                                    )
                                )
                                findViewById<ImageView>(R.id.iv_line_space_minus)?.setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.3f
                                        )
                                    )
                                )
                                findViewById<ImageView>(R.id.iv_line_space_add).setImageTintList(
                                    ColorStateList.valueOf(
                                        ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                            0.7f
                                        )
                                    )
                                )
                            }
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
        }

        private fun onIncreaseClick(v: View) {
            increaseFontSize()
        }

        private fun increaseFontSize() {
            // Clamped at maxFontSize; at 16 another tap keeps 16 and still notifies the listener,
            // but by then updateFontButtons has already disabled the add button.
            currentFontSize = Math.min(currentFontSize + 1, maxFontSize)
            val value = currentFontSize
            fontSizeListener?.onFontSizeChanged(value)
            findViewById<TextView>(R.id.tv_font_size).setText("" + currentFontSize)
            updateFontButtons()
        }

        /**
         * Passes the outer fontSize, the measured panel height, and not currentFontSize.
         */
        private fun onFontLayoutClick(v: View) {
            if (Util.doubleClickFilter(0L)) {
                return
            }
            if (fontSizeListener != null) {
                fontSizeListener!!.onFontPanelClick(fontSize)
            }
        }

        /**
         * Sizes the block to one slot using the same width formula as selectStyle; the two
         * formulas must stay equal or the animation offsets will not line up with the slots.
         */
        private fun updateStyleIndicator() {
            val width: Int = (APP.getCurrActivity().getWindowManager()
                .getDefaultDisplay().getWidth()
                    - Util.dipToPixel(APP.getAppContext(), 44)) / 3
            val layoutParams: ViewGroup.LayoutParams =
                findViewById<ImageView>(R.id.iv_line_space_block).getLayoutParams()
            layoutParams.width = width
            findViewById<ImageView>(R.id.iv_line_space_block).setLayoutParams(layoutParams)
            when (styleIndex) {
                0 -> {
                    findViewById<ImageView>(R.id.iv_line_space_default)?.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
                        )
                    )
                    findViewById<ImageView>(R.id.iv_line_space_minus)?.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                    findViewById<ImageView>(R.id.iv_line_space_add)?.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                }

                1 -> {
                    findViewById<ImageView>(R.id.iv_line_space_default)
                        ?.setImageTintList(
                            ColorStateList.valueOf(
                                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                    0.3f
                                )
                            )
                        )
                    findViewById<ImageView>(R.id.iv_line_space_minus)
                        ?.setImageTintList(
                            ColorStateList.valueOf(
                                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                    0.7f
                                )
                            )
                        )
                    findViewById<ImageView>(R.id.iv_line_space_add)
                        .setImageTintList(
                            ColorStateList.valueOf(
                                ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(
                                    0.3f
                                )
                            )
                        )
                }

                2 -> {
                    findViewById<ImageView>(R.id.iv_line_space_default)?.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                    findViewById<ImageView>(R.id.iv_line_space_minus)?.setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.3f)
                        )
                    )
                    findViewById<ImageView>(R.id.iv_line_space_add).setImageTintList(
                        ColorStateList.valueOf(
                            ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)
                        )
                    )
                }
            }
            // Puts the block on the current slot without animation; for example, styleIndex 2 with
            // width 316 gives translationX 632.
            findViewById<ImageView>(R.id.iv_line_space_block).setTranslationX(
                (styleIndex * width).toFloat()
            )
        }

        private fun initRadioGroup() {
            val mRadioGroup = findViewById<android.widget.RadioGroup>(R.id.radio_group_read_bg_select)
            mRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                onThemeChecked(group, checkedId)
            }
        }

        /**
         * Every button is first reset to its selector drawable, and then only the checked one gets
         * a filled background with a 4px stroke in its own colour pair. A checkedId that matches
         * no case, such as -1 from clearCheck, leaves all six buttons reset.
         */
        private fun onThemeChecked(
            group: android.widget.RadioGroup,
            checkedId: Int
        ) {
            findViewById<RadioButton>(R.id.radio_button_one).setBackgroundResource(R.drawable.bg_selector_rect_read_one_bg)
            findViewById<RadioButton>(R.id.radio_button_two).setBackgroundResource(R.drawable.bg_selector_rect_read_two_bg)
            findViewById<RadioButton>(R.id.radio_button_three).setBackgroundResource(R.drawable.bg_selector_rect_read_three_bg)
            findViewById<RadioButton>(R.id.radio_button_four).setBackgroundResource(R.drawable.bg_selector_rect_read_four_bg)
            findViewById<RadioButton>(R.id.radio_button_five).setBackgroundResource(R.drawable.bg_selector_rect_read_five_bg)
            findViewById<RadioButton>(R.id.radio_button_six).setBackgroundResource(R.drawable.bg_selector_rect_read_six_bg)
            val mBg1 = GradientDrawable()
            mBg1.setCornerRadius(16843176f)
            when (checkedId) {
                com.vellelor.iReader.R.id.radio_button_one -> {
                    mBg1.setStroke(4, APP.getColor(R.color.color_setting_bg_stroke_one))
                    mBg1.setColor(APP.getColor(R.color.color_setting_bg_chage_one))
                    findViewById<RadioButton>(R.id.radio_button_one)
                        .setBackgroundDrawable(mBg1)
                }

                com.vellelor.iReader.R.id.radio_button_two -> {
                    mBg1.setStroke(4, APP.getColor(R.color.color_setting_bg_stroke_two))
                    mBg1.setColor(APP.getColor(R.color.color_setting_bg_chage_two))
                    findViewById<RadioButton>(R.id.radio_button_two)
                        .setBackgroundDrawable(mBg1)
                }

                com.vellelor.iReader.R.id.radio_button_three -> {
                    mBg1.setStroke(4, APP.getColor(R.color.color_setting_bg_stroke_three))
                    mBg1.setColor(APP.getColor(R.color.color_setting_bg_chage_three))
                    findViewById<RadioButton>(R.id.radio_button_three)
                        .setBackgroundDrawable(mBg1)
                }

                com.vellelor.iReader.R.id.radio_button_four -> {
                    mBg1.setStroke(4, APP.getColor(R.color.color_setting_bg_stroke_four))
                    mBg1.setColor(APP.getColor(R.color.color_setting_bg_chage_four))
                    findViewById<RadioButton>(R.id.radio_button_four)
                        .setBackgroundDrawable(mBg1)
                }

                com.vellelor.iReader.R.id.radio_button_five -> {
                    mBg1.setStroke(4, APP.getColor(R.color.color_setting_bg_stroke_five))
                    mBg1.setColor(APP.getColor(R.color.color_setting_bg_chage_five))
                    findViewById<RadioButton>(R.id.radio_button_five)
                        .setBackgroundDrawable(mBg1)
                }

                com.vellelor.iReader.R.id.radio_button_six -> {
                    mBg1.setStroke(4, APP.getColor(R.color.color_setting_bg_stroke_six))
                    mBg1.setColor(APP.getColor(R.color.color_setting_bg_chage_six))
                    findViewById<RadioButton>(R.id.radio_button_six)
                        .setBackgroundDrawable(mBg1)
                }
            }
        }

        /**
         * A button is disabled and drawn at 0.5 alpha once the size reaches its bound. For
         * example, at size 1 the minus button is disabled, while at size 16 the add button is.
         */
        private fun updateFontButtons() {
            val isMinDisabled = currentFontSize <= minFontSize
            findViewById<ImageView>(R.id.iv_font_minus).setEnabled(!isMinDisabled)
            findViewById<ImageView>(R.id.iv_font_minus).setAlpha(if (isMinDisabled) 0.5f else 1.0f)
            val isMaxDisabled = currentFontSize >= maxFontSize
            findViewById<ImageView>(R.id.iv_font_add).setEnabled(!isMaxDisabled)
            findViewById<ImageView>(R.id.iv_font_add).setAlpha(if (isMaxDisabled) 0.5f else 1.0f)
        }

        /**
         * Returns the first layout entry whose entryName equals file, or null if none does. The
         * map must have been given through setSummaries, because the !! throws if it is null.
         */
        fun findEntryByFile(file: String): EntryItem? {
            for (e in fileSummaries!!.entries) {
                val summary: EntryItem = e.value
                if (file == summary.entryName) {
                    return summary
                }
            }
            return null
        }

        /**
         * Stores the value without clamping. For example, 20 is shown as is with the add button
         * disabled (20 ≥ 16), and one minus tap gives max(19, 1) = 19.
         */
        fun initAllFontSize(initFontSize: Int, fontSizeListener: FontSizeListener) {
            this.currentFontSize = initFontSize
            this.fontSizeListener = fontSizeListener
        }
    }

    /**
     * Holds the brightness range and value for the slider, forwards user-driven changes to
     * brightnessListener, and binds the six theme radio buttons to their entries so that a tap
     * reports the entry with type 1.
     */
    inner class LightSetting {
        private var maxBrightness = 0
        private var step = 0
        private var minBrightness = 0
        private var brightness = 0
        var autoBright = false
        private var theme: String? = null
        var listener: ItemPositionListener<EntryItem>? = null
        /**
         * Only stores the values; initBrightness reads them during build, so this must be called
         * before build for the slider to get its range and start position.
         */
        fun setBrightnessValues(
            maxBrightness: Int,
            minBrightness: Int,
            currentBrightness: Int,
            step: Int,
            autoBright: Boolean
        ) {
            this.maxBrightness = maxBrightness
            this.brightness = currentBrightness
            this.step = step
            this.minBrightness = minBrightness
            this.autoBright = autoBright
        }

        fun initBrightness() {
            findViewById<Slider>(R.id.slide_light)
                .setValueRange(minBrightness, maxBrightness)
            // The slider is given the stored brightness before the position listener is attached.
            findViewById<Slider>(R.id.slide_light).setValue(
                brightness.toFloat(),
                false
            )
            findViewById<Slider>(R.id.slide_light).setOnPositionChangeListener { slider, fromUser, oldPos, newPos, oldValue, newValue ->
                onBrightnessChanged(slider, fromUser, oldPos, newPos, oldValue, newValue)
            }
            val themeSelectListener = View.OnClickListener { v -> onThemeButtonClick(v) }
            // Each of the six buttons gets an entry tag and the click listener only when an entry
            // with its exact theme_new_bgN name is present. Entries with empty or other names are
            // skipped, and a button whose name never appears keeps no tag and no listener.
            if (themeSummaries != null) {
                for (e in themeSummaries!!.entries) {
                    val summary: EntryItem = e.value
                    LOG.I("LOG", "summary:" + summary.entryThumb + " " + summary.entryName)
                    val checked = summary.entryName == themeName
                    if (TextUtils.isEmpty(summary.entryName)) {
                        continue
                    }
                    if (summary.entryName == ("theme_new_bg1")) {
                        findViewById<RadioButton>(R.id.radio_button_one).setTag(
                            summary
                        )
                        findViewById<RadioButton>(R.id.radio_button_one)
                            .setOnClickListener(themeSelectListener)
                    } else if (summary.entryName == ("theme_new_bg2")) {
                        findViewById<RadioButton>(R.id.radio_button_two).tag = summary
                        findViewById<RadioButton>(R.id.radio_button_two)
                            .setOnClickListener(themeSelectListener)
                    } else if (summary.entryName == ("theme_new_bg3")) {
                        findViewById<RadioButton>(R.id.radio_button_three).tag = summary
                        findViewById<RadioButton>(R.id.radio_button_three)
                            .setOnClickListener(themeSelectListener)
                    } else if (summary.entryName == ("theme_new_bg4")) {
                        findViewById<RadioButton>(R.id.radio_button_four).tag = summary
                        findViewById<RadioButton>(R.id.radio_button_four)
                            .setOnClickListener(themeSelectListener)
                    } else if (summary.entryName == ("theme_new_bg5")) {
                        findViewById<RadioButton>(R.id.radio_button_five).tag = summary
                        findViewById<RadioButton>(R.id.radio_button_five)
                            .setOnClickListener(themeSelectListener)
                    } else if (summary.entryName == ("theme_new_bg6")) {
                        findViewById<RadioButton>(R.id.radio_button_six).tag = summary
                        findViewById<RadioButton>(R.id.radio_button_six).setOnClickListener(themeSelectListener)
                    }
                }
            }
        }

        private fun onBrightnessChanged(
            slider: Slider,
            fromUser: Boolean,
            oldPos: Float,
            newPos: Float,
            oldValue: Int,
            newValue: Int
        ) {
            // Only user-driven moves update the stored brightness and reach brightnessListener;
            // programmatic changes to the slider are ignored here.
            if (fromUser) {
                brightness = newValue
                if (brightnessListener != null) {
                    brightnessListener!!.onChangeBright(newValue.toFloat())
                }
            }
        }

        var brightnessListener: ListenerBright? = null
        /**
         * The tag must be the EntryItem set in initBrightness; type 1 marks a theme selection.
         */
        private fun onThemeButtonClick(v: View?) {
            val summary = v!!.tag as EntryItem
            if (listener != null) {
                listener!!.onItemClick(summary, 1)
            }
        }

        /**
         * Disables the slider while automatic brightness is on. The tip toast is shown only the
         * first time, because the is_sys_bright_tip flag is saved in SPHelperTemp after it
         * appears. The autoBright field is not changed here.
         */
        fun updateAutoBright(isAutoBright: Boolean) {
            if (isAutoBright) {
                findViewById<Slider>(R.id.slide_light).setEnabled(false)
                val isToast =
                    SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false)
                if (!isToast) {
                    APP.showToast(R.string.change_sys_bright_tip)
                    SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true)
                }
            } else {
                findViewById<Slider>(R.id.slide_light).setEnabled(true)
            }
        }

        fun setTheme(theme: String) {
            this.theme = theme
        }
    }
}
