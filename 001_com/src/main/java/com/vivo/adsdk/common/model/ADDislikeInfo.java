package com.vivo.adsdk.common.model;

import com.vivo.adsdk.common.parser.ParserField;
import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One reason a user may give for not wanting an ad (an entry of the ad's "dislikes").
 */
public class ADDislikeInfo implements Serializable {
    private final String id;
    private final String name;
    private final int type;
    private final int level;

    public ADDislikeInfo(JSONObject json) {
        id = JsonParserUtil.getString(ParserField.DislikeInfoField.ID, json);
        name = JsonParserUtil.getString(ParserField.DislikeInfoField.NAME, json);
        type = JsonParserUtil.getInt(ParserField.DislikeInfoField.TYPE, json);
        level = JsonParserUtil.getInt(ParserField.DislikeInfoField.LEVEL, json);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }
}
