/*
 * Holds UnionPay parameters for a channel given at construction. Only the "TCL" channel needs and
 * uses a transaction number "Tn", which exec passes to launchUnionPay.
 */
package app.jalmefen;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public class FeeUnionPay  extends FeeBase{
	public JSONObject payParams;
	public String channel;
	public FeeUnionPay(String channel){
		this.channel = channel;
	}
	@Override
	public boolean initFormJson(JSONObject payParams) {
		// The params are stored even when null. Channels other than TCL accept any non-null
		// object.
		this.payParams = payParams;
		if ( payParams == null )
			return false;
		
		if (channel.equalsIgnoreCase("TCL")) 
			if(TextUtils.isEmpty(this.payParams.optString("Tn", "")))
				return false;
		return true;
	}
	
	/**
	 * Returns when there is no current activity; otherwise it packs the mode, tn and order info
	 * into a Bundle.
	 */
	public final void launchUnionPay(String mode, String tn, String orderInfo) {
		if ( APP.getCurrActivity() == null )
			return;
		Bundle data = new Bundle();
		data.putInt("reqOriginalId", 2);
		data.putString("ex_mode", mode);
		data.putString("tn", tn);
		data.putString("extra", orderInfo);
	}
	@Override
	public void exec() {
		if ( channel.equalsIgnoreCase("TCL")) 			
			launchUnionPay("00",this.payParams.optString("Tn", ""),null); 
	 
	}

}
