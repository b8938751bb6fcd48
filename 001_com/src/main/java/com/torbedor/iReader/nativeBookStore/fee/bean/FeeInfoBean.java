package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.Keep;

/**
 * The fee_info block of a chapter fee result: the price and the user's balances, in coins.
 */
@Keep
public class FeeInfoBean {
    public int price;
    public int coin_balance;
    public int vouchers_balance;
    public boolean is_vouchers_allowed;
}
