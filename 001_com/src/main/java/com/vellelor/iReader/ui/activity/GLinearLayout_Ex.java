/*
 * A LinearLayout that passes its state to its GImageView_Ex children one by one, 500 ms apart,
 * through a Handler. setState ignores a repeat of the last applied state. State 1 walks the
 * children first to last, and state 2 walks them last to first.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class GLinearLayout_Ex extends LinearLayout {
	public Handler handler = new Handler();

	public int state;
	public int lastState;

	public GLinearLayout_Ex(Context context) {
		super(context);
	}

	public GLinearLayout_Ex(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the inflation constructors reset to state 2. The single-argument constructor leaves
		// both fields at 0.
		this.reset();
	}

	public GLinearLayout_Ex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.reset();
	}

	private void reset() {
		this.lastState = this.state = 2;
	}

	public void setState(int state) {
		this.state = state;
		if (this.lastState == this.state) {
			return;
		}
		this.lastState = this.state;
		this.updateChildren();
	}

	// state 1 animates children in order, state 2 in reverse order
	private void updateChildren() {
		int count = this.getChildCount();
		switch (this.state) {
		case 1: {
			View view = null;
			for (int i = 0; i < count; i++) {
				view = this.getChildAt(i);
				if (view instanceof GImageView_Ex) {
					GImageView_Ex giv = (GImageView_Ex) view;
					final GImageView_Ex vg = giv;
					this.setVisibility(View.VISIBLE);
					this.startChildAnimation(i, vg);
				}
			}
			break;
		}
		case 2: {
			View view = null;
			for (int count_i = count - 1; count_i >= 0; count_i--) {
				view = this.getChildAt(count_i);
				if (view instanceof GImageView_Ex) {
					GImageView_Ex imgview = (GImageView_Ex) view;
					this.setVisibility(View.VISIBLE);
					// The delay index is count - count_i. With three children, the last child
					// starts at 500 ms rather than immediately and the first at 1500 ms, whereas
					// state 1 starts child 0 at once.
					this.startChildAnimation((count - count_i), imgview);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	private void startChildAnimation(final int i, final GImageView_Ex imgview) {
		handler.postDelayed(new Runnable() {
			public void run() {
				// state is read when the runnable fires, not when it was posted, so a change in
				// between applies the newer state to children still waiting.
				imgview.setState(state);
			}
		}, i * 500);
	}

	public static int getState(GLinearLayout_Ex target) {
		return target.state;
	}
}
