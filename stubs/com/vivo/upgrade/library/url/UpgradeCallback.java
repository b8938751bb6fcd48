// Stand-in for the part of the vivo upgrade SDK the project lacks: a check to run now on the calling
// (worker) thread.
package com.vivo.upgrade.library.url;

public interface UpgradeCallback {
    void finish();
}
