package j9;

import org.json.JSONObject;

public class FeePayOrder extends FeeOrder {
	/**
	 * { "orderId":"1002260049260702", "cpId" :"91", "cpCode": "001",
	 * "appId": "12345678", // 应用ID "vacCode": "11111", //
	 * 计费相关代码1 （cpid ） "customCode": "11112", // 计费相关代码2 （业务编码）
	 * "callbackUrl": "https://xxxxxxxxxxx", "company": "...", //
	 * 运营商名称 // "game":"刀剑", // 计费点名称： 比如“铜板”等 "phone":
	 * "手机号", "money": "15", // 金额：如“15” "buyStr":"15G币", //
	 * 购买字符显示： 如“15G币” "vacPay":true, // 余额支付是否开放： true –是 false –否
	 * "otherPays":false, // 其他支付方式是否开放 true –是 false –否
	 * "loginName":"手机号" //支付登录用户名
	 * 
	 * }
	 */
	public String orderId2;
	public String cpId;
	public String cpCode;
	public String appId;
	public String vacCode;
	public String customCode;
	public String callbackUrl;
	public String company;
	public String game;
	public String phone;
	public int money;
	public String buyStr;
	public boolean vacPay;
	public boolean otherPays;
	public String loginName;

	@Override
	public boolean initFromJson(JSONObject jsonObj) {
		try {
			orderId2 = (jsonObj.getString("orderId"));
			cpId = (jsonObj.getString("cpId"));
			cpCode = (jsonObj.getString("cpCode"));
			appId = (jsonObj.getString("appId"));

			vacCode = (jsonObj.getString("vacCode"));
			customCode = (jsonObj.getString("customCode"));
			callbackUrl = (jsonObj.getString("callbackUrl"));
			company = (jsonObj.getString("company"));
			game = (jsonObj.getString("game"));
			phone = (jsonObj.getString("phone"));

			// money is parsed as an int, so a value like "15" is accepted but a fractional amount
			// throws and fails the whole parse.
			money = (jsonObj.getInt("money"));
			buyStr = (jsonObj.getString("buyStr"));
			vacPay = (jsonObj.getBoolean("vacPay"));
			otherPays = (jsonObj.getBoolean("otherPays"));
			loginName = (jsonObj.getString("loginName"));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Does nothing for this order type; payment goes through the parsed pay fields, not through
	 * SMS.
	 */
	@Override
	public void sendSms() {
	}

}
