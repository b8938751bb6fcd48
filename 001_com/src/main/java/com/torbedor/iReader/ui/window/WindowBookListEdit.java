/*
 * Shows an edit panel for a book list's name or description, with live remaining-character
 * counters and confirm and cancel buttons. Each constructor runs init, which inflates the panel,
 * looks up its views and attaches the text watchers and the button listener. setCurrentType then
 * switches the panel between the name layout and the description layout. Submitting builds a
 * BookListName or a BookListNameDescription, hands it to the IBookListClickListener and logs a
 * bklist_editSubmit event. Opening and closing slide the panel vertically and dim it through
 * EditPanelAnimation, which sets animProgress for onDraw.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.read.R;

import java.util.HashMap;

/**
 * 书单收藏编辑弹窗
 */

public class WindowBookListEdit extends WindowBase {

    public static final int TYPE_NAME = 1;
    public static final int TYPE_DESCRIPTION = 2;

    public EditText nameEditText;
    public TextView nameCountView;
    public TextView titleView;
    public TextView completeButton, cancelButton, titlePromptView, contentPromptView;

    public LinearLayout contentTopLayout;

    public EditText introEditText;
    public TextView introCountView;

    /**
     * Runs from 0 to 1 as the panel opens and from 1 to 0 as it closes; onDraw reads it for both
     * the slide offset and the dim alpha.
     */
    public float animProgress;

    public static final int ANIMATION_DURATION = 300;
    public static final int MAX_NAME_LENGTH = 15;
    /**
     * 15 * 2 * 8 = 240 characters allowed for the description.
     */
    public static final int MAX_INTRO_LENGTH = (MAX_NAME_LENGTH * 2 * 8);

    /**
     * Starts as TYPE_NAME, which is the value applyListeners sees during construction.
     */
    public int currentType = 1;

    public IBookListClickListener clickListener;

    public class EditPanelAnimation extends Animation {
        public boolean isEnter = true;

        /**
         * Writes the progress into the enclosing window rather than into the Transformation, then
         * posts a redraw so onDraw repaints with the new offset and dim.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (isEnter) {
                animProgress = interpolatedTime;
            } else {
                animProgress = 1.0f - interpolatedTime;
            }
            postInvalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            // Forces a 300 ms duration and keeps the final state once the animation ends.
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(300);
            setFillAfter(true);
        }
    }

    public class BookListName {
        public String name;

        public BookListName() {
        }
    }

    public class BookListNameDescription extends BookListName {
        public String description;

        public BookListNameDescription() {
            super();
        }
    }

    public interface IBookListClickListener {
        void onCancel();

        void onSubmit(BookListName bookListName);
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * The name type only reveals the top name area. Any other type relabels the title and the
     * description hint without touching contentTopLayout's visibility. Call this after
     * construction, since it uses views found in init.
     */
    public void setCurrentType(int type) {
        this.currentType = type;
        if (type == TYPE_NAME) {
            contentTopLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(APP.getString(R.string.booklist_detail_book_des));
            introEditText.setHint(APP.getString(R.string.booklist_detail_input_book_des));
        }
    }

    public void setBookListName(String name) {
        nameEditText.setText(name);
    }

    public void setIntruduce(String intruduce) {
        introEditText.setText(intruduce);
    }

    public void setIBookListClickListener(IBookListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TextView getTitlefilterPromptTv() {
        return titlePromptView;
    }

    public TextView getContentfilterPromptTv() {
        return contentPromptView;
    }

    public WindowBookListEdit(Context context) {
        super(context);
        init(context);
    }

    public WindowBookListEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WindowBookListEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void build(int position) {
        super.build(position);
    }

    /**
     * 初始化view
     */
    @Override
    public void init(Context context) {
        super.init(context);
        enableAnimation();
        LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.booklist_detail_edit_window, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addRoot(root, lp);
        contentTopLayout = root.findViewById(R.id.content_top_ll);
        nameEditText = root.findViewById(R.id.booklist_name_etv);
        nameCountView = root.findViewById(R.id.booklist_overplus_name_number);
        titleView = root.findViewById(R.id.title_tv);
        introEditText = root.findViewById(R.id.booklist_intruduce_etv);
        introCountView = root.findViewById(R.id.booklist_overplus_description_number);
        completeButton = root.findViewById(R.id.booklist_name_complete);
        cancelButton = root.findViewById(R.id.booklist_name_cancel);

        titlePromptView = root.findViewById(R.id.booklist_filter_prompt_title);
        contentPromptView = root.findViewById(R.id.booklist_filter_prompt_content);
        applyListeners();
    }

    private void applyListeners() {
        // currentType is still its initial TYPE_NAME when init runs, so the name watcher is
        // attached at construction whatever type is set later.
        if (currentType == TYPE_NAME) {
            nameEditText.addTextChangedListener(nameWatcher);
        }
        introEditText.addTextChangedListener(introWatcher);
        completeButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);
    }
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts down from 15: typing "abc" shows 12 left. Past 15 characters the counter
            // keeps its last value. Any edit within the limit also hides a visible title prompt.
            if (nameEditText.getText().toString().length() <= MAX_NAME_LENGTH) {// 输入个数小于等于15
                int lastNumber = MAX_NAME_LENGTH - nameEditText.getText().toString().length();
                nameCountView.setText(IMenu.file2ShelfHTML(APP.getString(R.string.booklist_detail_last_name_number), lastNumber));
                if (titlePromptView != null && titlePromptView.getVisibility() == View.VISIBLE) {
                    titlePromptView.setVisibility(View.GONE);
                }
            }

        }
    };
    public TextWatcher introWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Works like the name counter but counts down from 240: a 40-character description
            // shows 200 left. The content prompt is hidden the same way.
            if (introEditText.getText().toString().length() <= MAX_INTRO_LENGTH) {// 输入个数小于等于240
                int lastNumber = MAX_INTRO_LENGTH - introEditText.getText().toString().length();
                introCountView.setText(IMenu.file2ShelfHTML(APP.getString(R.string.booklist_detail_last_name_number), lastNumber));
                if (contentPromptView != null && contentPromptView.getVisibility() == View.VISIBLE) {
                    contentPromptView.setVisibility(View.GONE);
                }
            }
        }
    };
    public OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons share this listener and are told apart by identity. Each hides the soft
            // keyboard first; with no clickListener set, nothing is submitted or logged.
            if (view == completeButton) {
                UiUtil.hideVirtualKeyboard(getContext(), completeButton);
                if (clickListener != null) {
                    HashMap<String, String> map = new HashMap<>();
                    // The pos tag is 1 for the name type and 2 otherwise; both the tag and the
                    // object built follow currentType.
                    if (currentType == TYPE_NAME) {
                        map.put("pos", "1");
                        BookListNameDescription descriptionCase = new BookListNameDescription();
                        descriptionCase.name = introEditText.getText().toString().trim();
                        descriptionCase.description = nameEditText.getText().toString().trim();
                        clickListener.onSubmit(descriptionCase);
                    } else {
                        map.put("pos", "2");
                        BookListName bookListName = new BookListName();
                        bookListName.name = introEditText.getText().toString().trim();
                        clickListener.onSubmit(bookListName);
                    }
                    BEvent.event("bklist_editSubmit",map);
                }
            } else if (view == cancelButton) {
                UiUtil.hideVirtualKeyboard(getContext(), cancelButton);
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        }
    };

    @Override
    public void onEnterAnimation() {
        // Reuses the single panelAnimation instance for both directions; isEnter decides which way
        // applyTransformation moves animProgress.
        panelAnimation.setDuration(ANIMATION_DURATION);
        panelAnimation.isEnter = true;
        onOpenAnimation(this, panelAnimation);
    }

    @Override
    public void onCloseAnimation() {
        // Only closing attaches mAnimationListener, so it hears the end of the exit animation.
        panelAnimation.setAnimationListener(mAnimationListener);
        panelAnimation.setDuration(ANIMATION_DURATION);
        panelAnimation.isEnter = false;
        onCloseAnimation(this, panelAnimation);
    }

    @Override
    public boolean contains(float x, float y) {
        // Every point counts as inside this window, unlike the bar-based test in WindowBase.
        return true;
    }

    public EditPanelAnimation panelAnimation = new EditPanelAnimation();

    @Override
    public void onDraw(Canvas canvas) {
        // At animProgress 0 the content is shifted down by the full height, at 0.5 by half the
        // height, and at 1 not at all.
        canvas.translate(0.0f, ((float) getHeight()) * (1.0f - animProgress));
        // The black fill reaches alpha 70 of 255 when fully open, for example 35 at progress 0.5.
        // It is drawn before super.onDraw and the children.
        canvas.drawARGB((int) (70.0f * animProgress), 0, 0, 0);
        super.onDraw(canvas);
    }
}
