// Stand-in for the evmerel account SDK (com.evmerel.account.base): account identifier callback.
package com.evmerel.account.base.listener;

public interface IAccountIdentifierCallback {
}
