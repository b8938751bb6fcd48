/*
 * Contract for an object that ties a view and a reading activity to a current book id, chapter id
 * and read order, with init, refresh and clear steps around them.
 */
package app.feeview;

import android.view.View;

import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;

import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReadOrderHost {
    void clear();

    @NotNull
    Activity_RalvoLia_TXT getActivityTxt();

    @Nullable
    String getBookId();

    int getChapterId();

    /**
     * May be null, for example before setReadOrder has been called with an order.
     */
    @Nullable
    ReadOrder getReadOrder();

    @NotNull
    View getView();

    void init();

    void refresh(int i, int i2);

    void setBookId(@Nullable String bookId);

    void setChapterId(int chapterId);

    void setReadOrder(@Nullable ReadOrder readOrder);
}
