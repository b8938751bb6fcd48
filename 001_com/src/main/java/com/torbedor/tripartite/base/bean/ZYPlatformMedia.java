package com.torbedor.tripartite.base.bean;

/** The platform a payment went through. */
public enum ZYPlatformMedia {
    WECHAT, ZHIFUBAO, UNKNOWN
}
