/*
 * Contract for loading and changing the free-mode state; its callbacks deliver the parsed FreeInfo
 * on success or report failure, with a server message when a status change fails.
 */
package com.torbedor.iReader.free;

import free.FreeInfo;

public interface FreeController{

    public void fetchFreeInfo(final FreeLoadCallback callback,boolean enterColdRead);

    public void loadFreeInfo(final FreeLoadCallback callback);

    public void setFreeStatus(int state,final FreeSetCallback callback);

    public interface FreeLoadCallback {
        void onLoadSuccess(FreeInfo info);
        void onLoadFail();
    }

    public interface FreeSetCallback {
        void onSuccess(FreeInfo info);
        void onFail(String msg);
    }

}
