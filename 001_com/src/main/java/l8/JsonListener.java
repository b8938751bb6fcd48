/*
 * Callback for JSON strings; WindowManager.notifyOpen forwards only non-empty ones here.
 */
package l8;

/**
 * 联动弹窗控制
 */
public interface JsonListener
{
    public void onJson(String json);
}
