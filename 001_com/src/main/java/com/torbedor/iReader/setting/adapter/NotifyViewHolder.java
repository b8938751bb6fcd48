/*
 * Shows one book's update-notification switch row. bindData sets the title and switch from a
 * NotifyHolderBean. A click anywhere on the row sends the switch's current state to
 * BookUpdatePresenter.changeBookNotify. Its callback, on success and only while the view is
 * attached, sets the switch to the returned state. It also adds the book to or removes it from
 * NotifyPrefs' recent-delete entries and stores the state in the bean.
 */
package com.torbedor.iReader.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.message.data.NotifyHolderBean;
import com.torbedor.iReader.message.holder.BaseViewHolder;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.data.NotifyPrefs;

import notify.BookUpdatePresenter;

public class NotifyViewHolder extends BaseViewHolder<View, BookUpdatePresenter, NotifyHolderBean> {

	public NotifyViewHolder(View view, BookUpdatePresenter presenter) {
		super(view, presenter);
	}

	public NotifyViewHolder(Context context, BookUpdatePresenter presenter) {
		super(inflateSwitchView(context), presenter);
	}

	public static View inflateSwitchView(Context context) {
		// With a null parent, the layout params of the XML root are not generated, so the
		// RecyclerView supplies default ones when it adds the row.
		return LayoutInflater.from(context).inflate(R.layout.preference_switch, null);
	}

	public static void setSwitchState(SwitchCompat button, boolean bool) {
		button.setChecked(bool);
	}

	@Override
	public void bindData(final NotifyHolderBean bean, int position) {
		super.bindData(bean, position);
		// Rows are at least 50dp tall, converted to pixels by Util.dipToPixel2.
		view.setMinimumHeight(Util.dipToPixel2(50));
		((TextView) view.findViewById(R.id.item_title)).setText(bean.bookName);
		final SwitchCompat button = view.findViewById(R.id.switch_button);
		button.setChecked(bean.notifyOn);
		// The click listener sits on the whole row view, and the switch is captured so the
		// callback can update that same widget.
		view.setOnClickListener(v -> onSwitchClicked(bean, button, v));
	}

	private void onSwitchClicked(final NotifyHolderBean bean, final SwitchCompat button, View view) {
		// The state that is finally shown comes from the callback's notifyOn, not from the value
		// read here.
		presenter.changeBookNotify(bean.bookId, bean.bookName, button.isChecked(), (notifyOn, success) -> onNotifyToggled(button, bean, notifyOn, success));
	}

	private void onNotifyToggled(final SwitchCompat button, NotifyHolderBean bean, boolean notifyOn, boolean success) {
		// When the change fails or the view is detached, the switch, the prefs and the bean are
		// all left unchanged.
		if (success) {
			if (presenter.isViewAttached()) {
				// Only the switch update is posted to the UI thread; the prefs and bean changes
				// below run at once on the callback's thread.
				presenter.getView().getActivity().runOnUiThread(() -> setSwitchState(button, notifyOn));
				if (notifyOn) {
					// Turning notification on clears the book from the recent-delete entries and
					// sets the presenter's inited flag; turning it off records the book there.
					NotifyPrefs.getInstance().removeRecentDelete(bean.bookId, bean.bookName);
					presenter.inited = true;
				} else {
					NotifyPrefs.getInstance().addRecentDelete(bean.bookId, bean.bookName);
				}
				bean.notifyOn = notifyOn;
			}
		}
	}
}
