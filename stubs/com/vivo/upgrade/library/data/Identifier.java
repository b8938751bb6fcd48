// Stand-in for the part of the vivo upgrade SDK the project lacks: device ids with none known; the
// app overrides those it has.
package com.vivo.upgrade.library.data;

public class Identifier implements IIdentifierInter {
    @Override public String getImei() { return ""; }
    @Override public String getGuid() { return ""; }
    @Override public String getOaid() { return ""; }
    @Override public String getVaid() { return ""; }
    @Override public String getAaid() { return ""; }
    @Override public String getGaid() { return ""; }
    @Override public boolean getGaidLimited() { return false; }
}
