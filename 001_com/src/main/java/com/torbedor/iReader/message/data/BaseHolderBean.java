package com.torbedor.iReader.message.data;

/**
 * An item of the message lists; its style name picks the view type (and so the holder) the
 * list adapters show it with.
 */
public abstract class BaseHolderBean {
    public abstract String getStyleName();
}
