/*
 * Callback that takes only the event code and the result, without the request object.
 */
package com.torbedor.iReader.ab;

/**
 * 专门用来接受各个插件请求AB分组得得结果用得
 */
public interface PluginHttpEventListener {
    void onHttpEvent(int what, Object result);
}
