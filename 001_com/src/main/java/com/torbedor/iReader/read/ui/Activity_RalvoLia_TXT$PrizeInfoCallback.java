package com.torbedor.iReader.read.ui;

import android.view.Gravity;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.PrizeInfoBean;
import com.torbedor.read.kt.model.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.popup2.CouponArrivalPopup;
import app.popup2.PaymentRetentionHelper;

import mg.RetainRepository;

public class Activity_RalvoLia_TXT$PrizeInfoCallback implements Callback<Result<PrizeInfoBean>> {
	public final Activity_RalvoLia_TXT activity;
	public final Task task;
	public final boolean finishOnClose;

	public Activity_RalvoLia_TXT$PrizeInfoCallback(Activity_RalvoLia_TXT activity, Task task, boolean finishOnClose) {
		this.activity = activity;
		this.task = task;
		this.finishOnClose = finishOnClose;
	}

	@Override
	public void onResponse(Call<Result<PrizeInfoBean>> call, Response<Result<PrizeInfoBean>> response) {
		// Any missing layer of the response clears the pending flag so the reader is not left
		// waiting on a dialog.
		if (response == null || response.body() == null || response.body().body == null) {
			Activity_RalvoLia_TXT.setDialogPending(activity, false);
			return;
		}

		PrizeInfoBean prizeInfoBean = response.body().body;
		Activity_RalvoLia_TXT.setPrizeLoading(activity, false);
		PaymentRetentionHelper.getInstance().resetRetention();
		// The countdown is recorded per task id even when it is zero, after any earlier retention
		// state is reset.
		PaymentRetentionHelper.recordCountDown(task.getId(), prizeInfoBean.getCountDownNum());

		// The popup is shown only while the countdown is positive.
		if (prizeInfoBean.getCountDownNum() > 0) {
			Activity_RalvoLia_TXT.setDialogPending(activity, true);
			// The popup and its listener are created once and reused; later responses only refresh
			// the show callback and reshow it if hidden.
			if (Activity_RalvoLia_TXT.getPageSource(activity) == null) {
				Activity_RalvoLia_TXT.setDialog(activity, new CouponArrivalPopup(activity, finishOnClose, prizeInfoBean));
				Activity_RalvoLia_TXT.getPageSource(activity).setListener(new Activity_RalvoLia_TXT$PrizeInfoCallback$PopupResultListener(this));
			}
			Activity_RalvoLia_TXT.getPageSource(activity).setOnShowCallback(Activity_RalvoLia_TXT.isFirstOpenFlag(activity));
			if (!Activity_RalvoLia_TXT.getPageSource(activity).isShowing()) {
				Activity_RalvoLia_TXT.getPageSource(activity).showAtLocation(Activity_RalvoLia_TXT.getFrameLayout(activity), Gravity.CENTER, 0, 0);
			}
		}
		// Runs whether or not the popup was shown, so the prize task is requested on every
		// non-empty response.
		new RetainRepository().getActivityPrize().enqueue(new Activity_RalvoLia_TXT$PrizeInfoCallback$PrizeTaskCallback(this));
	}

	@Override
	public void onFailure(Call<Result<PrizeInfoBean>> call, Throwable t) {
		// A failed request clears the pending flag, as an empty response does.
		Activity_RalvoLia_TXT.setDialogPending(activity, false);
	}
}
