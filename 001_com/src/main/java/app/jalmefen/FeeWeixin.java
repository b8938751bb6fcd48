/*
 * Pays through WeChat. initFormJson picks one of two forms: a pre-entrust web id, or the full set
 * of pay fields. exec checks that WeChat is installed and new enough, then sends either a business
 * webview request or a PayReq.
 */
package app.jalmefen;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;

import java.util.HashMap;

import org.json.JSONObject;

import thirdauthor.ThirdAuthorManager;
import thirdauthor.WeixinApiHelper;

public class FeeWeixin extends FeeBase {
		
	public String appId;
	public String appKey;
	public String preEntrustwebId;
	public String partnerId;

	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	
	
	@Override
	public boolean initFormJson(JSONObject chargeJson) {
		// Message 626 is sent before parsing, whatever the outcome.
		APP.sendEmptyMessage(626);
		try{
			appId = chargeJson.optString("payappid");
			// Without "payappid" the app's configured weixin app id is used.
			if(TextUtils.isEmpty(appId)){
				appId = ThirdAuthorManager.getAppId(APP.getAppContext(), "weixin");
			}
			preEntrustwebId = chargeJson.optString("pre_entrustweb_id");
			// With a pre-entrust id the pay fields are not read, and exec takes the webview path.
			if(!TextUtils.isEmpty(preEntrustwebId))
				return true;
			
			// Each pay field is required, so a missing one returns false through the catch.
			appKey = chargeJson.getString("appkey");
			nonceStr = chargeJson.getString("noncestr"); 
			packageValue = chargeJson.getString("packageStr");
			partnerId = chargeJson.getString("partnerid");
			prepayId = chargeJson.getString("prepayid");
			timeStamp = chargeJson.getString("timestamp"); 
			sign = chargeJson.getString("sign");

			return true;
		}catch(Exception e){
		 
		}
		return false;
	}


	@Override
	public void exec() {
		IWXAPI api = WeixinApiHelper.createRegisteredApi(APP.getAppContext());
		boolean hasInstalled = api.isWXAppInstalled(); 
		if(!hasInstalled){
			APP.showToast(R.string.can_not_support_wx_pay2);
			APP.hideProgressDialog();
			return;
		}	
		// 判断是否支持支付接口
		boolean isSupportPay = api.getWXAppSupportAPI() >= 570425345;
		if(!isSupportPay){
			APP.showToast(R.string.can_not_support_wx_pay1);
			APP.hideProgressDialog();
			return;
		}
		// The webview request carries only the pre-entrust id, with business type 12.
		if(!TextUtils.isEmpty(preEntrustwebId)){
			WXOpenBusinessWebview.Req webRequest = new WXOpenBusinessWebview.Req();
			webRequest.businessType = 12;
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("pre_entrustweb_id", preEntrustwebId);
			webRequest.queryInfo = map;
			api.sendReq(webRequest);
			APP.hideProgressDialog();
			return;
		}
		PayReq request = new PayReq();
		
		request.appId = appId;
		request.partnerId = partnerId;
		request.prepayId = prepayId;
		request.nonceStr = nonceStr;
		request.timeStamp = timeStamp;
		request.packageValue = packageValue;
		request.sign = sign;

		// The progress dialog is hidden once the request has been handed to WeChat, as on every
		// return path.
		api.sendReq(request);
		APP.hideProgressDialog();
	}

}
