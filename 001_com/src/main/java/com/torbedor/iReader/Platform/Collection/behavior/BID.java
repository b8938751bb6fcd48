package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * Values reported with behaviour events; their ordinal is what goes out.
 */
public class BID {

    /** Why read-aloud stopped; notRecord stops without reporting. */
    public enum TTSStopBy {
        notRecord, menu, back, dlg, timeout, statusbar, audioFoucs, fee, reachEnd
    }

    /** Where a reader menu was opened. */
    public enum MenuPosition {
        bookview_top_menu
    }
}
