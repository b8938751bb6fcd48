/*
 * ButtonsDialog whose content is a single EditText limited to 50 characters and barred from
 * surrogate and other-symbol characters. showWithText shows the dialog, fills the field, adds a
 * watcher that strips listed punctuation, places the cursor and posts a request to open the soft
 * keyboard. dismiss hides the keyboard before closing. The input method manager is fetched in
 * onCreate, so the keyboard calls depend on the dialog having been created.
 */
package nd;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torbedor.read.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带编辑框的 Dialog
 * 并且打开键盘
 *
 */
public class EditTextDialog extends ButtonsDialog {

    public EditText editText;

    public InputMethodManager inputMethodManager;

    public EditTextDialog(Context context) {
        super(context);
    }

    private void showKeyboard() {
        // 打开软键盘 。
        editText.post(() -> inputMethodManager.showSoftInput(editText, 0));
    }

    @Override
    public void buildContent(Context context) {
        // 构造编辑框
        LayoutInflater inflater = null;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            editText = (EditText) inflater.inflate(R.layout.alert_simple_edit_confirm, null);
        }
        // 输入框最大50个字符，并过滤代理对字符和其他符号字符
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }});
        setContent(editText);
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void dismiss() {
        if (inputMethodManager != null) {
            // The keyboard is hidden while editText still has its window token, that is, before
            // super.dismiss closes the window.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here rather than in the constructor, so it stays null until the dialog is
        // created.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showWithText(String text) {
        // Shown first so that onCreate and content building have run; if editText is still null,
        // the method returns.
        super.show();
        if (editText == null)
            return;
        // The text is set before the watcher is added, so it passes the input filters but is not
        // stripped of punctuation.
        editText.setText(text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {

                    String editable2 = editable.toString();

                    String str = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]";
                    Pattern p = Pattern.compile(str);

                    Matcher m = p.matcher(editable2);
                    boolean isFind = m.find();
                    // The matched character is removed where it was found.
                    if (isFind) {
                        // Deleting inside afterTextChanged triggers this callback again, so later
                        // matches are removed one per call: "a,b." becomes "ab." and then "ab".
                        editable.delete(m.start(), m.end());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The cursor goes to the smallest of the given text's length, R.integer.edit_Length and
        // the stored length. For example, a 60-character text cut to 50 by the length filter puts
        // the cursor at 50 or less.
        int length = (text == null) ? 0 : text.length();
        if (length > getContext().getResources().getInteger(R.integer.edit_Length)) {
            length = getContext().getResources().getInteger(R.integer.edit_Length);
        }
        Editable et = editText.getText();
        if (et != null) {
            int textLength = et.toString().length();
            if (length > textLength)
                length = textLength;
        }
        editText.setSelection(length);
        // 打开软键盘
        showKeyboard();
    }

}
