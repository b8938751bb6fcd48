// Stand-in for the evmerel account SDK (com.evmerel.account.base): handle of a pending request.
package com.evmerel.account.base.listener;

public interface UnRegisterble {
}
