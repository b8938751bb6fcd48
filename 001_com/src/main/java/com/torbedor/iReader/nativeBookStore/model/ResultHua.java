/*
 * Same envelope as Result but with the body kept as a raw String. isOk accepts only code 0.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ResultHua implements Serializable {
    public static final long serialVersionUID = 643025296224909732L;

    public int code;
    public String msg;
    public String body;

    public boolean isOk() {
        return code == 0;
    }
}
