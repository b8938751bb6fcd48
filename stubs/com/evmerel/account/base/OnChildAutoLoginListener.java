// Stand-in for the evmerel account SDK (com.evmerel.account.base): callback for a child account's auto login.
package com.evmerel.account.base;

public interface OnChildAutoLoginListener {
}
