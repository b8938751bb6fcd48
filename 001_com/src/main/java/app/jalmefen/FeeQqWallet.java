/*
 * Pays through the QQ wallet. initFormJson reads the token and the signed fields under "Others",
 * and exec checks that mobile QQ is installed and supports "pay" before sending a PayApi request
 * built from those fields.
 */
package app.jalmefen;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeQqWallet extends FeeBase {
	
	/**
	 * Starts at a random value and goes up by one per parsed charge, giving each request its
	 * serial number.
	 */
	public int nonceCounter;
	/**
	 * Static, so it is shared by every instance and set by the most recent parse.
	 */
	public static String appId;
	public IOpenApi openApi;
	
	public String serialNumber; 
	public String callbackScheme;
	public String tokenId;
	public String pubAcc;
	public String pubAccHint;
	public String nonce;
	public String timeStamp;
	public String bargainorId;
	public String sig;
	public String sigType;
	
	public FeeQqWallet(){
		nonceCounter = new Random().nextInt();
	}
	
	
	/**
	 * A missing "TokenId", "Others" or inner field throws JSONException and the method returns
	 * false.
	 */
	public boolean initFormJson(JSONObject json) {
		try{
			tokenId = json.getString("TokenId");
			JSONObject others = json.getJSONObject("Others");
			appId = others.getString("appId");
			pubAcc = others.getString("pubAcc");
			pubAccHint = others.getString("pubAccHint");
			nonce = others.getString("nonce");
			bargainorId = others.getString("bargainorId");
			timeStamp = others.getString("timeStamp");
			sig = others.getString("sig");
			sigType = others.getString("sigType");
			
			serialNumber = String.valueOf(nonceCounter++);
			callbackScheme = "qwalletpaycom.vellelor.iReaderFree";
			openApi = OpenApiFactory.getInstance(APP.getAppContext(), appId); 
			return true;
		}catch(JSONException e){
			
		}
		return false;
	}
	 
	
	/**
	 * Each path ends by hiding the progress dialog. A timeStamp that is not a number is caught and
	 * logged. When checkParams fails, nothing is sent.
	 */
	public void exec() {
		if(TextUtils.isEmpty(tokenId)  || TextUtils.isEmpty(appId) || openApi == null){
			APP.hideProgressDialog();
			return;
		}	
			
		boolean hasInstalled = openApi.isMobileQQInstalled(); 
		//判断是否支持支付接口
		boolean isSupportPay = openApi.isMobileQQSupportApi("pay");
		if(!hasInstalled){
			APP.showToast(R.string.can_not_support_qq_pay2);
			APP.hideProgressDialog();
			return;
		}	
		if(!isSupportPay){
			APP.showToast(R.string.can_not_support_qq_pay1);
			APP.hideProgressDialog();
			return;
		}
		
		try{
			PayApi api = new PayApi();
			api.appId = appId;
			api.serialNumber = serialNumber;
			api.callbackScheme = callbackScheme;
			api.tokenId = tokenId;
			api.pubAcc = pubAcc;
			api.pubAccHint = pubAccHint;
	 		api.nonce = nonce;
			api.timeStamp = Long.parseLong(timeStamp);
			api.bargainorId = bargainorId;
			api.sig = sig;
			api.sigType = sigType;		
			if(api.checkParams()){
				APP.sendEmptyMessage(631);
				openApi.execApi(api);
			}
				
		}catch(Exception e){
			LOG.e(e);
		}
	 
		APP.hideProgressDialog();
	}

	 

}
