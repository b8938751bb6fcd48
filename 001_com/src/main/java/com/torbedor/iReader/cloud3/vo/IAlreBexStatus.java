package com.torbedor.iReader.cloud3.vo;

/**
 * Told when the status button of a cloud list item is clicked, before the button is rebound.
 */
public interface IAlreBexStatus<T> {
    void onEventChangeStatus(T view);
}
