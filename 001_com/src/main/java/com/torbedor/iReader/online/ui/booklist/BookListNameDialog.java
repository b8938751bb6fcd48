/*
 * Builds the content view for a dialog in which the user enters a book list name, and hands a
 * checked name to a listener. The constructor stores its inputs and calls initView. initView
 * inflates the layout, finds the child views, seeds the input with the initial name and wires two
 * handlers. A text watcher shows how many of 16 characters remain and hides the prompt. A submit
 * click rejects empty input or a missing network before calling the listener. Callers take the
 * view from getRootView, register a listener with setListener, and show or clear messages with
 * showPrompt and hidePrompt.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import app.filebrowser2.NameFilter;

public class BookListNameDialog
{

    public interface OnNameSubmitListener
    {

        /**
         * 输入结束
         * 
         * @param listName
         *            输入的书单名
         */
        public void onSubmit(String listName);
    }

    /** 默认进来dialog显示的name **/
    public String initialName;

    public Context context;
    public ViewGroup rootView;
    public TextView promptView, overplusView;
    public EditText nameInput;
    public View submitView;
    public TextView cancelView;
    /**
     * Single receiver of submitted names; while null, a valid submit has no effect.
     */
    public OnNameSubmitListener listener;
    public String[] existingNames;

    public BookListNameDialog( Context _context, String[] existingNames, NameFilter filter, String _initialName )
    {
        context = _context;
        this.existingNames = existingNames;
        initialName = _initialName;
        initView();
    }

    /**
     * Hides the prompt and also clears its text, so a later showPrompt starts fresh.
     */
    public void hidePrompt()
    {
        promptView.setVisibility( View.GONE );
        promptView.setText( "" );
    }

    public final void initView()
    {
        showKeyboard();
        LayoutInflater inflater = LayoutInflater.from( context );
        rootView = (LinearLayout) inflater.inflate( R.layout.book_list__update_book_list_name_dialog, null, false );
        nameInput = (EditText) rootView.findViewById( R.id.book_list__create_book_list_dialog__input_view );
        submitView = rootView.findViewById( R.id.book_list__create_book_list_dialog__submit );
        cancelView = (TextView) rootView.findViewById( R.id.book_list__create_book_list_dialog__cancle );
        promptView = (TextView) rootView.findViewById( R.id.booklist_filter_prompt_create_booklist_dialog );
        overplusView = (TextView) rootView.findViewById( R.id.booklist_overplus_description_number );
        nameInput.addTextChangedListener( new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Input over 16 characters leaves the counter and prompt as they were; a name of
                // 10 characters shows 6 remaining.
                if( nameInput.getText().toString().length() <= 16 )
                {
                    int tmp = 16 - nameInput.getText().toString().length();
                    overplusView.setText( IMenu.file2ShelfHTML(
                            APP.getString( R.string.booklist_detail_last_name_number ), tmp ) );
                    // Any edit within the limit hides a visible prompt, so a message from the
                    // caller disappears once the user types.
                    if( promptView != null && promptView.getVisibility() == View.VISIBLE )
                    {
                        promptView.setVisibility( View.GONE );
                    }
                }
            }
        } );
        // Setting the text runs the watcher, so the counter is filled in before the first
        // keystroke; initialName must not be null, because its length is read next.
        nameInput.setText( initialName );
        // Places the cursor after the seeded name so typing appends to it.
        nameInput.setSelection( initialName.length() );
        submitView.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Trimming makes a name of only spaces count as empty and strips edges from the
                // submitted name.
                String inputText = nameInput.getText().toString().trim();
                if( TextUtils.isEmpty( inputText ) )
                {
                    APP.showToast( R.string.book_list_general__input_null );
                }
                else if( Device.getNetType() == -1 )
                {
                    APP.showToast( R.string.tip_net_error );
                }
                else
                {
                    if( listener != null )
                    {
                        listener.onSubmit( inputText );
                    }
                }
            }
        } );
        ZYDialog.setTagOnZYClick( cancelView );
    }

    public final void showKeyboard()
    {
        // Returns without effect while the input has not yet been looked up from the inflated
        // layout.
        if( nameInput == null )
        {
            return;
        }
        nameInput.setFocusableInTouchMode( true );
        nameInput.requestFocus();
        ( (Activity) context ).getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService( Context.INPUT_METHOD_SERVICE );
        inputManager.showSoftInput( nameInput, 0 );
        inputManager.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS );
    }

    /**
     * Makes the prompt visible with the given text; the next edit within the 16-character limit
     * hides it again.
     */
    public void showPrompt( String prompt )
    {
        promptView.setVisibility( View.VISIBLE );
        promptView.setText( prompt );
    }

    public ViewGroup getRootView()
    {
        // Null until initView has inflated the layout.
        return rootView == null ? null : rootView;
    }

    public TextView getPromptView()
    {
        return promptView;
    }

    public EditText getInput()
    {
        return nameInput;
    }

    public View getSubmitView()
    {
        return submitView;
    }

    /**
     * Replaces any earlier listener rather than adding another one.
     */
    public void setListener(OnNameSubmitListener listener)
    {
        this.listener = listener;
    }

}
