package com.torbedor.iReader.Plug.Service;

/** The document-feature service of a plugin: a feature string of a file, its length and direction. */
public interface IPlugDFService {
    String getFeatureStr(String filename);

    int getDocStrLen();

    boolean getDocDirction();
}
