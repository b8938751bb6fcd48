package j9;

import com.torbedor.iReader.tools.LOG;

import bridge.SmsSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task variant whose setup also reads an SMS address and content, then sends that SMS through
 * SmsSender.
 */
public class SmsRechargeTask extends RechargeTask {
	
	public String smsAddress;
	public String smsContent;
	
	@Override
	public boolean initFromJson(JSONObject params) {
		// Both keys are required; if either is missing the setup fails and returns false.
		try {
			smsAddress = params.getString("SmsAddress");
			smsContent = params.getString("SmsContent");
		} catch (JSONException e) {
			LOG.E("json", "FeeSMS4 initFormJson error");
			return false;
		}
		return true;
	}
	
	@Override
	public void sendSms() {
		SmsSender.sendSms(smsAddress, smsContent);
	}

}
