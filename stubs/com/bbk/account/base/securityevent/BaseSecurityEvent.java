// Stand-in for the BBK account SDK (com.bbk.account.base): a security event for the account app.
package com.bbk.account.base.securityevent;

public class BaseSecurityEvent {
}
