/*
 * Callback that receives a possibly null result Bundle plus non-null varargs data.
 */
package web;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReplyCallback {
    void onReply(@Nullable Bundle result, @NotNull Object... data);
}
