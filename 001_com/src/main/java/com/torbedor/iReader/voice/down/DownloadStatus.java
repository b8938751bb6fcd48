package com.torbedor.iReader.voice.down;

/**
 * State of one chapter download (audio or comic): not queued, running, waiting, done, stopped,
 * failed, or waiting for the fee answer.
 */
public enum DownloadStatus {
    DEFAULT, RUN, WAIT, FINISH, STOP, ERROR, LOADING_FEE
}
