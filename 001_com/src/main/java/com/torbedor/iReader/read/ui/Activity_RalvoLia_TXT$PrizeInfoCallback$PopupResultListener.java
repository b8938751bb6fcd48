package com.torbedor.iReader.read.ui;

import app.popup2.CouponArrivalPopup;

public class Activity_RalvoLia_TXT$PrizeInfoCallback$PopupResultListener implements CouponArrivalPopup.ResultListener {
	public final Activity_RalvoLia_TXT$PrizeInfoCallback prizeInfoCallback;

	public Activity_RalvoLia_TXT$PrizeInfoCallback$PopupResultListener(Activity_RalvoLia_TXT$PrizeInfoCallback callback) {
		prizeInfoCallback = callback;
	}

	@Override
	public void onResult(boolean value) {
		if (value) {
			// A true result marks the retention popup as shown on the activity.
			Activity_RalvoLia_TXT.setRetainShown(prizeInfoCallback.activity, true);
		}
		// When the popup was opened to close the reader, dismissing it clears the pending flag and
		// finishes the activity.
		if (prizeInfoCallback.finishOnClose) {
			Activity_RalvoLia_TXT.setDialogPending(prizeInfoCallback.activity, false);
			prizeInfoCallback.activity.finish();
		}
	}

	@Override
	public void onConfirm() {
		// Confirming only clears the pending flag; the activity stays open.
		if (prizeInfoCallback.finishOnClose) {
			Activity_RalvoLia_TXT.setDialogPending(prizeInfoCallback.activity, false);
		}
	}
}
