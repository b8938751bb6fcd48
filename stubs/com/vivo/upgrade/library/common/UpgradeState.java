// Stand-in for the part of the vivo upgrade SDK the project lacks: where a package's upgrade stands.
package com.vivo.upgrade.library.common;

public enum UpgradeState {
    INIT, CHECK_UPGRADING, CHECK_DONE, CHECK_FAILED, DOWNLOADING, DOWNLOAD_SUCCESS, DOWNLOAD_FAILED, DOWNLOAD_CANCELED
}
