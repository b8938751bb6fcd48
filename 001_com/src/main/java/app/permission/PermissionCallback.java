/*
 * Answer to a permission prompt: onAllow when the user agrees, cancel when they decline.
 */
package app.permission;

/**
 * 敏感权限确定回调接口
 */
public interface PermissionCallback {

    void onAllow();

    void cancel();

}
