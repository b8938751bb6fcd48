package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.kt.model.ActivityPrizeInfo;
import com.torbedor.read.kt.model.EventCompleteTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import events.EventBusHelper;

public class Activity_RalvoLia_TXT$PrizeInfoCallback$PrizeTaskCallback implements Callback<Result<ActivityPrizeInfo>> {
	public final Activity_RalvoLia_TXT$PrizeInfoCallback prizeInfoCallback;

	public Activity_RalvoLia_TXT$PrizeInfoCallback$PrizeTaskCallback(Activity_RalvoLia_TXT$PrizeInfoCallback callback) {
		prizeInfoCallback = callback;
	}

	@Override
	public void onResponse(Call<Result<ActivityPrizeInfo>> call, Response<Result<ActivityPrizeInfo>> response) {
		// The body's own nullness is not checked here, so a response without a body throws.
		if (response.body().body != null && response.body().body.getReceivePrize() != null) {
			LOG.E("retain", "getReceivePrize() != null");
			EventBusHelper.postSafely(new EventCompleteTask(response.body().body.getReceivePrize()));
		}
	}

	@Override
	public void onFailure(Call<Result<ActivityPrizeInfo>> call, Throwable t) {
		LOG.E("getOnGoingActivity", "getActivityAndPrize getRetainTest onFailure");
	}
}
