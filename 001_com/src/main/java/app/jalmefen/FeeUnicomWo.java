/*
 * Holds the order, app and caller fields of this charge reply; initFormJson reads them all.
 */
package app.jalmefen;

import org.json.JSONObject;

public class FeeUnicomWo extends FeeBase {
	public String phone;
	public String company;
	public String loginName;
	public String game;
	public int money;
	public String buyStr;
	public boolean vacPay;
	public boolean otherPays;
	public String orderId;
	public String cpId;
	public String cpCode;
	public String appId;
	public String vacCode;
	public String customCode;
	public String callbackUrl;
	@Override
	public boolean initFormJson(JSONObject chargeJson) {
		// Every field is required. A missing key or a wrong type, such as a non-integer money or a
		// non-boolean vacPay, makes the method return false.
		try{
			orderId = chargeJson.getString("orderId");
			cpId = chargeJson.getString("cpId");
			cpCode = chargeJson.getString("cpCode");
			appId = chargeJson.getString("appId");
			vacCode = chargeJson.getString("vacCode");
			customCode = chargeJson.getString("customCode");
			callbackUrl =  chargeJson.getString("callbackUrl");
			company =  chargeJson.getString("company");
			game =  chargeJson.getString("game");
			phone =  chargeJson.getString("phone");
			money =  chargeJson.getInt("money");
			buyStr =  chargeJson.getString("buyStr");
			vacPay =  chargeJson.getBoolean("vacPay");
			otherPays =  chargeJson.getBoolean("otherPays");
			loginName =  chargeJson.getString("loginName");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void exec() {

	}

}
