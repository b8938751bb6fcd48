package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The comment editor: a text field (its own, or one the page passes in), the count of characters
 * left, and a send button that hands the text to the interact listener. The UI listener is told
 * when the editor shows (with the count left) and hides.
 */
public class ZyEditorView extends LinearLayout {

    private ZyEditText mEditText;
    private TextView mCountView;
    private TextView mSendView;
    private int mEntrance;
    private int mMaxCount;
    private String mBookId;
    private String mBookName;
    private ZyEditorHelper.IInteractListener mInteractListener;
    private ZyEditorHelper.IUIListener mUIListener;

    public ZyEditorView(Context context) {
        this(context, null);
    }

    public ZyEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** The editor of the whole-screen pages: its own field, a count and the send button. */
    public void initControlBar(int entrance, int maxCount, ZyEditorHelper.IInteractListener listener) {
        ZyEditText editText = new ZyEditText(getContext());
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView countView = new TextView(getContext());
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initControlBar(entrance, editText, maxCount, countView, listener, true);
    }

    /** As initControlBar; the extra insert entries are not offered outside the full screen. */
    public void initControlBarNotFullScreen(int entrance, int maxCount, boolean hasOtherInsert, String insert1,
                                            String insert2, ZyEditorHelper.IInteractListener listener) {
        initControlBar(entrance, maxCount, listener);
    }

    /** Uses a field and count view of the page; withSend adds the send button. */
    public void initControlBar(int entrance, ZyEditText editText, int maxCount, TextView countView,
                               ZyEditorHelper.IInteractListener listener, boolean withSend) {
        mEntrance = entrance;
        mEditText = editText;
        mMaxCount = maxCount;
        mCountView = countView;
        mInteractListener = listener;
        if (maxCount > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        if (withSend && mSendView == null) {
            mSendView = new TextView(getContext());
            mSendView.setText(android.R.string.ok);
            mSendView.setGravity(Gravity.CENTER);
            mSendView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            addView(mSendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateCount();
    }

    /** Names the book the comments are about, for the page's statistics. */
    public void initBEvent(String bookId, String bookName, int entrance) {
        mBookId = bookId;
        mBookName = bookName;
        mEntrance = entrance;
    }

    public void updateEditTextHint(String hint, String to) {
        if (mEditText != null) {
            mEditText.setHint(TextUtils.isEmpty(hint) ? to : hint);
        }
    }

    public void setUIListener(ZyEditorHelper.IUIListener listener) {
        mUIListener = listener;
    }

    public void setInteractListener(ZyEditorHelper.IInteractListener listener) {
        mInteractListener = listener;
    }

    public ZyEditText getViewEditText() {
        return mEditText;
    }

    /** The editor is the control bar itself, so its height is the bar's. */
    public int getControlBarHeight() {
        return getHeight();
    }

    public int getEntrance() {
        return mEntrance;
    }

    private int countLeft() {
        int length = mEditText == null ? 0 : mEditText.length();
        return mMaxCount > 0 ? mMaxCount - length : 0;
    }

    private void updateCount() {
        if (mCountView != null && mMaxCount > 0) {
            mCountView.setText(String.valueOf(countLeft()));
        }
    }

    private void submit() {
        if (mInteractListener == null || mEditText == null) {
            return;
        }
        String content = mEditText.getTextFormated();
        if (TextUtils.isEmpty(content == null ? null : content.trim())) {
            return;
        }
        mInteractListener.submit(this, content);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mUIListener != null) {
            if (visibility == VISIBLE) {
                mUIListener.show(countLeft() < 0 ? VISIBLE : GONE, countLeft());
            } else {
                mUIListener.hide();
            }
        }
    }

    public void onPause() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
    }

    public void onResume() {
        updateCount();
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        requestLayout();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        requestLayout();
    }
}
