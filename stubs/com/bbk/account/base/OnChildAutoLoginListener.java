// Stand-in for the BBK account SDK (com.bbk.account.base): callback for a child account's auto login.
package com.bbk.account.base;

public interface OnChildAutoLoginListener {
}
