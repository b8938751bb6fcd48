// Stand-in for the part of the vivo upgrade SDK the project lacks.
package com.vivo.upgrade.library.callback;

public interface OnInstallListener {
    void onInstall(String packageName, boolean isSuccessed);
}
