// Stand-in for the evmerel account SDK (com.evmerel.account.base): a security event for the account app.
package com.evmerel.account.base.securityevent;

public class BaseSecurityEvent {
}
