/*
 * An IOException that carries an integer code, which is -1 unless one is given, and optionally a
 * Throwable cause. The cause is not passed to the superclass, so it is read back through
 * getOriginException rather than getCause.
 */
package com.torbedor.net;

import java.io.IOException;

class ErrorSocketExcepion extends IOException {
    private int code = -1;
    private Throwable mOriginException;

    public ErrorSocketExcepion(String s, int i) {
        super(s);
        code = i;
    }

    public ErrorSocketExcepion(String s) {
        super(s);
        code = -1;
    }

    public ErrorSocketExcepion(int i) {
        code = i;
    }

    public ErrorSocketExcepion(int code, Throwable originException) {
        this.code = code;
        this.mOriginException = originException;
    }

    public ErrorSocketExcepion() {
        code = -1;
    }

    public int getCode() {
        return code;
    }

    public Throwable getOriginException(){
        return mOriginException;
    }
}
