package bookshelf;

/**
 * What the shelf's grid, pull layout and dialogs ask of the page that hosts them.
 */
public interface BookShelfHost {
    boolean isFolderRenaming();

    void changeCursor();

    void dismissDialog();

    boolean isDraggable();

    boolean hasPendingUpdate();

    void onPreLoad();

    void onDragEnd();

    void setEditing(boolean editing);
}
