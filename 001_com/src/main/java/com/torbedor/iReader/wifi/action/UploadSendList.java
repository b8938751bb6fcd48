/*
 * Receives a list of strings as a JSON array in the request body and passes it on as a broadcast.
 * handle reads the whole body, parses it with fastjson, and has broadcastList post an
 * "ACTION_WIFI_RECEIVE_FILELIST" intent on the main thread, tagged with the sender's address. The
 * response always carries the inherited success code and message.
 */
package com.torbedor.iReader.wifi.action;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.wifi.ralvafen.ActionResponse;

import java.util.ArrayList;

import ralvafen.RequestContext;

public class UploadSendList extends AbsAction {
    public static final String TAG = "UploadSendList";

    @Override
    public ActionResponse handle(String url, RequestContext message) throws Exception {
        long start = System.currentTimeMillis();
        String jsonStr = message.getBody().readBodyAsString();
        long end = System.currentTimeMillis();
        // Logs how many milliseconds reading the body took.
        LOG.I(TAG, "read " + (end - start));
        // A body that is not a JSON array of strings makes parseArray throw, and handle then
        // propagates the exception.
        ArrayList<String> stringList = (ArrayList<String>) JSON.parseArray(jsonStr, String.class);
        broadcastList(message.getSocket().getInetAddress().toString(), stringList);
        ActionResponse actionResponse = new ActionResponse();
        actionResponse.code = code;
        actionResponse.msg = msg;
        return actionResponse;
    }

    public final void broadcastList(final String ip, final ArrayList<String> list) {
        // The intent is sent from the main looper through the inherited handler, not from the
        // request thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILELIST");
                intent.putExtra("device", ip);
                intent.putStringArrayListExtra("list", list);
                ActionManager.sendBroadcast(intent);
            }
        });
    }
}
