/*
 * Shows a bottom dialog that lists four fixed questions. Tapping a question switches the same
 * layout to an answer view with a text box, a live character counter and a submit button, and the
 * back arrow switches back to the list. The selected field holds the open question, and the
 * TextWatcher copies every edit into its content; the submit handler checks that content against
 * the limit and sends it through QuestionRepository. Showing the dialog reports an impression with
 * the shared popupId, and every way of closing it goes through dismissDialog.
 */
package app.popup3

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.read.R

import repository.QuestionRepository

import widget.PopupDialog

class QuestionnairePopup(var activity: Activity) {
    private lateinit var submitButton: MaterialButton
    private lateinit var itemTitle: TextView
    private lateinit var subTitle: TextView
    private lateinit var backButton: ImageView
    private lateinit var inputCountText: TextView
    private var inputMethodManager: InputMethodManager? = null

    /**
     * The question open in the answer view; null until the first tap. Going back to the list keeps
     * it, so reopening the same question restores its typed text.
     */
    private var selected: Questionnaire? = null

    companion object {
        /**
         * 答案最多可输入的字符数
         */
        private const val MAX_INPUT_LENGTH = 1000

        /**
         * Shared by all instances; sent as a string with the show report and with every analytics
         * event.
         */
        var popupId = 0

        var shown: Boolean = false
    }

    private lateinit var dialog: PopupDialog
    private lateinit var inputView: EditText
    private lateinit var listView: ListView
    /**
     * Guards dismissDialog against a second run, because dialog.dismiss() fires the dismiss
     * listener, which calls dismissDialog again.
     */
    private var dismissed: Boolean = false
    private lateinit var repository: QuestionRepository
    fun show() {
        dialog = PopupDialog(activity, R.style.DialogYesDimEnabled)
        val root = View.inflate(activity, R.layout.popup_charge_questionnaire, null) as ViewGroup
        dialog.setContentView(root)
        listView = root.findViewById(R.id.question_list_id)
        val datas = buildQuestionnaires()
        listView.adapter = QuestionAdapter(activity).withItems(datas)
        listView.setOnItemClickListener { _, _, position, _ ->
            showQuestion(datas[position])
        }
        backButton = root.findViewById(R.id.back_id)
        backButton.setOnClickListener {
            showListView()
        }
        root.findViewById<ImageView>(R.id.close_id).setOnClickListener {
            dismissDialog()
        }
        inputView = root.findViewById(R.id.feed_back_input_id)
        inputCountText = root.findViewById(R.id.text_limit_tip_id)
        itemTitle = root.findViewById(R.id.question_item_title_id)
        subTitle = root.findViewById(R.id.sub_title_id)
        submitButton = root.findViewById(R.id.submit_btn_id)
        submitButton.setOnClickListener {
            // A missing selection or content counts as length 0. Over-limit text shows a toast and
            // leaves the dialog open so the answer can be shortened.
            if ((selected?.content?.length ?: 0) > MAX_INPUT_LENGTH) {
                APP.showToast(activity.resources.getString(R.string.you_can_only_input_up_to_1000_words))
            } else {
                submitAnswer()
                dismissDialog()
            }
        }
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The counter is redrawn on each edit. Content is stored even when it is over the
            // limit, so the submit check can reject it.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.length > MAX_INPUT_LENGTH) {
                        val spannable =
                            SpannableStringBuilder("${it.length}/$MAX_INPUT_LENGTH")
                        // Colours only the count: for 1005 characters the text is "1005/1000" and
                        // the span covers indices 0 to 4.
                        spannable.setSpan(
                            ForegroundColorSpan(APP.getColor(R.color.color_error_tip)),
                            0, it.length.toString().length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        inputCountText.text = spannable
                    } else {
                        inputCountText.text = "${it.length}/$MAX_INPUT_LENGTH"
                    }
                }
                selected?.content = s.toString()
            }
        })
        // Tapping outside does not close the dialog; only the close icon, submit, or a dismissal
        // routed through the listener below closes it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.show()

        repository = QuestionRepository()
        // The impression report is fire-and-forget, since ShowCallback ignores both outcomes.
        repository.reportShow(popupId.toString()).enqueue(ShowCallback())

        // Sends other dismissals, such as the back key, through dismissDialog so the activity is
        // finished and the end event is logged.
        dialog.setOnDismissListener {
            dismissDialog()
        }

        BEvent.firebaseEvent(
            "pop_up_click",
            "pop_up_show",
            popupId.toString()
        )
    }

    /**
     * Ids 1 to 4 are sent with each answer; the list order here is the index the item click
     * handler looks up.
     */
    private fun buildQuestionnaires(): List<Questionnaire> {
        return listOf(
            Questionnaire(
                1,
                activity.resources.getString(R.string.charge_questionnaire_1)
            ),
            Questionnaire(
                2,
                activity.resources.getString(R.string.charge_questionnaire_2)
            ),
            Questionnaire(
                3,
                activity.resources.getString(R.string.charge_questionnaire_3)
            ),
            Questionnaire(
                4,
                activity.resources.getString(R.string.charge_questionnaire_4)
            )
        )
    }

    /**
     * Resets to the list view and hides the keyboard before closing, then finishes the host
     * activity unless it is already finishing.
     */
    private fun dismissDialog() {
        if (dismissed) return
        dismissed = true
        showListView()
        dialog.dismiss()
        if (!activity.isFinishing) {
            activity.finish()
        }

        BEvent.firebaseEvent(
            "pop_up_click",
            "pop_up_end",
            popupId.toString()
        )
    }

    private fun showListView() {
        backButton.visibility = View.GONE
        itemTitle.visibility = View.GONE
        inputView.visibility = View.GONE
        submitButton.visibility = View.GONE
        inputCountText.visibility = View.GONE
        // Does nothing until showKeyboard has fetched the InputMethodManager, that is, before any
        // question has been opened.
        hideKeyboard(inputView)
        listView.visibility = View.VISIBLE
        subTitle.visibility = View.VISIBLE
    }

    private fun submitAnswer() {
        // Nothing is sent when no question was opened, but the click event is still logged. A null
        // content is sent as an empty string.
        selected?.let {
            repository.reportAnswer(it.questionId, it.content ?: "")
                .enqueue(LogCallback())
        }

        BEvent.firebaseEvent(
            "pop_up_click",
            "pop_up_click",
            popupId.toString()
        )
    }

    private fun showQuestion(question: Questionnaire) {
        backButton.visibility = View.VISIBLE
        itemTitle.visibility = View.VISIBLE
        itemTitle.text = question.title
        inputView.visibility = View.VISIBLE
        // setText runs the TextWatcher while selected still points at the previously opened
        // question, so that question's content becomes this text. Only reopening the same question
        // restores its saved answer.
        inputView.setText(
            if (question == selected) {
                question.content
            } else {
                ""
            }
        )
        inputView.setSelection(question.content?.length ?: 0)
        submitButton.visibility = View.VISIBLE
        inputCountText.visibility = View.VISIBLE
        // 输入框获取焦点，弹出键盘
        inputView.requestFocus()
        showKeyboard(inputView)
        selected = question
        listView.visibility = View.GONE
        subTitle.visibility = View.GONE
    }

    private fun hideKeyboard(focusView: View?) {
        inputMethodManager?.hideSoftInputFromWindow(focusView?.windowToken, 0)
    }

    private fun showKeyboard(focusView: View) {
        // Fetched here on first use; hideKeyboard depends on this assignment.
        inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.showSoftInput(focusView, 0)
    }

    /**
     * List adapter with no view holder; until withItems is called, items is null and the list is
     * empty.
     */
    class QuestionAdapter(var context: Activity) : BaseAdapter() {
        private var items: List<Questionnaire>? = null

        override fun getCount(): Int {
            return if (null == items) 0 else items!!.size
        }

        override fun getItem(pos: Int): Any? {
            return if (null == items) null else items!![pos]
        }

        override fun getItemId(pos: Int): Long {
            // Every row reports id 0; the click handler uses the position instead.
            return 0
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View? {
            var view: View? = convertView
            // Inflates a row only when the ListView supplies no recycled view; the title is set on
            // both paths.
            if (null == convertView) {
                view = View.inflate(
                    context,
                    R.layout.popup_charge_questionnaire_listitem,
                    null
                )
            }
            view?.findViewById<TextView>(R.id.question_txt_id)?.text = items?.get(pos)?.title
            return view
        }

        fun withItems(listdata: List<Questionnaire>): QuestionAdapter {
            items = listdata
            return this
        }
    }

    data class Questionnaire(
        val questionId: Int,
        val title: String,
        var content: String? = ""
    ) {

        /**
         * Two questionnaires are equal when their questionId matches, whatever their title or
         * typed content; showQuestion's comparison depends on this.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Questionnaire) {
                return questionId == other.questionId
            }
            return false
        }

        /**
         * Mixes questionId, title and content with a multiplier of 31; a null content contributes
         * 0.
         */
        override fun hashCode(): Int {
            var result = questionId
            result = 31 * result + title.hashCode()
            result = 31 * result + (content?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Questionnaire(id=$questionId, title=$title, content=$content)"
        }
    }
}
