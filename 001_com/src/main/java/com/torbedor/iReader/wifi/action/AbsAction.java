package com.torbedor.iReader.wifi.action;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.wifi.ralvafen.ActionResponse;

import httpserver.HttpBody;

public abstract class AbsAction {
    public int code = 0;
    public String msg = "success";
    public Handler handler = new Handler(Looper.getMainLooper());

    public abstract ActionResponse handle(String url, HttpBody message) throws Exception;
}
