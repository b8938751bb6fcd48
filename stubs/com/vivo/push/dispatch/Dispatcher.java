// Stand-in for the part of the vivo push SDK the project lacks: runs a push command.
package com.vivo.push.dispatch;

import android.content.Context;

import com.vivo.push.server.command.PushCommand;

public class Dispatcher {
    public static void dispatch(Context context, PushCommand command) {
        command.execute(context);
    }
}
