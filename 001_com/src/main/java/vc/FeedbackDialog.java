/*
 * Shows a dialog where the user enters an author name and a book name, with the confirm button
 * enabled only while the book-name field has text. The constructor builds the view once. show()
 * sizes the window before its first display. setConfirmListener wraps the caller's action so that
 * it runs only after the book name is checked again, the keyboard is hidden and the dialog is
 * dismissed. Callers read the typed values through getAuthorName and getBookName.
 */
package vc;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.search.R;

import java.lang.reflect.Field;

public class FeedbackDialog extends Dialog {
    public Context context;
    public View contentView;
    public EditText authorNameEdit;
    public EditText bookNameEdit;
    public String bookName;
    public View confirmView;

    public FeedbackDialog(Context context) {
        // The dialog style comes from the superclass constructor, so it must be passed here rather
        // than set later.
        super(context, R.style.DialogYesDimEnabled);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        this.context = context;
        initView(context);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Integer division happens before the multiply, so the width rounds down to a multiple
            // of five: 1080 px gives 180 * 5 = 900, and 1079 px gives 179 * 5 = 895.
            lp.width = UiUtils.getScreenWidth(getContext()) / 6 * 5;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    public String getAuthorName() {
        return this.authorNameEdit.getText().toString();
    }

    public String getBookName() {
        return this.bookNameEdit.getText().toString();
    }

    private void initView(Context context) {
        // Inflating with a null parent ignores the root layout params; the window width set in
        // show() controls the size instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog_layout, null);
        authorNameEdit = (EditText) contentView.findViewById(R.id.feedback_author_name);
        bookNameEdit = (EditText) contentView.findViewById(R.id.feedback_book_name);
        confirmView = contentView.findViewById(R.id.feedback_edit_dialog_confirm);
        bookNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setBookName's setText also fires this watcher, so the button state follows the
                // initial name as well as typing.
                if(TextUtils.isEmpty(s)) {
                    getConfirmView(FeedbackDialog.this).setEnabled(false);
                } else {
                    getConfirmView(FeedbackDialog.this).setEnabled(true);
                }
            }
        });

        try {
            // Reflection points the private cursor resource field of TextView at a custom
            // drawable, for the author field only. Any failure, such as the field being absent, is
            // swallowed and the default cursor stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(authorNameEdit, R.drawable.feedback_dialog_editview_cursor);
            }
        } catch (Exception ignored) {
        }

        setContentView(contentView);
    }

    public static View getConfirmView(FeedbackDialog dialog) {
        return dialog.confirmView;
    }

    public static EditText getBookNameEdit(FeedbackDialog dialog) {
        return dialog.bookNameEdit;
    }

    public static Context getDialogContext(FeedbackDialog dialog) {
        return dialog.context;
    }

    public static EditText getAuthorNameEdit(FeedbackDialog dialog) {
        return dialog.authorNameEdit;
    }

    public void setConfirmListener(final View.OnClickListener listener) {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty book name leaves the dialog open and skips the caller's listener.
                if(TextUtils.isEmpty(getBookNameEdit(FeedbackDialog.this).getText())) {
                    return;
                }
                // The keyboard is hidden and the dialog dismissed before the listener runs. The
                // listener can still read both fields afterwards, because dismissing does not
                // clear them.
                UiUtils.hideSoftInput(getDialogContext(FeedbackDialog.this), getAuthorNameEdit(FeedbackDialog.this));
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
        // A null name leaves the selection untouched. A name such as "abc" puts the cursor at
        // offset 3, the end of the text. Exceptions are only printed.
        try {
            this.bookNameEdit.setText(this.bookName);
            if(!TextUtils.isEmpty(this.bookName)) {
                this.bookNameEdit.setSelection(this.bookName.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
