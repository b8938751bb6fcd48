// Stand-in for the part of the vivo push SDK the project lacks: a command the dispatcher runs.
package com.vivo.push.server.command;

import android.content.Context;

public interface PushCommand {
    void execute(Context context);
}
