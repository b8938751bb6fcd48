// Stand-in for the part of the vivo push SDK the project lacks: the push message table's address.
package com.vivo.push.server.db;

import android.net.Uri;

public final class MessageContract {
    public static final String AUTHORITY = "com.vivo.push.server.db.msg";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");
}
