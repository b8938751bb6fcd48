package bookdialog;

/**
 * Result of adding a book to one of the user's book lists: the list's id, or an error.
 */
public interface AddBookListListener {

    void onSuccess(int bookListId);

    void onError();
}
