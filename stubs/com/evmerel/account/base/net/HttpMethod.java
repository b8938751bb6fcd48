// Stand-in for the evmerel account SDK (com.evmerel.account.base): request methods.
package com.evmerel.account.base.net;

public enum HttpMethod {
    GET, POST
}
