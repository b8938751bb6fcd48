// Stand-in for the BBK account SDK (com.bbk.account.base): handle of a pending request.
package com.bbk.account.base.listener;

public interface UnRegisterble {
}
