/*
 * Wraps another Callback and passes each success and failure straight through; on success it also
 * writes the current time as lastReferencedTime into the owner's metadata store under the item's
 * name.
 */
package com.ironsource.sdk.cache;

import com.ironsource.sdk.data.ErrorInfo;
import com.ironsource.sdk.listeners.Callback;
import org.json.JSONObject;

public final class TempPathsListener implements Callback {

    public TempPaths owner;
    public Callback listener;

    public TempPathsListener(TempPaths owner, Callback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(CacheItem item) {
        // The wrapped listener is notified before the timestamp write, so a failing metadata
        // update is only printed and never reaches it.
        listener.onSuccess(item);

        // Record when this cached item was last used
        try {
            JSONObject listen = new JSONObject() {
                {
                    put("lastReferencedTime", System.currentTimeMillis());
                }
            };
            owner.metadataStore.Listen(item.getName(), listen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(CacheItem item, ErrorInfo error) {
        listener.onFailure(item, error);
    }
}
