/*
 * Reads space-separated SMS addresses and matching contents from JSON, then sends the pair at
 * sendIndex through SmsSender and reports the result to APP by message. initFromJson must succeed
 * before sendSms, which reads the arrays it fills.
 */
package j9;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import i8.SmsSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sms2的支付
 * @{ "SmsAddress": "2文移5测移6试移7", // 带移动标记的号码
 * "SmsContent": "98＃至短代＃98L＃至长代＃98D＃至德科＃", // 和号码对应的内容 "SendSmsIndex":"0" //
 * 给第SendSmsIndex个号码发送消息并发送（从0计数）
 * "ConfirmWait"："2"//短信发送后等待2秒钟再去确认订购是否成功
 * }
 */
public class FeeSmsOrder extends FeeOrder {
	public String[] smsAddresses;
	public String[] smsContents;
	public int sendIndex;
	/**
	 * ConfirmWait is given in seconds and stored in milliseconds; for example 2 becomes 2000.
	 */
	public int confirmWaitMs;

	@Override
	public boolean initFromJson(JSONObject jsonObj) {
		try {
			String sms_addr = jsonObj.getString("SmsAddress");
			// Addresses and contents are split on single spaces and indexed in parallel by
			// sendIndex.
			smsAddresses = sms_addr.split(" ");

			String sms_content = jsonObj.getString("SmsContent");
			smsContents = sms_content.split(" ");

			String send_index = jsonObj.getString("SendSmsIndex");
			sendIndex = Integer.parseInt(send_index);
			confirmWaitMs = jsonObj.getInt("ConfirmWait") * 1000;
			return true;
		} catch (JSONException e) {
			LOG.E("json", "FeeSMS2 initFormJson error");
			return false;
		}
	}

	@Override
	public void sendSms() {
		// An index past the end of the address list reports 602 without sending anything.
		if (sendIndex >= smsAddresses.length) {
			APP.sendEmptyMessage(602);
			return;
		}

		SmsSender.sendSms(smsAddresses[sendIndex], smsContents[sendIndex],
				new SmsSender.ResultCallback() {
					@Override
					public void onResult(int code, Object Data) {
						if (code == 1) {
							// 如果是最后一条短信发成功
							if (sendIndex + 1 == smsAddresses.length) {
								APP.sendMessage(601, orderId, 1);
							} else {
								APP.sendEmptyMessage(605);
							}
						} else {
							APP.sendMessage(602, orderId, 0);
						}
					}
				}, this);
	}
}
