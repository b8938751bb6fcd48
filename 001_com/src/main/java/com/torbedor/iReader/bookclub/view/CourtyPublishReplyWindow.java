/*
 * Reply window: build inflates the reply layout with an edit box, a send button, an optional reply
 * title and an optional book grid. Tapping the top container dismisses the window. setReplyTitle
 * and hideBookGrid only set fields that build reads, so they take effect only when called before
 * build. Send passes the text, the selected books and type 0 to the listener. The keyboard and
 * fade behave as in the new-post window, but there is no counter or publish-state color here.
 */
package com.torbedor.iReader.bookclub.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.LimitGridView;

public class CourtyPublishReplyWindow extends BasePublishWindow implements View.OnClickListener {

	public EditText commentEdit;
	public View sendButton;
	public View topContainer;
	public String replyTitle;
	public LimitGridView bookGridView;
	/**
	 * The book grid is shown by default; hideBookGrid must run before build to turn it off.
	 */
	public boolean showBookGrid = true;

	public CourtyPublishReplyWindow(Context context, Fragment fragment) {
		super(context, fragment);
	}

	@Override
	public void build(int type) {
		super.build(type);
		contentView = View.inflate(getContext(), R.layout.courtyard_reply_layout, null);
		commentEdit = (EditText) contentView.findViewById(R.id.comment_edittext);
		sendButton = contentView.findViewById(R.id.send);
		topContainer = contentView.findViewById(R.id.comment_on_top_container);
		sendButton.setOnClickListener(this);
		addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		bookGridView = (LimitGridView) (contentView.findViewById(R.id.select_book_grid_view));

		// The adapter's content padding is set to 20 before the grid is attached to it.
		setBookContentPadding(20);

		// When hidden, the grid is set to GONE so it takes no space, and the adapter is never
		// attached to it.
		if (showBookGrid) {
			bookGridView.setAdapter(bookSelectAdapter);
			bookGridView.setMaxChildCountPerRow(3);
			bookGridView.setMinSpacingX(Util.dipToPixel(getContext(),13));
			bookGridView.setMinSpacingY(Util.dipToPixel(getContext(),10));
			bookSelectAdapter.notifyDataSetChanged();
		} else {
			bookGridView.setVisibility(View.GONE);
		}
		commentEdit.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editCount;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editStart = start;
				editCount = count;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					// Over 3000 characters the excess is removed from the inserted text; the change
					// calls the watcher again.
					int count = s.toString().length();
					// Example: typing one character at the end of 3000 gives count 3001, editStart
					// 3000, editCount 1, end 3001 and from 3000. That deletes the character that
					// was just typed.
					if (count > 3000) {
						int excess = count - 3000;
						int end = Math.min(editStart + editCount, count);
						int from = Math.max(end - excess, 0);
						s.delete(from, from + excess);
					}
				}
			}
		});

		// An ACTION_UP on the edit box logs an analytics event; returning false lets the EditText
		// handle the touch normally.
		commentEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					BEvent.gaEvent("publish_page", "findbook", null,null);
				}
				return false;
			}
		});

		// A touch that reaches the content view itself hides the keyboard on ACTION_DOWN, without
		// consuming the event.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}
				return false;
			}
		});

		// Tapping the area above the input dismisses the window; commentListener must already be
		// set when this tap happens.
		topContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentListener.dismiss();
			}
		});

		// With a reply title, the title row is shown and the edit area's background is cleared.
		// The edit box gets 15/5/15/15 dp padding so the text sits just under the title.
		if (!TextUtils.isEmpty(replyTitle)) {
			contentView.findViewById(R.id.reply_title_content).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.edit_content).setBackgroundDrawable(null);
			TextView tv = (TextView) contentView.findViewById(R.id.comment_reply_title);
			tv.setText(replyTitle);
			commentEdit.setPadding(Util.dipToPixel(getContext(), 15), Util.dipToPixel(getContext(), 5),
					Util.dipToPixel(getContext(), 15), Util.dipToPixel(getContext(), 15));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			if (commentListener != null) {
				// Replies carry no topic type, so type is always 0.
				commentListener.onSend(commentEdit.getText().toString(), bookSelectAdapter.getSelectedBooks(), 0);
			}
		}
	}

	@Override
	public void onCloseAnimation() {
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		post(new Runnable() {
			@Override
			public void run() {
				Animation animation = new AlphaAnimation(1, 0);
				animation.setDuration(250);
				animation.setAnimationListener(mAnimationListener);
				contentView.startAnimation(animation);

			}
		});
	}

	@Override
	public void onEnterAnimation() {
		// The same sequence as on entry in the new-post window: hide the content, focus and
		// request the keyboard, then fade it in on a posted frame.
		contentView.setVisibility(INVISIBLE);
		commentEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(commentEdit, 0);
		post(new Runnable() {
			@Override
			public void run() {
				contentView.setVisibility(VISIBLE);
				Animation animation = new AlphaAnimation(0, 1);
				animation.setDuration(250);
				contentView.startAnimation(animation);
			}
		});

	}

	/**
	 * This value is read only in build, so set it beforehand.
	 */
	public void setReplyTitle(String title) {
		this.replyTitle = title;
	}

	public void hideBookGrid() {
		showBookGrid = false;
	}

}
