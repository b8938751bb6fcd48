package com.torbedor.iReader.Platform.Share;

/**
 * Told how a share went: status 0 done, 1 repeated, 2/6/10 a message to show, 5 file too large,
 * 7 no channel chosen yet, 8 the text should be edited first.
 */
public interface IShareStatus {

    void onShareStatus(MessageReq req, int status, String msg);
}
