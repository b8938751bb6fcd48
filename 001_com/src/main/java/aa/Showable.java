package aa;

public interface Showable {
    /**
     * Action string constant shared by every implementation of this interface.
     */
    public static final String ACTION_GO_TO_BOOKSHELF = "com.torbedor.iReader.ui.go_to_bookshelf";

    public void setShown(boolean shown);

    public boolean isShown();

    public boolean isReady();
}
