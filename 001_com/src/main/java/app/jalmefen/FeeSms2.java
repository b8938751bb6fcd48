/*
 * Charges by sending one SMS from a list chosen by index. The address and content lists are split
 * on spaces and paired by position, and the send result is reported as app messages that include
 * the fee purpose.
 */
package app.jalmefen;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import bridge.SmsSender;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 按序号发送短信计费
 */
public class FeeSms2 extends FeeBase {
 
	public String[] smsAddresses;
	public String[] smsContents;
	
	public int sendIndex;
	public int confirmWaitMs;
	
	@Override
	public boolean initFormJson(JSONObject json) {
		try{
			smsAddresses = json.getString("SmsAddress").split(" ");
			smsContents = json.getString("SmsContent").split(" "); 
			sendIndex = Integer.parseInt(json.getString("SendSmsIndex"));
			// The reply gives seconds; for example, 30 becomes 30000.
			confirmWaitMs = json.getInt("ConfirmWait") * 1000;

			return true;
		}catch(JSONException e){
			LOG.E("json", "FeeSMS2 initFormJson error");
		}
		return false;
	}

	@Override
	public void exec() {

		// An index past the list sends failure message 602 without sending anything.
		if (sendIndex >= smsAddresses.length){
			APP.sendEmptyMessage(602);
			return;
		}
		
		SmsSender.sendWithPermission(smsAddresses[sendIndex], smsContents[sendIndex]
				, new SmsSender.ResultCallback() {
					
					@Override
					public void onResult(int resultCode,Object obj) {
						// Result code 1 is success. With three addresses, index 2 is the last one
						// and sends 601; earlier indices send 605.
						if (resultCode == 1){
							if (sendIndex + 1 == smsAddresses.length){
								// 发送完最后一条
								APP.sendMessage(601,mFeePurpose,1);
							}else{
								APP.sendEmptyMessage(605);
							}
						}else{
							APP.sendMessage(602,mFeePurpose,0);
						}
						
					}
				}
				,this,new Runnable() {
					
					@Override
					public void run() {
						 APP.sendEmptyMessage(602);
			
						
					}});
		 
	}

}
