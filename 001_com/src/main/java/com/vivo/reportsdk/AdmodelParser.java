/*
 * Parses a JSON string into an ADModel through AdParser. It returns null instead of throwing on
 * malformed JSON or any parser exception.
 */
package com.vivo.reportsdk;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.parser.AdParser;

import org.json.JSONObject;

public class AdmodelParser {
    public static final String TAG = "AdmodelParser";

    public static ADModel parse(String baseJson) {
        try {
            return AdParser.parseAdModelJson(new JSONObject(baseJson));
        } catch (Exception e) {
            return null;
        }
    }
}
