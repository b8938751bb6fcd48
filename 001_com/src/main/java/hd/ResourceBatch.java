/*
 * Serializable batch of BookFile entries pushed for download, with state constants 1 to 9. mode is
 * read by PushManager.handleResourceBatch: 1 downloads at once and 0 depends on the network type.
 */
package hd;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceBatch implements Serializable
{
    public static final long serialVersionUID = -8681903838482349235L;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELLED = 5;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_QUEUED = 7;
    public static final int STATE_RETRY = 8;
    public static final int STATE_EXPIRED = 9;
    public int mode = 0;
    public int count;
    public ArrayList<BookFile> books;
}
