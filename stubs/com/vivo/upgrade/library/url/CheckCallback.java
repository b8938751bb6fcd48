// Stand-in for the part of the vivo upgrade SDK the project lacks: the outcome of an upgrade check.
package com.vivo.upgrade.library.url;

public interface CheckCallback {
    /** result: the parsed UpgradeInfo. */
    void onSuccess(Object result);

    /** errorCode: the check result code to report (3 a network error). */
    void onFailure(int errorCode);
}
