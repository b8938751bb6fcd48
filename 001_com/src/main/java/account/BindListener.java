/*
 * Listener for account binding: start, completion with an error code and a platform map, or
 * cancellation.
 */
package account;

import java.util.Map;

public interface BindListener {

    // 绑定管理
    void onBundStart(); // 开始绑定

    void onBundComplete(boolean success, int errorcode, Map<String, String> paltform); // 绑定完成，返回结果

    void onBundCancel(); // 取消绑定
}
