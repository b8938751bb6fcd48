package com.torbedor.iReader.JNI.runtime;

import android.graphics.Region;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable. serialVersionUID must stay fixed, or stored instances will no longer deserialize.
 */
public class BookHighLight implements Serializable {
    public static final long serialVersionUID = -9112877215493961620L;
    public long id;
    public long bookId;
    public String positionS;
    public long positionSL;
    public String positionE;
    public long positionEL;
    public String remark; // 批注
	public String summary;
    public int color;
    public static final int DEFAULT_COLOR = 0xFFFF7200;
    public long style;
    public static final int TYPE_HIGHLIGHT_ = 2;
    public static final int TYPE_HIGHLIGHT_REMARK = 1; // 批注
    public static final int TYPE_HIGHLIGHT_LINE = 0; // 划线

    public static final int TYPE_ENGINE_SELECT = -1;
    public static final int TYPE_ENGINE_KEYWORDS = -2;
    public static final int TYPE_ENGINE_PARAGRAPH = -3;
    public static final int TYPE_GRAPH_KEYWORD = -5;
    
    public Region mHighLightPath;
    public Region mMarkPath;
    

    public int getType() {
    	return getType(remark);
    }

    /**
     * Any non-empty remark makes this a remark highlight. Null or "" gives a plain line.
     */
    public static int getType(String text) {
    	return !TextUtils.isEmpty(text) ? TYPE_HIGHLIGHT_REMARK : TYPE_HIGHLIGHT_LINE;
    }

    
	public void setSummary(String summary) {
		this.summary = summary;
	}

}
