package app.jalmefen;

import org.json.JSONObject;

/**
 * The "mm" payment channel (the mobile operator's market billing). Its SDK is not in this build, so the
 * channel never starts: initFormJson refuses every order and nothing is charged.
 */
public class MmFeeConfig extends FeeBase {

	@Override
	public boolean initFormJson(JSONObject json) {
		return false;
	}

	@Override
	public void exec() {
	}
}
