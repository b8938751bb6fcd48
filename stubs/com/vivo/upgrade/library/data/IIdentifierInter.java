// Stand-in for the part of the vivo upgrade SDK the project lacks: the device ids the app hands the
// SDK for its requests.
package com.vivo.upgrade.library.data;

public interface IIdentifierInter {
    String getImei();
    String getGuid();
    String getOaid();
    String getVaid();
    String getAaid();
    String getGaid();
    boolean getGaidLimited();
}
