/*
 * Plug-in service whose feature string comes from the JNI method getDFStr; the other methods
 * return fixed values: length 10240, direction false and version 1.
 */
package com.torbedor.iReader.Plug.Service;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.IPlug;

public class DocFeature implements IPlugDFService, IPlug {

    public IPlatform mPlatform;
    public static final int DOC_FEATURE_VERSION = 1;

    @Override
    public String getFeatureStr(String filename) {
        return getDFStr(filename);
    }

    @Override
    public int getDocStrLen() {
        return 10240;
    }

    @Override
    public boolean getDocDirction() {
        return false;
    }

    @Override
    public int getVer() {
        return DOC_FEATURE_VERSION;
    }

    @Override
    public String getPlugInfo() {
        return null;
    }

    @Override
    public boolean setPlatform(IPlatform platform) {
        return true;
    }

    private native String getDFStr(String fileName);
}
