/*
 * Parses one screen-button configuration from a JSON string into typed fields and decides, through
 * isScreenButtonConfigUsable, whether it is complete enough for its action type. The constructor
 * never throws: a parse error leaves the remaining fields at Java defaults, so the usability check
 * is the gate to pass before relying on the getters. Two built-in JSON strings hold ready configs
 * of type 2 and type 4 that can be handed to the constructor.
 */
package com.vivo.adsdk.common.model;

import android.text.TextUtils;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ScreenButton implements Serializable {

    /**
     * Values for type; isScreenButtonConfigUsable accepts exactly -3, -2 and 0 through 7, so
     * ACTION_TYPE_DEFAULT (-1) is never usable.
     */
    public static final int ACTION_TYPE_FULLSCREEN = 0;
    public static final int ACTION_TYPE_BUTTON_ONLY = 1;
    public static final int ACTION_TYPE_BUTTON_UP = 2;
    public static final int ACTION_TYPE_BUTTON_RIGHT = 3;
    public static final int ACTION_TYPE_BUTTON_SHAKE = 4;
    public static final int ACTION_TYPE_BUTTON_SLIDE = 5;
    public static final int ACTION_TYPE_BUTTON_SHAKE_SLIDE = 6;

    public static final int ACTION_TYPE_BUTTON_TWIST_RIGHT = 7;

    public static final int ACTION_TYPE_DEFAULT = -1;
    public static final int ACTION_TYPE_DEFAULT_SHAKE = -2;
    public static final int ACTION_TYPE_DEFAULT_SLIDE = -3;

    /**
     * Values for cyclePlay; -1 is the fallback the constructor passes and the usability check
     * rejects it.
     */
    public static final int CYCLE_PLAY = 1;
    public static final int NOT_CYCLE_PLAY = 0;

    public static final int USER_ACTION_PLAY = 2;

    /**
     * Built-in type-2 config with no acSpeed; type 2 needs only the hot-area fields on top of the
     * common ones.
     */
    public static final String PERFORMANCE_SCREEN_BUTTON_STR = "{" +
            "\"defaultText\"" + ":" + "\"" + "跳转详情页或第三方应用" + "\"" + "," +
            "\"cartoonW\"" + ":" + "\"" + "1080" + "\"" + "," +
            "\"cartoonH\"" + ":" + "\"" + "300" + "\"" + "," +
            "\"cyclePlay\"" + ":" + "\"" + "0" + "\"" + "," +
            "\"cartoonO\"" + ":" + "\"" + "6" + "\"" + "," +
            "\"cartoonY1\"" + ":" + "\"" + "116" + "\"" + "," +
            "\"cartoonY2\"" + ":" + "\"" + "296" + "\"" + "," +
            "\"type\"" + ":" + 2 + "," +
            "\"hotW\"" + ":" + "\"" + "1" + "\"" + "," +
            "\"hotH\"" + ":" + "\"" + "1" + "\"" + "," +
            "\"hotX\"" + ":" + "\"" + "0" + "\"" + "," +
            "\"hotY\"" + ":" + "\"" + "0" + "\"" + "," +
            "\"url\"" + ":" + "\"" + "https://cdn.example/Y72boqwTE4HYhUsT/202111306/b4105737b612e4955c72c5dc95360a05.json" + "\"" +
            "}";

    /**
     * Built-in type-4 config; defaultId is -2 (ACTION_TYPE_DEFAULT_SHAKE) and acSpeed 15 clears
     * the type-4 minimum of 0.001.
     */
    public static final String DEFAULT_SHAKE_SCREEN_BUTTON_STR = "{" +
            "\"defaultId\"" + ":" + -2 + "," +
            "\"defaultText\"" + ":" + "\"" + "跳转详情页或第三方应用" + "\"" + "," +
            "\"cartoonW\"" + ":" + "\"" + "1080" + "\"" + "," +
            "\"cartoonH\"" + ":" + "\"" + "300" + "\"" + "," +
            "\"cyclePlay\"" + ":" + "\"" + "1" + "\"" + "," +
            "\"cartoonO\"" + ":" + "\"" + "6" + "\"" + "," +
            "\"cartoonY1\"" + ":" + "\"" + "116" + "\"" + "," +
            "\"cartoonY2\"" + ":" + "\"" + "296" + "\"" + "," +
            "\"type\"" + ":" + 4 + "," +
            "\"hotW\"" + ":" + "\"" + "1" + "\"" + "," +
            "\"hotH\"" + ":" + "\"" + "1" + "\"" + "," +
            "\"hotX\"" + ":" + "\"" + "0" + "\"" + "," +
            "\"hotY\"" + ":" + "\"" + "0" + "\"" + "," +
            "\"url\"" + ":" + "\"" + "https://cdn.example/Y72boqwTE4HYhUsT/202111306/2c25733c8ed9b6082fa054a80a529017.json" + "\"" + "," +
            "\"acSpeed\"" + ":" + 15 +
            "}";

    private String id;
    private String customText;
    private String defaultText;
    private int type;
    private int cyclePlay;
    private String url;

    private double slideX;
    private double slideY;
    private double acSpeed;
    private double cartoonW;
    private double cartoonH;
    private double cartoonY1, cartoonY2;
    private double cartoonO;
    private double hotW;
    private double hotH;
    private double hotX;
    private double hotY;
    private int defaultId;

    private double backAcSpeed;
    private double shakeDegree;
    private double backDegree;

    /**
     * Raw input kept as given, assigned before parsing so it is still held when parsing fails.
     */
    private String jsonStr;

    /**
     * Named cartoonO codes; both built-in configs set cartoonO to 6, the O_BOTTOM value.
     */
    public static final int O_TOP = 5;
    public static final int O_BOTTOM = 6;

    public ScreenButton(String jsonStr) {
        this.jsonStr = jsonStr;
        // Any exception, such as invalid JSON, is swallowed; fields assigned before the failure
        // keep their values and the rest stay 0 or null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            id = JsonParserUtil.getString("id", jsonObject);
            customText = JsonParserUtil.getString("customText", jsonObject);
            defaultText = JsonParserUtil.getString("defaultText", jsonObject);
            // -1 is the fallback for each numeric key, and the usability check treats -1 as
            // missing.
            type = JsonParserUtil.getInt("type", jsonObject, -1);
            cyclePlay = JsonParserUtil.getInt("cyclePlay", jsonObject, -1);
            url = JsonParserUtil.getString("url", jsonObject);
            cartoonW = JsonParserUtil.getFloat("cartoonW", jsonObject, -1);
            cartoonH = JsonParserUtil.getFloat("cartoonH", jsonObject, -1);
            cartoonY1 = JsonParserUtil.getFloat("cartoonY1", jsonObject, -1);
            cartoonY2 = JsonParserUtil.getFloat("cartoonY2", jsonObject, -1);
            cartoonO = JsonParserUtil.getFloat("cartoonO", jsonObject, -1);
            hotW = JsonParserUtil.getFloat("hotW", jsonObject, -1);
            hotH = JsonParserUtil.getFloat("hotH", jsonObject, -1);
            hotX = JsonParserUtil.getFloat("hotX", jsonObject, -1);
            hotY = JsonParserUtil.getFloat("hotY", jsonObject, -1);
            acSpeed = JsonParserUtil.getFloat("acSpeed", jsonObject, -1);
            slideX = JsonParserUtil.getFloat("slideX", jsonObject, -1);
            slideY = JsonParserUtil.getFloat("slideY", jsonObject, -1);
            defaultId = JsonParserUtil.getInt("defaultId", jsonObject, -1);
            // These three are read with getInt and widened to double, unlike the getFloat fields
            // above.
            shakeDegree = JsonParserUtil.getInt("shakeDegree", jsonObject, -1);
            backAcSpeed = JsonParserUtil.getInt("backAcSpeed", jsonObject, -1);
            backDegree = JsonParserUtil.getInt("backDegree", jsonObject, -1);
        } catch (Exception e) {

        }
    }

    /**
     * Example: after a failed parse, type and cyclePlay are 0 and url is null, so
     * TextUtils.isEmpty(url) rejects the config at the second check.
     */
    public boolean isScreenButtonConfigUsable() {
        // Leaves -3, -2 and 0 through 7; -1 means the type was never set.
        if (type < -3 || type > 7 || type == -1) return false;
        if (cyclePlay == -1
                || TextUtils.isEmpty(url)
                || cartoonW == -1
                || cartoonH == -1
                || cartoonY1 == -1
                || cartoonY2 == -1
                || cartoonO == -1) {
            return false;
        }
        // Every accepted type except 0 needs hotH, hotX and hotY; hotW is not checked.
        if (type != -1 && type != 0 && (hotH == -1 || hotX == -1 || hotY == -1)) {
            return false;
        }
        // Types 4 and 6 need a positive acSpeed; the -1 fallback fails here.
        if ((type == 4 || type == 6)
                && (acSpeed < 0.001)) {
            return false;
        }
        // Type 7 fails only if both acSpeed and shakeDegree are below 0.001, so either one is
        // enough; e.g. acSpeed -1 with shakeDegree 30 passes.
        if (type == 7
                && (acSpeed < 0.001)
                && (shakeDegree < 0.001)) {
            return false;
        }
        // slideX, slideY, backAcSpeed and backDegree are never checked, so they may still be -1
        // when this returns true.
        return true;
    }

    public String getId() {
        return id;
    }

    public String getCustomText() {
        return customText;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public int getType() {
        return type;
    }

    public int getCyclePlay() {
        return cyclePlay;
    }

    public String getUrl() {
        return url;
    }

    public double getCartoonW() {
        return cartoonW;
    }

    public double getCartoonH() {
        return cartoonH;
    }

    public double getCartoonY1() {
        return cartoonY1;
    }

    public double getCartoonY2() {
        return cartoonY2;
    }

    public double getCartoonO() {
        return cartoonO;
    }

    public double getHotW() {
        return hotW;
    }

    public double getHotH() {
        return hotH;
    }

    public double getHotX() {
        return hotX;
    }

    public double getHotY() {
        return hotY;
    }

    public double getAcSpeed() {
        return acSpeed;
    }

    public double getSlideX() {
        return slideX;
    }

    public double getSlideY() {
        return slideY;
    }

    public int getDefaultId() {
        return defaultId;
    }

    public double getBackAcSpeed() {
        return backAcSpeed;
    }

    public double getShakeDegree() {
        return shakeDegree;
    }

    public double getBackDegree() {
        return backDegree;

    }
}
