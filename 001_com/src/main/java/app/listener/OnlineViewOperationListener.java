/*
 * Listener for web-view events, carrying an operation code and an optional extra value.
 * OP_ACTION_0 to OP_ACTION_8 name codes 0 to 8; their meaning depends on the implementer.
 */
package app.listener;

import com.torbedor.iReader.online.ui.CustomWebView;

public interface OnlineViewOperationListener {
    static final int OP_ACTION_0 = 0x00;
    static final int OP_ACTION_1 = 0x01;
    static final int OP_ACTION_2 = 0x02;
    static final int OP_ACTION_3 = 0x03;
    static final int OP_ACTION_4 = 0x04;
    static final int OP_ACTION_5 = 0x05;
    static final int OP_ACTION_6 = 0x06;
    static final int OP_ACTION_7 = 0x07;
    static final int OP_ACTION_8 = 0x08;

    /**
     * 操作
     */
    void onWebEvent(CustomWebView source, int operation, Object extra);
}
