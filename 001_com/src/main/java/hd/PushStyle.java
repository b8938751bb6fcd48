/*
 * Serializable style of a push notification: a style type string, title, content and background
 * colour strings, and a list of StyleItem entries. parseStyle fills these from a JSON object with
 * short keys. The getters turn the colour strings into ints through Color.parseColor, returning 0
 * for an empty string. Some constants repeat values, such as TYPE_TEXT and TYPE_NONE at 0, so a
 * number alone does not identify its constant.
 */
package hd;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

public class PushStyle implements Serializable{

    public static final long serialVersionUID = 8856256153642669334L;

    /**默认*/
    public static final int TYPE_DEFAULT = 4;

    /**文字消息*/
    public static final int TYPE_TEXT = 0;
    /**图文消息*/
    public static final int TYPE_IMAGE_TEXT = 1;

    /**不存在模板类型*/
    public static final int TYPE_NONE = 0;

    /**连接*/
    public static final int TYPE_LINK = 1;
    /**图片*/
    public static final int TYPE_IMAGE = 2;
    /**按钮*/
    public static final int TYPE_BUTTON = 3;
    /**自定义*/
    public static final int TYPE_CUSTOM = 4;

    /**试读广告*/
    public static final int TYPE_SPECIAL = 5;

    /**
     * 0 文字推送
     * 1 图文推送
     * 4 其他类型推送
     * 5 试读转化过程推送
     */
    public String styleType = String.valueOf(TYPE_DEFAULT);

    /**标题文字颜色*/
    public String titleColor;
    /**内容文字颜色*/
    public String contentColor;
    /**背景色*/
    public String backgroundColor;

    /**具体的样式内容*/
    public List<StyleItem> items;

    /**
     * Non-static inner class, so each item keeps a reference to its enclosing PushStyle, and
     * serializing an item also serializes that PushStyle.
     */
    public class StyleItem implements Serializable {
        public int type;
        public int index;
        public String img;
        public String skipUrl;

        public String itemBackgroundColor;
        public String itemContentColor;
        public String itemTitleColor;

        public String leftButtonText;
        public String leftButtonLink;

        public String rightButtonText;
        public String rightButtonLink;
    }

    /**
     * 0 is returned only for an empty string. A non-empty string that Color.parseColor cannot read
     * throws IllegalArgumentException.
     */
    public int getBackgroundColor(){
    	return StringUtil.isEmpty(backgroundColor) ? 0 : Color.parseColor(backgroundColor);
    }

    public int getContentColor(){
    	return StringUtil.isEmpty(contentColor) ? 0 : Color.parseColor(contentColor);
    }
    
    public int getTitleColor(){
    	return StringUtil.isEmpty(titleColor) ? 0 : Color.parseColor(titleColor);
    }
    
    public boolean isSpecialType(){
       // Compares strings, so "5" matches while "05" or " 5" does not.
       return StringUtil.isEmpty(styleType) ? false : styleType.equals(String.valueOf(TYPE_SPECIAL));
    }
    
    public boolean isValid(){
		// True only when all three colour strings are non-empty. Their format is not checked, so
		// the getters can still throw.
		return StringUtil.isEmpty(titleColor)||StringUtil.isEmpty(contentColor)||StringUtil.isEmpty(backgroundColor) ? false : true;
	}

    public void parseStyle(String type,JSONObject sObj){
    	// Colours are overwritten only when sObj is non-null, and items are replaced only when the
    	// info array is non-empty. Otherwise the earlier values stay.
    	styleType = type;
    	if(TextUtils.isEmpty(styleType)){
    	   styleType = String.valueOf(TYPE_DEFAULT);
    	}
    	if(sObj != null){
    		// Missing keys become "", which makes isValid return false.
    		titleColor  = sObj.optString("tfc","");
    		contentColor = sObj.optString("cfc","");
    		backgroundColor = sObj.optString("bc","");
    		JSONArray jsonArray = sObj.optJSONArray("info");
    		if(jsonArray != null && jsonArray.length() > 0){
    			items = new ArrayList<PushStyle.StyleItem>();
    			int len = jsonArray.length();
    			for (int i = 0; i < len; i++) {
				   try {
					JSONObject jObject = jsonArray.getJSONObject(i);
					PushStyle.StyleItem item = new PushStyle.StyleItem();
					// index and type use getInt, so an entry missing either one throws
					// JSONException and is dropped. The optString fields instead default to empty.
					item.index = jObject.getInt("index");
					item.type = jObject.getInt("type");
					item.skipUrl = jObject.optString("skipUrl");
					item.itemBackgroundColor = jObject.optString("bc");
					item.itemContentColor = jObject.optString("cfc");
					item.itemTitleColor = jObject.optString("tfc");
					
					item.img = jObject.optString("img");
					
					item.leftButtonText = jObject.optString("leftButtonText");
					item.leftButtonLink = jObject.optString("leftButtonLink");
					
					item.rightButtonText = jObject.optString("rightButtonText");
					item.rightButtonLink = jObject.optString("rightButtonLink");
					
					items.add(item);
				  } catch (JSONException e) {
					
				}
			}
		  }
		}
	
    }
}
