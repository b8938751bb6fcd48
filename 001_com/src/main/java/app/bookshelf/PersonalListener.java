package app.bookshelf;

import com.torbedor.iReader.persional.model.PersionalBean;

/**
 * Receives the outcome of an account info load.
 */
public interface PersonalListener {
    /**
     * Called when a PersionalBean has been loaded; the bean is passed as is.
     */
    void onAccountInfoLoaded(PersionalBean bean);

    void onAccountInfoFailed();

    /** The server answered that the user is not logged in. */
    void onNeedLogin();
}
