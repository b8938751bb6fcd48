// Stand-in for the BBK account SDK (com.bbk.account.base): account identifier callback.
package com.bbk.account.base.listener;

public interface IAccountIdentifierCallback {
}
