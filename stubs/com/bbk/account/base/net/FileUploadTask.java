// Stand-in for the BBK account SDK (com.bbk.account.base): uploads to the account server, which is not reachable: reports -1.
package com.bbk.account.base.net;

import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;

public class FileUploadTask extends AsyncTask<Void, Void, Void> {
    private final RequestCallback mCallback;

    public FileUploadTask(String url, File file, HashMap<String, String> params, boolean sign, RequestCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mCallback != null) {
            mCallback.onRequestResult(-1, "{\"stat\":-1,\"msg\":\"account service unavailable\"}");
        }
    }
}
