/*
 * Book grid with an empty cancelLongPress and a fingure count of 0, using the folder cells' top
 * padding (BookImageFolderView.cachedPadding); everything else comes from AbsViewGridBookShelf.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ViewGridMoveToFolder extends AbsViewGridBookShelf {

    public ViewGridMoveToFolder(Context context) {
        super(context);

    }

    @Override
    public int getFingureCount() {
        return 0;
    }

    public ViewGridMoveToFolder(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ViewGridMoveToFolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void cancelLongPress() {
    }

    @Override
    public int getImagePaddingTop() {
        return BookImageFolderView.cachedPadding;
    }

}
