package export;

/** The chapter list's bottom action was clicked: 1 downloads the bought chapters, 2 exports the notes. */
public interface ExportListener {
    void onExport(int type);
}
