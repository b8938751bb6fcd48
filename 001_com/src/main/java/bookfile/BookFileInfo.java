package bookfile;

/** A local file entry a book can be opened or imported from. */
public interface BookFileInfo {
    int getBookType();

    String getFullPath();

    String getAbsolutePath();

    boolean isHWN();

    boolean isCHM();

    boolean isHTML();

    boolean isOffice();

    boolean isPDF();
}
