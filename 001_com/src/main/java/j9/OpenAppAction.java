/*
 * An action that keeps the JSON it was given and, when its app string matches a fixed value,
 * builds a launch bundle from one of that JSON's fields. initFormJson rejects a null JSON, and for
 * the matching app string it also rejects an empty value in that field. exec calls launch only for
 * the matching app string.
 */
package j9;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

import app.jalmefen.FeeBase;

import org.json.JSONObject;

public class OpenAppAction extends FeeBase {

    public JSONObject json;
    public String app;

    public OpenAppAction(String app) {
        this.app = app;
    }

    @Override
    public boolean initFormJson(JSONObject json) {
        this.json = json;
        // json is stored before the null check, so a failed call still replaces the field with
        // null.
        if (json == null) {
            return false;
        }
        if (app.equalsIgnoreCase("") && TextUtils.isEmpty(this.json.optString("", ""))) {
            return false;
        }
        return true;
    }

    @Override
    public void exec() {
        if (app.equalsIgnoreCase("")) {
            launch("", json.optString("", ""), null);
        }
    }

    private void launch(String ex_mode, String value, String extra) {
        // Returns without building the bundle when no activity is current.
        if (APP.getCurrActivity() == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt("reqOriginalId", 2);
        data.putString("ex_mode", ex_mode);
        data.putString("", value);
        data.putString("extra", extra);
    }
}
