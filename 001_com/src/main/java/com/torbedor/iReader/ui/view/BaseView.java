package com.torbedor.iReader.ui.view;

/**
 * A screen driven by a presenter: the presenter is handed to it once built.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
