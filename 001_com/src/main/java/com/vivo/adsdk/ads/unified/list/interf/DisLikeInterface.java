/*
 * Callback pair for showing or closing a dislike view.
 */
package com.vivo.adsdk.ads.unified.list.interf;

public interface DisLikeInterface {
    void closeDislikeView();

    void showDislikeView();
}
