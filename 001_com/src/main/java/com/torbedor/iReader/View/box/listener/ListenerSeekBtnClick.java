package com.torbedor.iReader.View.box.listener;

/** A step button of a seek row was pressed: the new and the previous progress. */
public interface ListenerSeekBtnClick {
    void onClick(int page, int pre, boolean isNextChap, boolean isPreChap);
}
