package com.torbedor.iReader.Plug;

/** A plugin as the host sees it: its version, its description and the platform it is given. */
public interface IPlug {
    int getVer();

    String getPlugInfo();

    boolean setPlatform(IPlatform platform);
}
