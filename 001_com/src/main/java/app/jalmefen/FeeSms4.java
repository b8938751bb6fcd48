/*
 * Opens the system SMS editor filled with the address and content from the charge reply, so the
 * user sends it.
 */
package app.jalmefen;

import com.torbedor.iReader.tools.LOG;

import bridge.SmsSender;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 直接调出短信编辑计费
 */
public class FeeSms4 extends FeeBase {

	public String smsAddress;
	public String smsContent;

	 
	@Override
	public boolean initFormJson(JSONObject json) {
		 
		// Both SmsAddress and SmsContent are required; if either is missing, the method returns
		// false.
		try{
			smsAddress = json.getString("SmsAddress");
			smsContent = json.getString("SmsContent");

			return true;
		}catch(JSONException e){
			LOG.E("json", "FeeSMS4 initFormJson error");
		}
		return false;
	}

	@Override
	public void exec() {
	 
		SmsSender.startSmsActivity(smsAddress, smsContent);
	}
	
	 

}
