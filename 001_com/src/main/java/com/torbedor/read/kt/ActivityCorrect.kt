/*
 * Shows a panel where the user edits a copy of passage text passed in the launching intent, picks
 * optional correction tags, and posts the revision. onCreate reads the intent extras, builds the
 * tag chips, restores any unsent draft, wires the touch and layout listeners, and opens the
 * keyboard after a short delay. The listener and network callbacks live in the companion object
 * and take the activity as a parameter, which lets them reach its private fields. The draft
 * outlives the activity through companion fields that finish writes and that are cleared only
 * after a successful submit.
 */
package com.torbedor.read.kt

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.RequestUtil
import com.torbedor.read.R

import app.launch.toPixel
import com.torbedor.net.BaseHttpRequest
import app.util2.StringUtil

class ActivityCorrect : FragmentActivityBase() {
    private lateinit var bookId: String
    private lateinit var bookName: String
    private lateinit var chapterId: String
    private lateinit var chapterName: String
    private lateinit var remark: String
    /**
     * Besides being shown read-only and sent as the original text, summary decides whether the
     * saved draft belongs to this passage.
     */
    private lateinit var summary: String // 需要编辑的copy

    private var inputMethodManager: InputMethodManager? = null

    private val tags = ArrayList<Tag>()
    /**
     * The id is the 1-based position in the correct_tags array, with "-" entries still counted, so
     * ids stay matched to array positions even though placeholders are skipped.
     */
    data class Tag(val id: Int, val name: String, var isSelected: Boolean)

    override fun finish() {
        if (findViewById<EditText?>(R.id.et_content) != null) {
            // The keyboard is hidden while the edit field's window token is still valid.
            inputMethodManager?.hideSoftInputFromWindow(findViewById<EditText>(R.id.et_content).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            // 保存编辑数据
            savedContent = findViewById<EditText>(R.id.et_content).text?.trim().toString()
            savedSummary = summary
        }
        super.finish()
        // Called after super.finish so that the panel's exit animation replaces the default one.
        overridePendingTransition(R.anim.options_panel_enter, R.anim.options_panel_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_window_correct)
        setGuestureEnable(false)

        // setContentView must run first, because initTags looks up the edit field and the tag
        // list.
        initTags()
        this.inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        this.bookId = intent.getStringExtra("bookId") ?: ""
        this.bookName = intent.getStringExtra("bookName") ?: ""
        this.chapterId = intent.getStringExtra("chapterId") ?: ""
        this.chapterName = intent.getStringExtra("chapterName") ?: ""
        this.remark = intent.getStringExtra("remark") ?: ""
        this.summary = intent.getStringExtra("summary") ?: ""

        findViewById<TextView>(R.id.tv_content_copy).text = summary

        // The draft is restored only when it was saved for the same summary and is not empty, so a
        // different passage starts with an empty field. The cursor is placed at its end.
        if (this.summary == savedSummary && StringUtil.isNotEmpty(savedContent)) {
            findViewById<EditText>(R.id.et_content).setText(savedContent)
            findViewById<EditText>(R.id.et_content).setSelection(savedContent.length)
        }

        // 解决et_content多行滑动冲突
        findViewById<EditText>(R.id.et_content).setOnTouchListener { v, event -> onEditTextTouch(this, v, event) }
        // showKeyboard returns at once if the activity is already finishing when the delay ends.
        APP.postDelayed({ showKeyboard(this) }, 100)

        findViewById<MaterialButton>(R.id.btn_submit).setOnClickListener { v -> onSubmitClick(this, v) }
        findViewById<NestedScrollView>(R.id.root_container).setOnTouchListener { v, event -> onRootTouch(this, v, event) }
        // 监听NestedScrollView大小变化
        findViewById<NestedScrollView>(R.id.root_container).viewTreeObserver.addOnGlobalLayoutListener { onLayoutChanged(this) }
    }

    private fun initTags() {
        run {
            var i = 0
            for (tag in APP.getResources().getStringArray(R.array.correct_tags)) {
                // The counter goes up before the skip, so the array ["A", "-", "B"] gives tags
                // with ids 1 and 3.
                i++
                if (tag == "-") continue
                tags.add(Tag(i, tag, false))
            }
        }
        val lp = findViewById<EditText>(R.id.et_content).getLayoutParams() as ViewGroup.MarginLayoutParams
        // With tags present, the edit field's top margin leaves room for the tag row; without
        // tags, the row is removed and the margin shrinks to 10.
        if (tags.isNotEmpty()) {
            lp.topMargin = 45.toPixel()
            findViewById<RecyclerView>(R.id.rv_tags).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_tags).layoutManager =  LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_tags).setAdapter(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount(): Int {
                    return tags.size
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    return BaseRVHolder.create(
                        this@ActivityCorrect,
                        this@ActivityCorrect.getLayoutInflater().inflate(R.layout.item_tag_correct, parent, false)
                    )
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val chip = holder.itemView as Chip
                    chip.text = tags.get(position).name
                    if (tags.get(position).isSelected) {
                        chip.setChipBackgroundColorResource(R.color.blue_19)
                        chip.setTextColor(APP.getResColor(R.color.app_theme_color))
                    } else {
                        chip.setChipBackgroundColorResource(R.color.color_FFF6F6F6)
                        chip.setTextColor(APP.getResColor(R.color.font_gray_999))
                    }
                    chip.setOnClickListener {
                        // position comes from bind time, which holds because the list never
                        // changes after initTags. Rebinding every item repaints the chip colours.
                        val tag = tags.get(position)
                        tag.isSelected = !tag.isSelected
                        notifyDataSetChanged()
                    }
                }
            })
        } else {
            lp.topMargin = 10.toPixel()
            findViewById<RecyclerView>(R.id.rv_tags).visibility = View.GONE
        }
        findViewById<EditText>(R.id.et_content).setLayoutParams(lp)
    }

    override fun onPause() {
        // onLayoutChanged reads this flag and ignores layout changes while the activity is paused.
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
        // 全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                )
                try {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back gives RESULT_CANCELED, but finish still saves the draft.
            setResult(Activity.RESULT_CANCELED)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        var savedContent = ""
        var savedSummary = ""
        /**
         * Closes the panel when the root container's bottom moves down by more than 100 pixels
         * between layouts. For example, lastBottom 1200 and a new bottom of 1500 give diff -300,
         * and the panel finishes. A zero bottom returns early and leaves the baseline as it was. A
         * zero baseline, as on the first real layout, never closes the panel.
         */
        private fun onLayoutChanged(activity: ActivityCorrect) {
            if (activity.findViewById<NestedScrollView>(R.id.root_container).bottom == 0) {
                return
            }

            val diff: Int = activity.lastBottom - activity.findViewById<NestedScrollView>(R.id.root_container).bottom
            if (activity.paused) {
                // 界面不可见时不处理布局变化
            } else {
                // 布局底部下移超过100时关闭
                if (activity.lastBottom > 0 && diff < -100 && !activity.paused) {
                    activity.finish()
                }
            }
            // The baseline is updated even while paused, so a change made while hidden is not
            // compared after resuming.
            activity.lastBottom = activity.findViewById<NestedScrollView>(R.id.root_container).bottom
        }

        /**
         * While the field's text can scroll, the parent is told not to intercept touches, so the
         * scroll view does not take the gesture; the hold is released on ACTION_UP. Returning
         * false lets the EditText handle the event itself.
         */
        private fun onEditTextTouch(activity: ActivityCorrect, v: View, event: MotionEvent): kotlin.Boolean {
            if (v.id == com.vellelor.iReader.R.id.et_content) {
                if (activity.canScroll(activity.findViewById<EditText>(R.id.et_content))) {
                    v.getParent().requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            return false
        }

        private fun onRootTouch(activity: ActivityCorrect, v: View, event: MotionEvent): kotlin.Boolean {
            // Every release is consumed, and a release above the card's top closes the panel. All
            // other actions go to the activity's own onTouchEvent.
            if (event.action == MotionEvent.ACTION_UP) {
                if (event.y < activity.findViewById<CardView>(R.id.cardView).y) {
                    activity.finish()
                }
                return true
            }
            return activity.superOnTouchEvent(event)
        }

        private fun showKeyboard(activity: ActivityCorrect) {
            if (activity.isFinishing) return
            activity.findViewById<EditText>(R.id.et_content).requestFocus()
            activity.inputMethodManager?.showSoftInput(activity.findViewById<EditText>(R.id.et_content), 0)
        }

        private fun onSubmitClick(activity: ActivityCorrect, v: View) {
            val args = HashMap<String, String>()
            args["book_id"] = activity.bookId
            args["book_name"] = activity.bookName
            args["chapter_id"] = activity.chapterId
            args["chapter_name"] = activity.chapterName
            args["ori_context"] = activity.summary
            // The revised text is trimmed. labels joins the ids of the selected tags, so tags 1
            // and 3 give "1,3", and no selection gives an empty string.
            args["revise_context"] = activity.findViewById<EditText>(R.id.et_content).text?.trim().toString()
            args["labels"] = (activity.tags.filter { it.isSelected }).joinToString(",") { it.id.toString() }
            LOG.debug("tags: " + args["labels"])
            RequestUtil.onPostData("https://api.books.example/helpcenter/correction/submit", args, { channel: BaseHttpRequest, id: Int, o: Any? -> onSubmitResult(activity, channel, id, o) })
        }

        private fun onSubmitResult(activity: ActivityCorrect, channel: BaseHttpRequest, id: Int, o: Any?) {
            // Code 0 shows the network error and 5 counts as success. Any other code is ignored,
            // and the panel stays open.
            when (id) {
                0 -> APP.showToast(R.string.net_error_toast)
                5 -> {
                    // If the activity is already closing, the draft is not cleared and is kept.
                    if (activity.isFinishing) return
                    APP.showToast(R.string.feedback_ok)
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                    // clearSaved runs after finish, because finish has just written the draft, and
                    // clearing it first would be undone.
                    clearSaved()
                }
            }
        }

        fun clearSaved() {
            savedSummary = ""
            savedContent = ""
        }
    }

    private fun canScroll(v: EditText): kotlin.Boolean {
        val scrollY = v.scrollY
        //获取 EditText 中输入的文字总高度
        val offset: Int = v.layout.height - (v.height - v.compoundPaddingTop - v.compoundPaddingBottom)
        return offset != 0 && (scrollY > 0 || scrollY < offset - 1)
    }

    // 供伴生对象中的回调调用父类 onTouchEvent
    private fun superOnTouchEvent(ev: MotionEvent): kotlin.Boolean {
        return super.onTouchEvent(ev)
    }

    /**
     * lastBottom holds the root container's bottom from the previous non-zero layout, and stays 0
     * until the first one.
     */
    private var lastBottom = 0
    private var paused = false
}
