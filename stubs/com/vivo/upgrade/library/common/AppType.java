// Stand-in for the part of the vivo upgrade SDK the project lacks: which upgrade service the app
// uses (home or overseas, in-house or open platform).
package com.vivo.upgrade.library.common;

public enum AppType {
    DOMESTIC, DOMESTIC_OPEN, EX, EX_OPEN
}
