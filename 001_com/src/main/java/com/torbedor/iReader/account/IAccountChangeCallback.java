package com.torbedor.iReader.account;

import account.AccountChangeListener;

/** The account change listener (before and after the user changes) under the name the account screens use. */
public interface IAccountChangeCallback extends AccountChangeListener {
}
