/*
 * The base type for one payment method: a subclass fills its fields from the charge JSON in
 * initFormJson, reports whether parsing worked, and then runs the payment in exec.
 */
package app.jalmefen;

import com.torbedor.iReader.app.APP;

import bridge.SmsSender;

import org.json.JSONObject;

public abstract class FeeBase {
	
	public final static int FEE_PURPOSE_ORDER = 1;
	public final static int FEE_PURPOSE_RECHARGE = 2;
	
	/**
	 * Set to FEE_PURPOSE_ORDER or FEE_PURPOSE_RECHARGE; FeeSms2 passes it in its result messages.
	 */
	public int mFeePurpose;
	
	public abstract boolean initFormJson(JSONObject json);
	public abstract void exec();

	/**
	 * Cancelling the dialog resets SmsSender, removes any queued message 606 and sends message
	 * 603.
	 */
	public void showSMSProgressDialog(String message){
		APP.showProgressDialog(message, new APP.DialogCancelListener() {
			
			@Override
			public void onCancel(Object obj) {
				SmsSender.reset();
				APP.removeMessage(606);
				APP.sendEmptyMessage(603);
			}
		},null);
	}

}
