package com.torbedor.iReader.account;

/** What the login screen is opened for (the "LauncherFor" extra). */
public enum LauncherForType {
    LOGIN,
    CHANGE_PWD,
    BIND_PHONE,
    NEED_BIND,
    NEED_VERIFY,
}
