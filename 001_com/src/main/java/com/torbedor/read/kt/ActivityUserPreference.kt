/*
 * Lets a user pick preferred book tags from a colored grid, then leaves through finish, which
 * uploads the picks and hands them to the next screen. setupTags builds one PreferenceTagView per
 * entry of R.array.book_tags and gives each a reference to this activity. updateSelection keeps
 * the chosen tags in a set and dims the start button while the set is empty. The back key is
 * swallowed, so skip and start are the only exits, and skip clears the set first.
 */
package com.torbedor.read.kt

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.SystemBarUtil
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.home.HomeActivity
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.RequestUtil
import com.torbedor.read.R
import com.torbedor.read.kt.view.PreferenceTagView

class ActivityUserPreference : FragmentActivityBase() {
    private var fromHome = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarUtil.initMainStatusBar(this)
        setContentView(R.layout.act_user_preference)
        setGuestureEnable(false)
        // finish uses this flag to decide whether HomeActivity is launched; it is launched only
        // when the flag is false.
        fromHome = intent.getBooleanExtra("isFromHome", false)
        LOG.D("isFromHome : $fromHome")
        findViewById<TextView>(R.id.tv_skip).setOnClickListener { v: View? ->
            onSkipClick(
                this, v
            )
        }
        findViewById<MaterialButton>(R.id.btn_start).setOnClickListener { v: View? ->
            onStartClick(
                this, v
            )
        }
        setupTags()
    }

    private fun setupTags() {
        val tags = resources.getStringArray(R.array.book_tags)
        // index grows before the "-" check, so index - 1 stays the tag's array position and
        // skipped entries still use up a color. For ["A", "-", "B"], B gets the third color. Each
        // color array holds ten entries, so book_tags may have at most ten.
        var index = 0
        for (tag in tags) {
            index++
            if (tag == "-") {
                continue
            }
            val tagView = PreferenceTagView(this)
            tagView.activityUserPreference = this
            tagView.text = tag
            tagView.textColor = Color.parseColor(textColors[index - 1])
            tagView.btnBgColor = Color.parseColor(bgColors[index - 1])
            findViewById<FlexboxLayout>(R.id.flex_container).addView(tagView)
        }
    }

    val bgColors = arrayOf(
        "#FFF7ECF0",
        "#FFEEEFFF",
        "#FFFFF8EA",
        "#FFEBF7EA",
        "#FFF2EDFC",
        "#FFF8E6E6",
        "#FFEDF6F5",
        "#FFFCF1EA",
        "#FFF6F1F0",
        "#FFE5F2FC"
    )

    val textColors = arrayOf(
        "#FFCF6490",
        "#FF5865FF",
        "#FFFFBF30",
        "#FF5BD64D",
        "#FFA16DFF",
        "#FFDA2424",
        "#FF68BDAF",
        "#FFFF924F",
        "#FFC49A8E",
        "#FF1E9EFF"
    )

    override fun finish() {
        APP.hideProgressDialog()
        val paramMap = HashMap<String, String>()
        // With no tags nothing is posted and paramMap stays empty, but it is still put in the
        // result intent.
        if (_selectedTags.isNotEmpty()) {
            paramMap["tags"] = _selectedTags.joinToString(",")
            // 上传数据
            RequestUtil.onPostData("https://api.novelhub.example/store/prefer_tags/set", paramMap, null)
        }
        val intent = Intent()
        intent.putExtra("isFromUserPreference", true)
        intent.putExtra("newUserSelectedParams", paramMap)
        intent.putExtra("shake_to_book_store", true)
        // When opened from home, the intent only serves as result data; otherwise it also starts
        // HomeActivity.
        if (!fromHome) {
            intent.setClass(this, HomeActivity::class.java)
            startActivity(intent)
        }
        setResult(16, intent)
        try {
            super.finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Returning true consumes the back key, so the screen can only be left through skip or
            // start.
            KeyEvent.KEYCODE_BACK -> {
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * A set, so a tag added twice is stored once; mutableSetOf keeps insertion order, which the
     * comma-joined upload follows.
     */
    private val _selectedTags = mutableSetOf<String>()

    /**
     * The alpha change is only visual: the button stays clickable, and onStartClick checks for an
     * empty set itself.
     */
    fun updateSelection(b: Boolean, text: String) {
        if (b) {
            _selectedTags.add(text)
        } else {
            _selectedTags.remove(text)
        }
        if (_selectedTags.isEmpty()) {
            findViewById<MaterialButton>(R.id.btn_start).alpha = 0.5f
        } else {
            findViewById<MaterialButton>(R.id.btn_start).alpha = 1f
        }
    }

    companion object {
        private fun onSkipClick(_this: ActivityUserPreference, v: View?) {
            _this._selectedTags.clear()
            _this.finish()
        }

        private fun onStartClick(_this: ActivityUserPreference, v: View?) {
            if (_this._selectedTags.isEmpty()) return
            _this.finish()
        }
    }
}
