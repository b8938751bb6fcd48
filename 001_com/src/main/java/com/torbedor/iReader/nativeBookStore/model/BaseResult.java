/*
 * Minimal serializable response status with a numeric code and a message, where isOk treats only
 * code 0 as success.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BaseResult implements Serializable {
    public static final long serialVersionUID = 643025296224909732l;
    public int code;
    public String msg;

    public boolean isOk() {
        return code == 0;
    }
}
