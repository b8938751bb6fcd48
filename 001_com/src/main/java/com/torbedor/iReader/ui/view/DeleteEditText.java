/*
 * Wraps an inflated text field and a clear button into one compound view. Tapping the button
 * empties the field, and the button is shown only while the field has focus and holds text. Two
 * inner listeners installed by init drive this: the focus listener toggles the button and then
 * forwards the event to any listener given through setFocusChangeListener, and the text watcher
 * toggles it on every edit. When the field's input type is exactly TYPE_CLASS_PHONE, the watcher
 * also rewrites each edit into space-separated groups of 3, 4 and 4 digits through
 * formatPhoneNumber, which keeps the result in lastText.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.LOG;

public class DeleteEditText extends RelativeLayout {

    public View clearButton;
    public EditText editText;
    /**
     * Read from the enableDelete XML attribute, defaulting to true; the context-only constructor
     * never sets it, so there it stays false and the button stays hidden.
     */
    public boolean enableDelete;
    public OnFocusChangeListener focusChangeListener;
    /**
     * Set only by formatPhoneNumber, so it holds the last reformatted phone text and stays null
     * for other input types.
     */
    public String lastText;

    public DeleteEditText(Context context) {
        super(context);

        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DeleteEditText, 0, 0);
        enableDelete = a.getBoolean(R.styleable.DeleteEditText_enableDelete, true);
        a.recycle();

        init();
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Removes every space, which undoes the grouping spaces that formatPhoneNumber inserts; empty
     * text is returned unchanged.
     */
    public String getTextWithoutSpaces() {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll(" ", "");
        }

        return text;
    }

    public int getLastTextLength() {
        return TextUtils.isEmpty(lastText) ? 0 : lastText.length();
    }

    /**
     * updateClearButton runs before editText is assigned, which works because the click listener
     * reads editText only when tapped. The two inner listeners must stay on the field; an outside
     * focus listener goes through setFocusChangeListener so it does not replace them.
     */
    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, this);

        clearButton = findViewById(R.id.clear);
        updateClearButton();

        editText = (EditText) findViewById(R.id.editText);
        editText.addTextChangedListener(new DeleteTextWatcher());
        editText.setOnFocusChangeListener(new DeleteFocusListener());
    }

    /**
     * Only hides the button or wires its click and never makes it visible, so turning delete back
     * on shows the button only after the next focus change or edit.
     */
    public final void updateClearButton() {
        if (!enableDelete) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        }
    }

    public void setEnableDelete(boolean enable) {
        this.enableDelete = enable;
        updateClearButton();
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setInputTypeSafely(int inputType) {
        try {
            editText.setInputType(inputType);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Replaces every existing filter on the field with just this length limit.
     */
    public void setMaxLength(int max) {
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(max)});
    }

    public void setFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    /**
     * Logs and swallows any failure, such as an index past the end of the text, instead of letting
     * it propagate.
     */
    public void setSelectionSafely(int index) {
        try {
            editText.setSelection(index);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    public void setSingleLine(boolean singleLine) {
        editText.setSingleLine(singleLine);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Rebuilds the text, keeping whatever sits at indexes 3 and 8 and dropping every other space,
     * and inserts a space before the character that makes the result 4 or 9 long. For 12345678901
     * this gives 123 4567 8901, which is exactly the 13-character limit.
     */
    public final void formatPhoneNumber(CharSequence s, int start, int count) {
        if (s != null && s.length() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < s.length(); j++) {
                if (j == 3 || j == 8 || s.charAt(j) != ' ') {
                    sb.append(s.charAt(j));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }

            // setText below re-enters this method through the watcher; the second pass finds the
            // text already formatted and stops. The cursor defaults to one past the edit start. If
            // the text is now no longer than start, the cursor goes to length - 1. If start now
            // lands on an inserted space, the cursor skips it when typing (start + 2) or stays at
            // start when deleting. A one-character deletion also keeps it at start. Here count is
            // the watcher's before value, the number of characters removed.
            int selectionEnd = start + 1;
            if (!sb.toString().equals(s.toString())) {
                // Text made only of dropped spaces, such as a single space typed first, leaves
                // nothing to write back.
                if (sb.length() == 0) {
                    return;
                }

                lastText = sb.toString();
                editText.setText(sb.toString());

                try {
                    if (sb.length() <= start) {
                        selectionEnd = sb.length() - 1;
                    } else if (sb.charAt(start) == ' ') {
                        selectionEnd = count == 0 ? start + 2 : start;
                    } else if (count == 1) {
                        selectionEnd = start;
                    }
                    editText.setSelection(selectionEnd);
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                }
            } else if (sb.length() > 13) {
                lastText = sb.substring(0, 13);
                editText.setText(lastText);
                editText.setSelection(13);
            }
        }
    }

    public class DeleteFocusListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Shows the button on gaining focus only when there is text and hides it on losing
            // focus. The outside listener is called afterwards whether or not delete is enabled.
            if (enableDelete && clearButton != null) {
                if (hasFocus) {
                    clearButton.setVisibility(editText.getText().length() > 0 ? View.VISIBLE
                            : View.GONE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }

    public class DeleteTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (enableDelete && editText.isFocused() && clearButton != null) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            // This is an equality test, so a phone type combined with extra flags does not match
            // and is left unformatted.
            if (editText.getInputType() == InputType.TYPE_CLASS_PHONE) {
                formatPhoneNumber(s, start, before);
            }
        }
    }
}
