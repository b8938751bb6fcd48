/*
 * Carries a service reply as a status code, a payload of type T and a message, where code 0 means
 * success.
 */
package com.torbedor.iReader.search.net;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Result<T> implements Serializable {

    public static final long serialVersionUID = 643025296224909732L;

    /**
     * 0表示成功
     */
    public int code;
    /**
     * 结果实体
     */
    public T    body;
    /**
     * 结果信息 正确或错误信息
     */
    public String msg;

    /**
     * 请求成功
     */
    public boolean isOk() {
        return code == 0;
    }
}
