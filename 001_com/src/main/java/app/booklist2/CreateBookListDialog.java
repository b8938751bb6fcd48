/*
 * Shows a bottom dialog where the user types a name and creates a new book list through
 * BookListManager. The submit click checks the name, guards against double taps with the
 * submitting flag, and sends the request. Both reply paths post their work to the main looper
 * before touching views. Success hides the keyboard, closes the dialog and passes the new id to
 * the DialogCallback. A limit error keeps the dialog open with the server message shown in
 * promptView; any other error shows a toast.
 */
package app.booklist2;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.read.R;

import app.booklist.BookListManager;
import nd.CustomDialog;

/**
 * Built and wired entirely in the constructor; callers only show it and wait for the callback.
 */
public class CreateBookListDialog extends CustomDialog {

    public EditText nameInput;
    public View submitButton;
    public String[] options;
    /**
     * May be null; both callback calls check for that first.
     */
    public final DialogCallback callback;
    //标识是否正在提交
    public boolean submitting = false;
    //用于提示该分类下书单的数量已达上限
    public TextView promptView;

    public CreateBookListDialog(
            Context owner,
            String[] options,
            DialogCallback callback
    ) {

        // context is assigned after super so initViews, called last, can inflate the layout with
        // it; moving initViews earlier would inflate with whatever context the base class holds.
        super(owner, R.style.book_list__dialog_default);

        this.callback = callback;

        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = owner;
        this.options = options;
        initViews();
    }

    private void initViews() {
        // The inflated layout supplies its own close and submit controls, so the base dialog's
        // title and button rows are hidden.
        titleBar.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        setWindowAnimationsRes(R.style.Animation_menuAnim);

        LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_list__create_book_list_dialog,
                null, false);
        ImageView close = content.findViewById(R.id.book_list__create_book_list_dialog__close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        nameInput = content.findViewById(R.id.book_list__create_book_list_dialog__input_view);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Hides a limit prompt left from a failed submit once the name is 15 characters or
                // fewer; above 15 the prompt stays as it is.
                if (nameInput.getText().toString().length() <= 15) {
                    //隐藏之前的提示文字
                    if (promptView != null && promptView.getVisibility() == View.VISIBLE) {
                        promptView.setVisibility(View.GONE);
                    }
                }
            }
        });

        submitButton = content.findViewById(R.id.book_list__create_book_list_dialog__submit);
        promptView = content.findViewById(R.id.booklist_filter_prompt_create_booklist_dialog);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed, so a name of only spaces counts as empty and is refused before any
                // request is sent.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    APP.showToast(R.string.book_list_general__input_null);
                    return;
                }

                // Set before the request and cleared only on error, so taps during a request are
                // ignored; on success the dialog closes and the flag stays set.
                if (submitting) {return;}
                submitting = true;

                BookListManager.getInstance().createBookList(
                        1,
                        name,
                        "",
                        options,
                        new BookListManager.CreateBookListListener() {
                            @Override
                            public void onCreateSuccess(app.booklist.IdResult<Integer> result) {
                                // Copied to a final local so the posted Runnable can use it.
                                final int bookListId = result.id;
                                // Posting to the main looper lets the view and toast work run on
                                // the UI thread whichever thread calls the listener.
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        promptView.setVisibility(View.GONE);
                                        //隐藏键盘
                                        UiUtil.hideVirtualKeyboard(APP.getAppContext(),
                                                nameInput);
                                        dismiss();
                                        APP.showToast(R.string.book_list__general__add_book_success_toast);
                                        if (callback != null) {
                                            callback.onCreated(bookListId);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCreateError(int code, String message) {

                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleared first so the user can edit the name and submit
                                        // again after any error.
                                        submitting = false;
                                        // Inclusive range: code 31215 shows the message in
                                        // promptView and reports onLimitReached, while 31221 only
                                        // shows a toast.
                                        if (code >= 31213 && code <= 31220) {
                                            //该分类下书单已达上限
                                            promptView.setVisibility(View.VISIBLE);
                                            promptView.setText(message);
                                            if (callback != null) {
                                                callback.onLimitReached();
                                            }
                                        } else {
                                            APP.showToast(message);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
        setContent(content);
    }
}
