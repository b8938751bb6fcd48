/*
 * Stores one highlight or underline with its optional remark, positions and colour. Chapter, group
 * and privacy are read from an optional ParagraphIdeaBean, with zero or private defaults when that
 * link is null. getJSONObject flattens the record for storage or transfer.
 */
package com.torbedor.iReader.JNI.runtime;

import android.graphics.Region;
import android.text.TextUtils;

import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;

import org.json.JSONObject;

public class BookHighLight extends LocalIdeaBean {
    public static final long serialVersionUID = -9112877215493961620L;
    /**
     * Long counterparts of the inherited positionS and positionE, written as positionstartl and
     * positionendl.
     */
    public long positionSL;
    public long positionEL;
    public int color;
    public static final int DEFAULT_COLOR = 0xFFFF7200;
    public static final int TYPE_HIGHLIGHT_ = 2;
    public static final int TYPE_HIGHLIGHT_REMARK = 1; // 批注
    public static final int TYPE_HIGHLIGHT_LINE = 0; // 划线

    public static final int TYPE_ENGINE_SELECT = -1;
    public static final int TYPE_ENGINE_KEYWORDS = -2;
    public static final int TYPE_ENGINE_PARAGRAPH = -3;
    public static final int TYPE_GRAPH_KEYWORD = -5;
    
    public Region mHighLightPath;
    public Region mMarkPath;
    public boolean hasRemark;
    /** The paragraph idea this highlight belongs to; null for highlights outside a chapter. */
    public ParagraphIdeaBean mIdea;
    

    public int getType() {
    	return getType(remark);
    }

    /**
     * A non-empty text gives TYPE_HIGHLIGHT_REMARK (1), and a null or empty one gives
     * TYPE_HIGHLIGHT_LINE (0), so getType follows whether a remark exists.
     */
    public static int getType(String text) {
    	return !TextUtils.isEmpty(text) ? TYPE_HIGHLIGHT_REMARK : TYPE_HIGHLIGHT_LINE;
    }

    
	public void setSummary(String summary) {
		this.summary = summary;
	}

    @Override
    public int getChapterId() {
        return mIdea == null ? 0 : mIdea.chapterId;
    }

    /** noteType 1 is private, 2 public; a highlight without a paragraph idea stays private. */
    @Override
    public boolean isPrivate() {
        return mIdea == null || mIdea.noteType == 1;
    }

    @Override
    public double getGroupId() {
        return mIdea == null ? 0 : mIdea.paragraphId;
    }

    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getIdeaType() {
        return 2;
    }

    @Override
    public int getUIType() {
        return 2;
    }

    /**
     * A null summary or remark is written as an empty string, and notesType is 0 without an idea.
     * An exception stops filling and returns whatever fields were put so far.
     */
    @Override
    public JSONObject getJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("uniquecheck", unique);
            object.put("style", style);
            object.put("color", color);
            object.put("summary", summary == null ? "" : summary);
            object.put("remark", remark == null ? "" : remark);
            object.put("positionstart", positionS);
            object.put("positionend", positionE);
            object.put("positionstartl", positionSL);
            object.put("positionendl", positionEL);
            object.put("notesType", mIdea == null ? 0 : mIdea.noteType);
            object.put("marktime", style);
        } catch (Exception e) {
        }
        return object;
    }
}
