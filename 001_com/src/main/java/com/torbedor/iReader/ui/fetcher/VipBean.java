package com.torbedor.iReader.ui.fetcher;

/**
 * The reader's VIP offer for a book (body of the VIP-read answer): whether the VIP page may be
 * bought (vBuy == 1), whether the user is VIP and the book is a VIP book; svip holds the same for
 * the super VIP.
 */
public class VipBean {
    public int vBuy;
    public boolean isVipUser;
    public boolean isVipBook;
    public VipBean svip;
}
