/*
 * Full-screen window for writing a new post. build inflates the layout and wires the title bar,
 * which has a publish text and a back icon. It also sets up a topic-type menu, a text watcher that
 * caps input at 3000 characters and updates a counter, and the book grid backed by the inherited
 * adapter. The publish text brightens once the text passes five characters, but a tap on it sends
 * in any case: onSend gets the text, the selected books and selectedType. The enter and close
 * methods show or hide the soft keyboard and fade the content over 250 ms. They use views found in
 * build, so build must run first.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.general.LimitGridView;

public class CourtyPublishNewWindow extends BasePublishWindow implements View.OnClickListener {

	public EditText commentEdit;
	public TextView typeSelectView;
	public TextView publishView;
	public TextView countView;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	/**
	 * selectedType stays 0 until a type is picked; the menu then sets it to 1, 2 or 3, the same
	 * values as the TYPE constants.
	 */
	public int selectedType = 0;
	public ZYTitleBar titleBar;
	public LimitGridView bookGridView;

	public CourtyPublishNewWindow(Context context, Fragment fragment) {
		super(context, fragment);
	}

	@Override
	public void build(int type) {
		super.build(type);
		contentView = View.inflate(getContext(), R.layout.courtyard_publish_layout, null);
		commentEdit = (EditText) contentView.findViewById(R.id.comment_edittext);

		typeSelectView = (TextView) contentView.findViewById(R.id.tv_select_type);
		titleBar = (ZYTitleBar) contentView.findViewById(R.id.public_title);
		titleBar.adjustForStatusBar();

		// The publish text uses this window as its click listener; onClick recognizes it by its
		// id. It starts at half-white until enough text is entered.
		titleBar.addRightText(R.id.title_tv_publish, R.string.publish_word, this);
		publishView = (TextView) titleBar.findView(R.id.title_tv_publish);
		publishView.setTextColor(getResources().getColor(R.color.color_white_50));
		titleBar.setTitleRes(R.string.courtyard_publish);

		// The back icon only forwards to the listener's dismiss; with no listener set, the tap
		// does nothing.
		titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentListener != null) {
					commentListener.dismiss();
				}
			}
		});

		bookGridView = (LimitGridView) (contentView.findViewById(R.id.select_book_grid_view));

		countView = (TextView) contentView.findViewById(R.id.courtyard_text_count);

		typeSelectView.setOnClickListener(this);

		commentEdit.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editCount;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The start and length of the inserted run are recorded so afterTextChanged knows
			// where the new text ends when it trims.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editStart = start;
				editCount = count;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int count = 0;
				if (!TextUtils.isEmpty(s)) {
					count = s.toString().length();
					// The five-character threshold only changes the color; onClick does not check
					// the length.
					if (count > 5) {
						publishView.setTextColor(getResources().getColor(R.color.public_white));
					} else {
						publishView.setTextColor(getResources().getColor(R.color.color_white_50));
					}
					// Past 3000 characters the excess is removed from the inserted text; that edit
					// calls this watcher again, which then updates the counter.
					if (count > 3000) {
						// Example: pasting 20 characters at position 100 into 2990 characters
						// gives count 3010, excess 10, end 120 and from 110. That deletes
						// 110..120, so the first 10 pasted characters are kept.
						int excess = count - 3000;
						int end = Math.min(editStart + editCount, count);
						int from = Math.max(end - excess, 0);
						s.delete(from, from + excess);
						return;
					}

				} else {
					publishView.setTextColor(getResources().getColor(R.color.color_white_50));
				}
				// The counter shows the current length, for example "42/3000"; empty text resets
				// it to "0/3000".
				countView.setText(count + "/3000");
			}
		});

		// An ACTION_UP on the edit box logs an analytics event; returning false leaves the touch
		// to the EditText as usual.
		commentEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					BEvent.gaEvent("publish_page", "findbook", null, null);
				}
				return false;
			}
		});

		bookSelectAdapter.setItemBackground(R.drawable.bg_gray_rect);
		bookGridView.setAdapter(bookSelectAdapter);

		// The grid holds at most three books per row, with minimum gaps of 13 dp across and 10 dp
		// down.
		bookGridView.setMaxChildCountPerRow(3);
		bookGridView.setMinSpacingX(Util.dipToPixel(getContext(), 13));
		bookGridView.setMinSpacingY(Util.dipToPixel(getContext(), 10));

		addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The adapter is notified after the grid is attached so the grid draws whatever selection
		// the adapter already holds.
		bookSelectAdapter.notifyDataSetChanged();

		// A touch that reaches the content view itself hides the keyboard on ACTION_DOWN.
		// Returning false keeps normal dispatch.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The menu positions 0, 1 and 2 map to selectedType 1, 2 and 3, and the chosen label is
		// shown wrapped as "#label#" in a darker color.
		if (v == typeSelectView) {
			ZYMenuPopWindow pop = new ZYMenuPopWindow(
					new int[] { R.string.courtyard_publish_type_1, R.string.courtyard_publish_type_2, R.string.courtyard_publish_type_3 }
			);
			pop.setOnItemClick(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String buttonText = null;
					switch (position) {
						case 2:
							buttonText = APP.getAppContext().getResources().getString(R.string.courtyard_publish_type_3);
							selectedType = 3;
							break;
						case 1:
							buttonText = APP.getAppContext().getResources().getString(R.string.courtyard_publish_type_2);
							selectedType = 2;
							break;
						case 0:
							buttonText = APP.getAppContext().getResources().getString(R.string.courtyard_publish_type_1);
							selectedType = 1;
							break;
					}
					// For any other position buttonText stays null, so both the label and
					// selectedType keep their previous values.
					if (!TextUtils.isEmpty(buttonText)) {
						typeSelectView.setText("#" + buttonText + "#");
						typeSelectView.setTextColor(getResources().getColor(R.color.md_text_color));
					}
				}
			});
			pop.show(v);
		} else if (v.getId() == R.id.title_tv_publish) {
			if (commentListener != null) {
				commentListener.onSend(commentEdit.getText().toString(), bookSelectAdapter.getSelectedBooks(), selectedType);
			}
		}

	}

	@Override
	public void onCloseAnimation() {
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The fade-out is posted so it starts after the keyboard hide request. The inherited
		// mAnimationListener receives the fade's callbacks.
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
		// The content is hidden first, focus and the keyboard are requested, and on a later frame
		// the content is made visible and faded in from 0 to 1.
		contentView.setVisibility(INVISIBLE);
		commentEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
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
}
