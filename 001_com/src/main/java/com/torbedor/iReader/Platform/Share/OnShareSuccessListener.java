package com.torbedor.iReader.Platform.Share;

/**
 * Told once a share went through.
 */
public interface OnShareSuccessListener {

    void onShareSuccesss();
}
