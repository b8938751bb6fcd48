/*
 * Holds a pop-up window's display settings, which parse fills from a JSON string. Missing keys
 * fall back to defaults: size 3, empty strings, mask and is_close false, mask_close true, and
 * mask_transparent false.
 */
package l8;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗提示配置
 */
public class WindowContent
{
    public int size;
    public String url;
    public String html;
    public String title;
    public String style;
    public boolean mask; // 是否设置蒙层  true:设置  false:不设置
    public boolean isClose;
    public boolean maskClose = true;//点击遮罩层是否关闭弹窗
    public boolean maskTransparent ; // 是否设置遮罩层是否透明

    public void parse(String data)
    {
        try
        {
            // Only this constructor can throw, because the opt calls never do, so malformed input
            // leaves every field as it was.
            JSONObject jsonObject = new JSONObject(data);
            size = jsonObject.optInt("size", 3);
            url = jsonObject.optString("url", "");
            html = jsonObject.optString("html", "");
            title = jsonObject.optString("title", "");
            style = jsonObject.optString("style", "");
            mask = jsonObject.optBoolean("mask", false);
            isClose = jsonObject.optBoolean("is_close", false);
            maskClose = jsonObject.optBoolean("mask_close",true);
            maskTransparent = jsonObject.optBoolean("mask_transparent",false);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
