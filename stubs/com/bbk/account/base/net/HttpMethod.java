// Stand-in for the BBK account SDK (com.bbk.account.base): request methods.
package com.bbk.account.base.net;

public enum HttpMethod {
    GET, POST
}
