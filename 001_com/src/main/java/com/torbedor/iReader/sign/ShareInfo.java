package com.torbedor.iReader.sign;

import java.io.Serializable;

/** How a calendar day is shared: the share action and its data. */
public class ShareInfo implements Serializable {
    public String Action;
    public ShareData Data;
}
