package com.torbedor.iReader.Plug;

/** Kind of a plugin (PlugInfo.type); no kind is named by the code yet. */
public enum PlugType {
}
